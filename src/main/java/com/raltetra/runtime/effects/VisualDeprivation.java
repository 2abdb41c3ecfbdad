package com.raltetra.runtime.effects;

import com.raltetra.common.TickDurations;
import com.raltetra.config.TravailConfig;
import com.raltetra.network.VisualDeprivationPacket;
import com.raltetra.runtime.scheduling.RemainingTicks;
import com.raltetra.runtime.scheduling.TickDeadline;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side of Deep Valley Malice's Visual Deprivation: each player's remaining and total ticks,
 * sent to that player's client, whose renderer draws the mask and its configured fades within the
 * total. The chance roll on hit belongs to the caller.
 *
 * <p>The client counts down by itself; the server sends the start, the end, and a progress update
 * while the timer is paused. A logout leaves the state, so the count resumes with the player.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class VisualDeprivation {
    /**
     * Why the effect is cleared. A diary reset removes it on purpose, so the mask fades out over
     * travail.visualDeprivation.clearFadeOutTicks as after milk; the others change the player's
     * view anyway and drop the mask at once.
     */
    public enum ClearReason {
        DIARY_RESET(false),
        RESPAWN(true),
        DIMENSION_CHANGE(true),
        DEATH(true);

        private final boolean immediate;

        ClearReason(boolean immediate) {
            this.immediate = immediate;
        }
    }

    private static final String REMAINING = "Remaining";
    private static final String TOTAL = "Total";
    /** A one-tick deadline set by pause: the server tick in which the timer holds. */
    private static final String PAUSED = "Paused";

    private static final Map<UUID, CompoundTag> STATE = new HashMap<>();

    /**
     * Starts (or restarts) the effect for travail.visualDeprivation.visualDeprivationDurationSeconds,
     * rounded up to ticks; 0 disables it. A longer remainder is kept with its total. The client fades
     * the mask in.
     */
    public static void start(ServerPlayer player) {
        int duration = TickDurations.ceilNonNegative(TravailConfig.VISUAL_DEPRIVATION_DURATION_SECONDS.get());
        if (duration <= 0 || !player.isAlive()) return;
        CompoundTag data = STATE.computeIfAbsent(player.getUUID(), id -> new CompoundTag());
        if (RemainingTicks.get(data, REMAINING) < duration) data.putInt(TOTAL, duration);
        RemainingTicks.extend(data, REMAINING, duration);
        send(player, false, data, false);
    }

    /** One server tick of the count, unless paused in this tick; tells the client when it ends. */
    public static void tick(ServerPlayer player) {
        CompoundTag data = STATE.get(player.getUUID());
        if (data == null || TickDeadline.isActive(data, PAUSED, now(player))) return;
        if (RemainingTicks.tick(data, REMAINING)) {
            STATE.remove(player.getUUID());
            // The configured fade-out has run by now; 0 ends it on the client.
            send(player, false, data, false);
        }
    }

    /**
     * A frozen player's timer does not run (FrozenEntityClock): holds it for the current server
     * tick and sends the held remainder, so the client's own countdown holds too.
     */
    public static void pause(ServerPlayer player) {
        CompoundTag data = STATE.get(player.getUUID());
        if (data == null) return;
        TickDeadline.start(data, PAUSED, now(player), 1);
        send(player, true, data, false);
    }

    /** Ends the effect, telling the client (faded or at once, by reason) if it was active. */
    public static void clear(ServerPlayer player, ClearReason reason) {
        CompoundTag data = STATE.remove(player.getUUID());
        if (data == null || RemainingTicks.get(data, REMAINING) == 0) return;
        data.putInt(REMAINING, 0);
        send(player, false, data, reason.immediate);
    }

    /** Counts are per server run: a new world must not inherit them. */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        STATE.clear();
    }

    private static void send(ServerPlayer player, boolean progress, CompoundTag data, boolean immediate) {
        PacketDistributor.sendToPlayer(player, new VisualDeprivationPacket(progress,
                RemainingTicks.get(data, REMAINING), data.getInt(TOTAL), immediate));
    }

    private static long now(ServerPlayer player) {
        return player.getServer().getTickCount();
    }

    private VisualDeprivation() {
    }
}
