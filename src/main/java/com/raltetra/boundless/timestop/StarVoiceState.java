package com.raltetra.boundless.timestop;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.boundless.BoundlessEquipment;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.runtime.player.PlayerCooldowns;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Star Voice for players, the twin of the maid's rollStar: under Boundless Witness an attack may
 * stop time, under Malice a hit taken may. The counters live in the player's persistent data, so
 * they survive a relog, and BoundlessEvents copies them on clone and ticks them (not while frozen).
 */
public final class StarVoiceState {
    /** Set by TimeStopManager.startCaster when a Witness field starts. */
    static final String COOLDOWN = "LongTravailStarCooldown";
    private static final String INTERVAL = "LongTravailStarInterval";
    private static final String RECEIVED_INTERVAL = "LongTravailStarReceivedInterval";

    /** The player who caused a hit that landed rolls Witness. */
    public static void confirmed(LivingEntity target, DamageSource source) {
        if (source.getEntity() instanceof ServerPlayer player && player != target && !target.isSpectator()) roll(player, true);
    }

    /**
     * A player hit by another entity rolls Malice. Damage with neither a causing nor a direct
     * entity, and hits the player caused, do not roll.
     */
    public static void received(LivingEntity target, DamageSource source) {
        if (!(target instanceof ServerPlayer player)) return;
        Entity entity = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
        if (entity != null && entity != player && source.getEntity() != player) roll(player, false);
    }

    /**
     * Witness rolls only when attacking and Malice only when hit. Nothing rolls while the player is
     * frozen, has a field of their own running or does not wear Star Voice with the diary.
     */
    private static void roll(ServerPlayer player, boolean attacking) {
        if (!player.isAlive() || player.isSpectator() || TimeStopManager.frozen(player)
                || !BoundlessEquipment.equipped(player, false) || TimeStopManager.locked(player.getUUID())) return;
        TravailStateApi.AspectState phase = TravailStateApi.state(player, TravailAspect.BOUNDLESS);
        if (phase == TravailStateApi.AspectState.INACTIVE || attacking != (phase == TravailStateApi.AspectState.WITNESS)) return;
        boolean witness = phase == TravailStateApi.AspectState.WITNESS;
        // Witness is blocked by either its cooldown or its interval; Malice only by its own
        // interval.
        if (witness && (PlayerCooldowns.remainingTicks(player, COOLDOWN) > 0 || PlayerCooldowns.remainingTicks(player, INTERVAL) > 0)) return;
        if (!witness && PlayerCooldowns.remainingTicks(player, RECEIVED_INTERVAL) > 0) return;
        // The interval is written before the chance roll, so failed rolls still throttle the next
        // attempt.
        PlayerCooldowns.startTicks(player, witness ? INTERVAL : RECEIVED_INTERVAL, BoundlessItemsConfig.ticks(witness ? "star.witnessInterval" : "star.maliceInterval"));
        // nextDouble is in [0, 1), so chance 0 never fires and chance 1 always does.
        if (player.getRandom().nextDouble() >= BoundlessItemsConfig.get(witness ? "star.witnessChance" : "star.maliceChance")) return;
        Optional<Set<UUID>> allies = TimeStopExemptions.snapshot(player);
        if (allies.isEmpty()) return;
        TimeStopManager.get(player.serverLevel()).startCaster(player, witness, player.level().getGameTime(), player.position(), BoundlessItemsConfig.get("star.radius"), BoundlessItemsConfig.ticks(witness ? "star.witnessDuration" : "star.maliceDuration"), allies.get());
    }

    /** The cooldown pauses while the player's own field runs; both intervals always count down. */
    public static void tick(ServerPlayer player) {
        if (!TimeStopManager.locked(player.getUUID())) PlayerCooldowns.tick(player, COOLDOWN);
        PlayerCooldowns.tick(player, INTERVAL);
        PlayerCooldowns.tick(player, RECEIVED_INTERVAL);
    }

    private StarVoiceState() {
    }
}
