package com.raltetra.valley.lantern;

import com.raltetra.network.TravailNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Tells clients whose worn lantern is lit (LanternPacket), since they cannot see other players'
 * belts: when it changes, and every 5 seconds while lit, because a client forgets a lit state not
 * refreshed for 10 seconds.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class LanternSync {
    private static final int REFRESH_TICKS = 100;
    /** The state last sent per player; weak keys let a player who left drop out. */
    private static final Map<ServerPlayer, Boolean> SENT = new WeakHashMap<>();

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean lit = LanternSources.equipped(player);
        Boolean sent = SENT.get(player);
        // Nothing is sent for a player whose lantern was never lit.
        boolean changed = sent == null ? lit : sent != lit;
        if (changed || lit && player.tickCount % REFRESH_TICKS == 0) {
            SENT.put(player, lit);
            TravailNetwork.sendLantern(player, lit);
        }
    }

    private LanternSync() {}
}
