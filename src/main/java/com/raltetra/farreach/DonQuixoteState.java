/*
 * Keeps the Don Quixote cooldown, the strike interval and the guard window for each wearer.
 * Cooldowns live in PlayerCooldowns for server players and in maid-integration storage for other
 * entities, and tick counts them down once per call. trigger sets a guard, and while it holds,
 * remainingMultiplier reduces damage from one target. The guard is dropped on losing the relic or
 * phase 2, a changed maid owner, the end time, another dimension, or a player respawn, logout or
 * dimension change.
 */
package com.raltetra.farreach;

import com.raltetra.combat.DamageReduction;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.farreach.babel.BabelCarrying;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.runtime.player.PlayerCooldowns;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Cooldowns and guard windows of Don Quixote, kept per wearer. */
@EventBusSubscriber(modid = "the_long_travail")
public final class DonQuixoteState {
    /**
     * Cooldown keys; clone copies both of them to a respawned player.
     */
    public static final String COOLDOWN = "TravailDonQuixoteCooldown";
    public static final String STRIKE_INTERVAL = "TravailDonQuixoteStrikeInterval";
    /**
     * target and owner are UUIDs rather than entities, and until is a game tick; owner holds what
     * the maid integration reported for the wearer at trigger time and is compared again before
     * each use.
     */
    private record Guard(java.util.UUID target, long until, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension,
            java.util.UUID owner) {}
    /**
     * Weak keys, so a stored guard does not keep its wearer entity in memory.
     */
    private static final Map<net.minecraft.world.entity.LivingEntity, Guard> GUARDS = new WeakHashMap<>();

    /**
     * Checks and starts in one call: it starts the interval and returns true only when no interval
     * is running.
     */
    public static boolean tryStartStrikeInterval(net.minecraft.world.entity.LivingEntity actor) {
        if (cooldown(actor, STRIKE_INTERVAL) > 0) return false;
        cooldown(actor, STRIKE_INTERVAL, FarReachRelicsConfig.ticks("don_quixote.strikeInterval"));
        return true;
    }

    /** Starts a damage-reduction window against the target, replacing any previous one. */
    public static void trigger(net.minecraft.world.entity.LivingEntity owner,
            net.minecraft.world.entity.LivingEntity target) {
        // Requires phase 2 and a cooldown at zero; the cooldown starts together with the window.
        if (DonQuixoteCombat.phase(owner) != 2 || cooldown(owner, COOLDOWN) > 0) return;
        cooldown(owner, COOLDOWN, FarReachRelicsConfig.ticks("don_quixote.cooldown"));
        GUARDS.put(owner, new Guard(target.getUUID(),
                owner.level().getGameTime() + FarReachRelicsConfig.ticks("don_quixote.duration"),
                owner.level().dimension(), MaidIntegration.quixoteOwner(owner)));
    }

    /** Damage multiplier for the wearer; reduced only for hits from the guarded target while the
      * window is still valid. */
    public static double remainingMultiplier(net.minecraft.world.entity.LivingEntity target,
            DamageSource source) {
        // The entity receiving damage is the wearer, which is the key the guard is stored under.
        var owner = target;
        var guard = GUARDS.get(owner);
        if (guard == null) return 1;
        // Guards that have expired or are no longer valid are removed here; tick does not check
        // the end time or the dimension.
        if (!DonQuixoteCombat.equipped(owner) || DonQuixoteCombat.phase(owner) != 2 ||
                owner.level().getGameTime() >= guard.until || owner.level().dimension() != guard.dimension ||
                !java.util.Objects.equals(guard.owner, MaidIntegration.quixoteOwner(owner))) {
            GUARDS.remove(owner);
            return 1;
        }
        // Only hits whose causing entity has the guarded UUID are reduced; others take full
        // damage, including hits with no causing entity.
        return source.getEntity() != null && source.getEntity().getUUID().equals(guard.target) ?
                DamageReduction.remaining(FarReachRelicsConfig.value("don_quixote.reduction")) : 1;
    }

    public static void tick(net.minecraft.world.entity.LivingEntity owner) {
        // Non-player cooldowns drop by one per call through the maid integration and stop at zero.
        for (String key : java.util.List.of(COOLDOWN, STRIKE_INTERVAL)) {
            if (owner instanceof ServerPlayer player) PlayerCooldowns.tick(player, key);
            else {
                int remaining = cooldown(owner, key);
                if (remaining > 0) cooldown(owner, key, remaining - 1);
            }
        }
        var guard = GUARDS.get(owner);
        // Losing the relic, leaving phase 2 or a changed maid owner drops the guard at once.
        if (!DonQuixoteCombat.equipped(owner) || DonQuixoteCombat.phase(owner) != 2 ||
                (guard != null && !java.util.Objects.equals(guard.owner, MaidIntegration.quixoteOwner(owner))))
            GUARDS.remove(owner);
    }

    /** Drops the guard window of the entity; cooldowns are kept. */
    public static void forget(net.minecraft.world.entity.LivingEntity entity) { GUARDS.remove(entity); }

    /**
     * Remaining ticks, read from player storage or, for other entities, from the maid integration.
     */
    private static int cooldown(net.minecraft.world.entity.LivingEntity owner, String key) {
        return owner instanceof ServerPlayer player ? PlayerCooldowns.remainingTicks(player, key)
                : MaidIntegration.quixoteCooldown(owner, key);
    }

    private static void cooldown(net.minecraft.world.entity.LivingEntity owner, String key, int value) {
        if (owner instanceof ServerPlayer player) PlayerCooldowns.startTicks(player, key, value);
        else MaidIntegration.quixoteCooldown(owner, key, value);
    }

    /**
     * Runs the per-wearer tick once for each server player tick.
     */
    @SubscribeEvent public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) tick(player);
    }

    /**
     * Copies the stored cooldown ticks from the old player to the new one, so a respawn does not
     * reset them; the old player's guard is dropped and the new player starts with none.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone event) {
        for (String key : java.util.List.of(COOLDOWN, STRIKE_INTERVAL))
            PlayerCooldowns.startTicks(event.getEntity(), key,
                    PlayerCooldowns.storedTicks(event.getOriginal(), key));
        if (event.getOriginal() instanceof ServerPlayer player) GUARDS.remove(player);
    }

    /**
     * Also clears the BabelCarrying state of the player.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            GUARDS.remove(player);
            BabelCarrying.forget(player);
        }
    }

    /**
     * For players a guard never crosses a dimension change; remainingMultiplier checks the
     * dimension as well.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) GUARDS.remove(player);
    }

    private DonQuixoteState() {}
}
