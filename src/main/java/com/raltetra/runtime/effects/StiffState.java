package com.raltetra.runtime.effects;

import com.raltetra.common.TickDurations;
import com.raltetra.config.TravailConfig;
import com.raltetra.network.StiffPacket;
import com.raltetra.runtime.scheduling.RemainingTicks;
import com.raltetra.runtime.scheduling.TickDeadline;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Deep Valley Malice's Stiff: while a player's remaining stiff ticks are above zero they cannot
 * move (EntityMovementMixin, GroundSpeed). The chance roll after attacking belongs to the caller.
 *
 * <p>The server counts the ticks; the client only holds the value the server last sent, which
 * happens when Stiff starts and when it ends. A logout leaves the state, so the count resumes with
 * the player.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class StiffState {
    private static final String REMAINING = "Remaining";
    /** A one-tick deadline set by pause: the server tick in which the timer holds. */
    private static final String PAUSED = "Paused";

    private static final Map<UUID, CompoundTag> SERVER = new HashMap<>();
    /** Client side: the value accept last set, per local player object (a respawn makes a new one). */
    private static final Map<Player, Integer> CLIENT = new WeakHashMap<>();

    /** Server players read their remaining ticks, client players what accept set; others are never stiff. */
    public static boolean active(LivingEntity entity) {
        if (!(entity instanceof Player player)) return false;
        if (player.level().isClientSide) return CLIENT.getOrDefault(player, 0) > 0;
        CompoundTag data = SERVER.get(player.getUUID());
        return data != null && RemainingTicks.get(data, REMAINING) > 0;
    }

    /** Client: the local player's remaining ticks from a StiffPacket; 0 ends Stiff. */
    public static void accept(Player player, int remaining) {
        if (remaining > 0) CLIENT.put(player, remaining);
        else CLIENT.remove(player);
    }

    /**
     * Starts Stiff for travail.malice.stiffDurationSeconds (rounded up to ticks; 0 disables it).
     * A longer remainder is kept.
     */
    public static void start(ServerPlayer player) {
        int duration = TickDurations.ceilNonNegative(TravailConfig.STIFF_DURATION_SECONDS.get());
        if (duration <= 0 || !player.isAlive()) return;
        CompoundTag data = SERVER.computeIfAbsent(player.getUUID(), id -> new CompoundTag());
        RemainingTicks.extend(data, REMAINING, duration);
        PacketDistributor.sendToPlayer(player, new StiffPacket(RemainingTicks.get(data, REMAINING)));
    }

    /** One server tick of the count, unless paused in this tick; tells the client when it ends. */
    public static void tick(ServerPlayer player) {
        CompoundTag data = SERVER.get(player.getUUID());
        if (data == null || TickDeadline.isActive(data, PAUSED, now(player))) return;
        if (RemainingTicks.tick(data, REMAINING)) {
            SERVER.remove(player.getUUID());
            PacketDistributor.sendToPlayer(player, new StiffPacket(0));
        }
    }

    /**
     * A frozen player's timer does not run (FrozenEntityClock): holds it for the current server
     * tick, so a tick() later in the same server tick counts nothing.
     */
    public static void pause(ServerPlayer player) {
        CompoundTag data = SERVER.get(player.getUUID());
        if (data != null) TickDeadline.start(data, PAUSED, now(player), 1);
    }

    /** Ends Stiff at once, telling the client if it was active. */
    public static void clear(ServerPlayer player) {
        CompoundTag data = SERVER.remove(player.getUUID());
        if (data != null && RemainingTicks.get(data, REMAINING) > 0) {
            PacketDistributor.sendToPlayer(player, new StiffPacket(0));
        }
    }

    /** Counts are per server run: a new world must not inherit them. */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        SERVER.clear();
    }

    private static long now(ServerPlayer player) {
        return player.getServer().getTickCount();
    }

    private StiffState() {
    }
}
