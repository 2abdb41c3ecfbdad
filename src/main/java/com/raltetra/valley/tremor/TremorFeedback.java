/*
 * Shows a translated action-bar message for one of two failure kinds to a server player, throttled
 * per player and per kind through one shared map of send ticks.
 */
package com.raltetra.valley.tremor;

import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * 高频颤音物品使用反馈。消息按玩家与失败原因限制频率（40 tick 内同一原因只提示一次）。
 */
public enum TremorFeedback {
    FAILURE("failure"), BLACKLISTED("blacklisted");

    /**
     * Holds the tick of each player's last send per kind; weak keys let an entry go once its
     * player object is no longer referenced.
     */
    private static final Map<ServerPlayer, EnumMap<TremorFeedback, Integer>> LAST = new WeakHashMap<>();
    private final String key;

    TremorFeedback(String suffix) {
        this.key = "message.the_long_travail.high_frequency_tremor." + suffix;
    }

    public void send(ServerPlayer player) {
        EnumMap<TremorFeedback, Integer> times = LAST.computeIfAbsent(player,
                ignored -> new EnumMap<>(TremorFeedback.class));
        int now = player.tickCount;
        Integer previous = times.get(this);
        // Sends when the tick counter has fallen below the stored tick or 40 ticks have passed:
        // with previous 100, tick 139 is skipped and tick 140 sends.
        if (previous == null || now < previous || (long) now - previous >= 40) {
            times.put(this, now);
            player.displayClientMessage(Component.translatable(key), true);
        }
    }
}
