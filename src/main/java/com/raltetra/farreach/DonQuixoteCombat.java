/*
 * Turns a hit by a wearer of the Don Quixote relic into two possible effects; the wearer is a
 * server player or an entity resolved through the maid integration. snapshot runs on the incoming
 * source before damage lands and records the size bonus, the health values and which phase effect
 * applies. finish runs afterwards with the damage applied and uses that record to start a guard
 * window in DonQuixoteState or to deal a follow-up strike. Follow-up strikes carry a source that
 * secondary recognises, so they produce no snapshot and cannot chain.
 */
package com.raltetra.farreach;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageIdentity;
import com.raltetra.combat.DirectStrikeDamage;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.mixin.combat.DamageReplayStateAccessor;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;

/** Passive-combat facts for Don Quixote. Resolve them once before mutating the target. */
public final class DonQuixoteCombat {
    /** Damage source marking a Don Quixote strike. */
    private static final class Strike extends DamageSource {
        /**
         * The damage type comes from the source DirectStrikeDamage builds for the actor, with the
         * actor as causing entity; secondary tests for this subclass.
         */
        Strike(net.minecraft.world.entity.LivingEntity actor) {
            super(DirectStrikeDamage.source(actor.level(), actor, actor).typeHolder(), actor);
        }
    }

    /** Creates a fresh source for each strike. */
    public static net.minecraft.world.damagesource.DamageSource strikeSource(
            net.minecraft.world.entity.LivingEntity actor) { return new Strike(actor); }

    /** Damage type of Don Quixote strikes. */
    public static final ResourceKey<DamageType> STRIKE = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "don_quixote_strike"));

    /**
     * bonus is sizeBonus of the target's volume; maxHealth is 0 when the target's maximum is not
     * finite and positive, which makes finish do nothing.
     */
    public record Snapshot(double bonus, double maxHealth, double currentHealth,
            boolean strike, boolean witness) {}

    /**
     * A player counts as wearing the relic only while alive, not spectating, and holding a
     * functional one according to CurioLookup.
     */
    public static boolean equipped(ServerPlayer player) {
        return player.isAlive() && !player.isSpectator() &&
                CurioLookup.hasFunctional(player, ModRegistry.DON_QUIXOTE);
    }

    public static boolean equipped(net.minecraft.world.entity.LivingEntity entity) {
        return entity instanceof ServerPlayer player ? equipped(player)
                : MaidIntegration.quixote(entity);
    }

    /**
     * Players use their Far Reach phase; phase 1 arms the follow-up strike and phase 2 the guard
     * window.
     */
    public static int phase(net.minecraft.world.entity.LivingEntity entity) {
        return entity instanceof ServerPlayer player
                ? TravailStateApi.state(player, TravailAspect.FAR_REACH).phase()
                : MaidIntegration.quixotePhase(entity);
    }

    /**
     * The causing entity when it is a server player; otherwise whatever the maid integration
     * resolves, which may be null.
     */
    private static net.minecraft.world.entity.LivingEntity attacker(DamageSource source) {
        return source.getEntity() instanceof ServerPlayer player ? player
                : MaidIntegration.quixoteAttacker(source);
    }

    /**
     * The source is unwrapped through DamageIdentity first, so a wrapped follow-up strike is still
     * recognised, by its class or by its damage type.
     */
    public static boolean secondary(DamageSource source) {
        source = DamageIdentity.original(source);
        return source instanceof Strike || source.is(STRIKE);
    }

    /**
     * Example: a volume of 5.184 is eight times the baseline, its cube root is 2, and the bonus is
     * 1 × sizeFactor, capped at maxBonus. Volumes at or below the baseline give 0, as do
     * non-finite or non-positive ones.
     */
    public static double sizeBonus(double volume) {
        if (!Double.isFinite(volume) || volume <= 0) return 0;
        // A volume of 0.648 is the neutral baseline; larger targets grow the bonus by edge length.
        return Math.min(FarReachRelicsConfig.value("don_quixote.maxBonus"),
                Math.max(0, Math.cbrt(volume / 0.648) - 1) *
                        FarReachRelicsConfig.value("don_quixote.sizeFactor"));
    }

    /**
     * Returns null, meaning no effect, when there is no resolvable attacker, the attacker hits
     * itself or lacks the relic, the hit is a follow-up strike or thorns, or FloralCombat.rose
     * accepts the source.
     */
    public static Snapshot snapshot(net.minecraft.world.entity.LivingEntity target,
            DamageSource source) {
        var attacker = attacker(source);
        if (attacker == null || attacker == target || !equipped(attacker) || secondary(source) ||
                source.is(net.minecraft.world.damagesource.DamageTypes.THORNS) ||
                FloralCombat.rose(source)) return null;
        // A configured size for the entity type replaces its hitbox volume.
        double volume = (double) target.getBbWidth() * target.getBbWidth() * target.getBbHeight();
        var id = BuiltInRegistries.ENTITY_TYPE.getResourceKey(target.getType())
                .map(ResourceKey::location).orElse(null);
        if (id != null) {
            // Entries have the form id=volume; the first one whose id equals the target's type
            // replaces the hitbox volume.
            for (String size : FarReachRelicsConfig.SIZES.get()) {
                String[] part = size.split("=", 2);
                // A bare path, as the validator accepts, names the minecraft namespace.
                if (id.equals(ResourceLocation.tryParse(part[0]))) { volume = Double.parseDouble(part[1]); break; }
            }
        }
        double health = target.getHealth(), attackerHealth = attacker.getHealth(),
                maxHealth = target.getMaxHealth();
        int phase = phase(attacker);
        // Phase 2 marks the hit for the guard window. Phase 1 arms the strike only if the target's
        // health is at least the attacker's health times healthRatio. Example: an attacker at 10
        // health with a healthRatio of 2 needs a target at 20 or more.
        boolean witness = phase == 2;
        // Health values are captured before the damage is applied.
        boolean strike = phase == 1 && Double.isFinite(health) &&
                Double.isFinite(attackerHealth) && attackerHealth > 0 &&
                health >= attackerHealth * FarReachRelicsConfig.value("don_quixote.healthRatio");
        return new Snapshot(sizeBonus(volume), Double.isFinite(maxHealth) && maxHealth > 0
                ? maxHealth : 0, health, strike, witness);
    }

    /**
     * Nothing happens for a null snapshot, zero max health, no damage applied, or an attacker that
     * no longer wears the relic.
     */
    public static void finish(net.minecraft.world.entity.LivingEntity target, DamageSource source,
            Snapshot snapshot, double appliedDamage) {
        var attacker = attacker(source);
        if (snapshot == null || snapshot.maxHealth <= 0 || appliedDamage <= 0 ||
                attacker == null || !equipped(attacker)) return;
        // The guard starts only when one hit exceeds the threshold share of max health, e.g. more
        // than 10 of 40 with a threshold of 0.25.
        if (snapshot.witness && appliedDamage >
                snapshot.maxHealth * FarReachRelicsConfig.value("don_quixote.witnessThreshold"))
            DonQuixoteState.trigger(attacker, target);
        // The strike needs the target still alive, still in the world and in the attacker's level;
        // its damage is derived from the health recorded before the hit and from trueFraction.
        if (snapshot.strike && target.isAlive() && !target.isRemoved() &&
                target.level() == attacker.level()) strike(attacker, target,
                        DirectStrikeDamage.fromHealthSnapshot(snapshot.currentHealth,
                                FarReachRelicsConfig.value("don_quixote.trueFraction")));
    }

    /** Deals the follow-up strike, keeping the target's previous hurt state. */
    private static void strike(net.minecraft.world.entity.LivingEntity owner,
            net.minecraft.world.entity.LivingEntity target, double multiplier) {
        if (multiplier <= 0 || !Double.isFinite(multiplier)) return;
        // A player target is hit only if the owner may harm it, by the player rule or by the maid
        // integration's rule.
        if (target instanceof Player victim && (owner instanceof ServerPlayer player
                ? !player.canHarmPlayer(victim) : !MaidIntegration.canHarm(owner, victim))) return;
        // The interval starts only after the checks above pass; while it runs, further strikes are
        // dropped.
        if (!DonQuixoteState.tryStartStrikeInterval(owner)) return;
        DamageSource source = strikeSource(owner);
        // The target's invulnerability ticks and last hurt amount are saved, so the follow-up hit
        // leaves its earlier values in place. The finally block restores them even if hurt throws,
        // except that immunity is set to zero while SunChaser suppresses it.
        int immunity = target.invulnerableTime;
        DamageReplayStateAccessor replay = (DamageReplayStateAccessor) target;
        float previous = replay.travail$lastHurt();
        try { target.hurt(source, (float) Math.min(Float.MAX_VALUE, multiplier)); }
        finally {
            target.invulnerableTime = SunChaser.suppressed(target) ? 0 : immunity;
            replay.travail$lastHurt(previous);
        }
    }

    private DonQuixoteCombat() {}
}
