/*
 * Reacts to combat events involving maids and drives accessory effects from them: star time stops,
 * Azrael executions, Icarus ignition, floral crown effects, Sword and Lantern effect blocking, and
 * lantern handling. A per-maid MaidRuntimeState.State links the calls. In the malice phase,
 * received arms it and the next confirmed hit by that maid spends it. Star intervals live in the
 * maid's ledger CompoundTag, which is marked dirty after each write. Executions and Pitcher Plant
 * kill rewards go through MaidRuntimeState.defer, and each deferred task rechecks that the
 * entities and state are still valid before it acts.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TravailAspect;
import com.raltetra.boundless.timestop.TimeStopExemptions;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.AzraelConfig;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.flourishing.FloralEvents;
import com.raltetra.flourishing.Flower;
import com.raltetra.registry.ModRegistry;
import com.raltetra.valley.execution.AzraelExecution;
import com.raltetra.valley.execution.AzraelState;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public final class MaidCombatFeedback {
    /**
     * The attacker is the source's entity, or its direct entity when that is null. The maid branch
     * is skipped for sourceless hits, self-inflicted hits and hits the maid caused herself.
     * Lantern handling runs for every victim, maid or not.
     */
    public static void received(LivingEntity victim, DamageSource source) {
        EntityMaid cause = MaidCombatCalculations.attacker(source);
        if (victim instanceof EntityMaid maid) {
            Entity entity = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
            if (entity != null && entity != maid && cause != maid) {
                MaidRuntimeState.State state = MaidRuntimeState.state(maid);
                // Arming lets exactly one later confirmed hit by this maid roll the malice
                // execution chance, because azrael clears the flag when it uses it.
                if (state.azrael == MaidAccessoryRuntime.Phase.MALICE) state.armed = true;
                rollStar(maid, false);
            }
        }
        MaidLanternCombat.received(victim, source);
    }

    /**
     * The star roll happens even for rose damage, but when rose is true, ignition, Azrael and
     * lantern handling are all skipped.
     */
    public static void confirmed(LivingEntity victim, DamageSource source, boolean rose) {
        EntityMaid cause = MaidCombatCalculations.attacker(source);
        if (cause != null && cause != victim && !victim.isSpectator()) {
            rollStar(cause, true);
            if (!rose) {
                // Ignition needs the Icarus accessory, a victim that the ICARUS_FIRE mode rule
                // covers and that is not fire-immune, and a positive configured duration; a
                // setting of 0 turns it off.
                if (MaidAccessoryRules.has(cause, ModRegistry.ICARUS)
                        && ModeEffectRules.ICARUS_FIRE.applies(victim)
                        && !victim.fireImmune()
                        && FarReachItemsConfig.IGNITE_SECONDS.get() > 0)
                    victim.igniteForSeconds(FarReachItemsConfig.IGNITE_SECONDS.get());
                azrael(cause, victim);
            }
        }
        if (!rose) MaidLanternCombat.confirmed(victim, cause);
    }

    /**
     * An outcome of 0 means nothing happens and 1 means the victim is executed. Witness gets its
     * outcome from AzraelState.witnessOutcome; malice yields 1 when a roll falls under the MALICE
     * chance. For example, a chance of 0.25 and a roll of 0.1 give 1, and a roll of 0.4 gives 0.
     * Nothing happens while an execution is already active or when the victim is a player this
     * maid may not harm.
     */
    private static void azrael(EntityMaid maid, LivingEntity victim) {
        if (AzraelExecution.active() || victim instanceof Player player && !MaidAccessoryRules.canHarm(maid, player)) return;
        MaidRuntimeState.State state = MaidRuntimeState.state(maid);
        int outcome = 0;
        if (state.azrael == MaidAccessoryRuntime.Phase.WITNESS) outcome = AzraelState.witnessOutcome(maid.getRandom().nextDouble(), AzraelConfig.TARGET.get(), AzraelConfig.SELF.get());
        else if (state.azrael == MaidAccessoryRuntime.Phase.MALICE && state.armed) {
            state.armed = false;
            outcome = maid.getRandom().nextDouble() < AzraelConfig.MALICE.get() ? 1 : 0;
        }
        if (outcome == 0) return;
        // Outcome 2 turns the execution onto the maid herself
        LivingEntity target = outcome == 2 ? maid : victim;
        // The generation, level and state object are captured here so the deferred task can skip
        // the execution if the maid died, changed level or had her state replaced or bumped before
        // it runs.
        long generation = state.generation;
        Level level = maid.level();
        MaidRuntimeState.defer(() -> {
            if (maid.isAlive() && !maid.isRemoved() && maid.level() == level && target.level() == level
                    && MaidRuntimeState.state(maid) == state && state.generation == generation)
                AzraelExecution.execute(maid, target);
        });
    }

    /**
     * Nothing happens unless the maid is alive, is not frozen or locked by a time stop, and wears
     * Star Voice.
     */
    private static void rollStar(EntityMaid maid, boolean attacking) {
        if (!maid.isAlive() || maid.isRemoved() || TimeStopManager.frozen(maid)
                || !MaidAccessoryRules.has(maid, ModRegistry.STAR_VOICE)
                || TimeStopManager.locked(MaidAccess.identity(maid))) return;
        MaidAccessoryRuntime.Phase phase = MaidAccessoryRules.phase(maid, TravailAspect.BOUNDLESS);
        // Witness rolls when attacking, malice rolls when being hit
        if (phase == MaidAccessoryRuntime.Phase.INACTIVE || attacking != (phase == MaidAccessoryRuntime.Phase.WITNESS)) return;
        boolean witness = phase == MaidAccessoryRuntime.Phase.WITNESS;
        CompoundTag tag = MaidRuntimeState.ledger(maid);
        // CompoundTag.getInt returns 0 for a missing key, so a fresh ledger allows the first roll.
        if (witness && (tag.getInt("StarCooldown") > 0 || tag.getInt("StarInterval") > 0)) return;
        if (!witness && tag.getInt("StarReceivedInterval") > 0) return;
        // The interval is written before the chance roll, so a failed roll still uses up the
        // interval.
        tag.putInt(witness ? "StarInterval" : "StarReceivedInterval", BoundlessItemsConfig.ticks(witness ? "star.witnessInterval" : "star.maliceInterval"));
        MaidAccessoryLedger.get(maid.getServer()).setDirty();
        if (maid.getRandom().nextDouble() >= BoundlessItemsConfig.get(witness ? "star.witnessChance" : "star.maliceChance")) return;
        // An owner is needed because the owner's time-stop exemptions set the allies. Without an
        // owner or a snapshot, the roll is simply lost.
        ServerPlayer player = MaidAccess.owner(maid);
        if (player == null) return;
        Optional<Set<UUID>> snapshot = TimeStopExemptions.snapshot(player);
        if (snapshot.isEmpty()) return;
        // The snapshot is copied before the maid's own UUID is added, so she is always exempt from
        // her own time stop.
        var allies = new HashSet<>(snapshot.get());
        allies.add(maid.getUUID());
        TimeStopManager.get((ServerLevel) maid.level()).startCaster(maid, witness, maid.level().getGameTime(), maid.position(), BoundlessItemsConfig.get("star.radius"), BoundlessItemsConfig.ticks(witness ? "star.witnessDuration" : "star.maliceDuration"), allies);
    }

    public static void successful(LivingEntity victim, DamageSource source) {
        // Damage from the Rose effect does not trigger another successful-hit effect.
        if (FloralCombat.rose(source)) return;
        EntityMaid maid = MaidCombatCalculations.attacker(source);
        // Each maid has her own timer per target (her identity).
        if (maid != null && maid != victim) FloralEvents.successful(maid, MaidAccess.identity(maid), MaidAccessoryRules.crown(maid), victim);
    }

    /** Rose Bush on a maid's crown: the same rule as a player's (FloralEvents.retaliate). */
    public static void retaliate(LivingEntity victim, DamageSource source) {
        if (victim instanceof EntityMaid defender) FloralEvents.retaliate(defender, MaidAccess.identity(defender), MaidAccessoryRules.crown(defender), source);
    }

    /** Lilac on the maid's crown: the same rule as a player's (FloralEvents.extendedEffect). */
    public static MobEffectInstance extend(LivingEntity target, MobEffectInstance effect, Entity source) {
        // A source that is not traced to a maid returns the effect unchanged.
        EntityMaid maid = MaidCombatCalculations.attacker(source);
        return maid == null ? effect : FloralEvents.extendedEffect(target, effect, MaidAccessoryRules.crown(maid));
    }

    public static void effect(MobEffectEvent.Applicable event) {
        // A maid with Sword and Lantern refuses darkness, blindness and confusion. Any other
        // effect, and any entity that is not a maid, passes through untouched.
        if (event.getEntity() instanceof EntityMaid maid && MaidAccessoryRules.has(maid, ModRegistry.SWORD_AND_LANTERN)) {
            var effect = event.getEffectInstance().getEffect();
            if (effect == MobEffects.DARKNESS || effect == MobEffects.BLINDNESS || effect == MobEffects.CONFUSION)
                event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    public static void death(LivingDeathEvent event) {
        // Only server-side deaths of Enemy mobs count toward the Pitcher Plant.
        if (event.getEntity().level().isClientSide || !(event.getEntity() instanceof Enemy)) return;
        EntityMaid maid = MaidCombatCalculations.attacker(event.getSource());
        if (maid == null) return;
        // The flower's value is read now, at death time. A value of 0 or below means the crown
        // gives no reward.
        double value = FloralCombat.value(MaidAccessoryRules.crown(maid), Flower.PITCHER_PLANT);
        if (value <= 0) return;
        // The reward is deferred and only paid if the death event was not cancelled, the victim
        // stayed dead and the maid is still present.
        MaidRuntimeState.defer(() -> {
            if (!event.isCanceled() && !event.getEntity().isAlive() && maid.isAlive() && !maid.isRemoved())
                FloralEvents.killed(maid, MaidAccess.identity(maid), value);
        });
    }

    private MaidCombatFeedback() {}
}
