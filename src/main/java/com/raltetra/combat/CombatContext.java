package com.raltetra.combat;

import com.raltetra.abyss.MidnightLafite;
import com.raltetra.abyss.SeaBottle;
import com.raltetra.abyss.rain.RainState;
import com.raltetra.boundless.LorentzFantasy;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.diagnostics.DamageTrace;
import com.raltetra.farreach.DonQuixoteCombat;
import com.raltetra.farreach.DonQuixoteState;
import com.raltetra.farreach.FarReachCombat;
import com.raltetra.farreach.HorizonTheory;
import com.raltetra.farreach.SunChaser;
import com.raltetra.farreach.WitnessAbsorption;
import com.raltetra.farreach.babel.BabelProtection;
import com.raltetra.flourishing.Affection;
import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.flourishing.FloralEvents;
import com.raltetra.flourishing.FlourishingHealth;
import com.raltetra.mixin.combat.DamageReplayStateAccessor;
import com.raltetra.flourishing.Mistletoe;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.runtime.effects.OverflowHealing;
import com.raltetra.underworld.DemonKingCombat;
import com.raltetra.underworld.Kagotsurube;
import com.raltetra.underworld.UnderworldItems;
import com.raltetra.underworld.UnderworldMalice;
import com.raltetra.valley.Phosphophyllite;
import com.raltetra.valley.execution.AzraelExecution;
import com.raltetra.valley.lantern.SwordLanternState;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The frame of one hit, keyed by its target and source. It opens when the host starts the hit
 * (LivingIncomingDamageEvent), settles the damage before absorption (DamageReplayMixin calls
 * beforeAbsorption), and closes once the damage is applied (LivingDamageEvent.Post), when the hit
 * is cancelled, or at the end of the tick for a hit the host stopped before applying it.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class CombatContext {
    /** Open frames of this thread, innermost first; a hit dealt inside another nests. */
    private static final ThreadLocal<Deque<CombatContext>> FRAMES = ThreadLocal.withInitial(ArrayDeque::new);

    private final LivingEntity target;
    private final DamageSource source;
    private final DamageReplay.Frame replay;
    private final AttributeDamage attributes;
    private final CombatDamageRecord record = new CombatDamageRecord();
    private final DamageTrace.Scope trace;
    private boolean settled;
    private float settledAmount;
    private float health, absorption;
    /** Far Reach snapshots, taken before the hit changes the target. */
    private DonQuixoteCombat.Snapshot quixote;
    private SunChaser.Hit sun;
    /** The Demon King stack worn when the hit started; it heals only if still worn. */
    private ItemStack king = ItemStack.EMPTY;

    private CombatContext(LivingEntity target, DamageSource source, float amount) {
        this.target = target;
        this.source = source;
        // A replay's frame is claimed once, by the hit DamageReplay delivers.
        replay = DamageReplay.claim(target, source);
        trace = DamageTrace.open(target, source, amount);
        boolean execution = AzraelExecution.active();
        DamageTrace.policy(execution ? DamagePolicy.EXECUTION : replay != null ? DamagePolicy.REPLAY : DamagePolicy.NORMAL);
        // An execution's hits get no attribute handling; a replayed hit was settled when it first
        // landed, so it rolls nothing again.
        attributes = new AttributeDamage(target, source, execution, replay != null);
    }

    /** The open frame of this hit, or null outside it. */
    public static CombatContext current(LivingEntity target, DamageSource source) {
        for (CombatContext frame : FRAMES.get()) {
            if (frame.target == target && frame.source == source) return frame;
        }
        return null;
    }

    public boolean isReplay() { return replay != null; }

    /**
     * The damage left after insight, overlord and purification, from the damage after armour and
     * effects. Settles once; a repeat call returns the same amount.
     */
    public float beforeAbsorption(float amount) {
        if (settled) return settledAmount;
        settled = true;
        float left = attributes.defend(amount);
        // Phosphophyllite's extra damage taken multiplies beside the reductions.
        boolean poison = source.is(DamageTypes.MAGIC) && target.hasEffect(MobEffects.POISON);
        double multiplier = Purification.remainingMultiplier(target, source)
                * DonQuixoteState.remainingMultiplier(target, source) * DemonKingCombat.remainingMultiplier(target, source)
                * (1 + Phosphophyllite.damageBonus(target))
                * (1 - EverlastingFlower.reduction(target)) * (1 - Mistletoe.reduction(target))
                * FlourishingHealth.incomingMultiplier(target) * UnderworldMalice.outgoingMultiplier(source)
                // A maid's crown; a poison tick is magic damage taken while poisoned.
                * MaidIntegration.remainingMultiplier(target, source, poison)
                // A player's crown, as a maid's: rose thorns pass it.
                * (target instanceof ServerPlayer player && !FloralCombat.rose(source) ? FloralCombat.crownMultiplier(player, Affection.equipped(player, true), source, poison) : 1);
        settledAmount = (float) (left * multiplier);
        DamageTrace.event("settled before=" + amount + " after=" + settledAmount);
        return settledAmount;
    }

    /**
     * Whether a health change of a peaceful entity is let through: only the standard kill damage
     * while it is dealt, and only when Among All Things is configured not to block it.
     */
    public static boolean allowsKillHealthChange(LivingEntity entity) {
        if (TravailConfig.AMONG_ALL_THINGS_IMMUNE_TO_KILL.get()) return false;
        for (CombatContext frame : FRAMES.get()) {
            if (frame.target == entity && frame.source.is(DamageTypes.GENERIC_KILL)) return true;
        }
        return false;
    }

    /** A target dummy reports the damage it counted, which takes no health. */
    public static void recordDummyDamage(LivingEntity entity, DamageSource source, float amount) {
        CombatContext frame = current(entity, source);
        if (frame != null && amount > 0 && Float.isFinite(amount)) frame.record.dummyDamage(amount);
    }

    /**
     * Opens first, so every later listener sees the frame. Critical hits double the damage here,
     * before armour, and every attack counts as an attempt whether or not it lands.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void incoming(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        // Immunities and blocks come first: a cancelled or avoided hit opens no frame.
        if (RainState.avoid(event)) return;
        DamageSource source = event.getSource();
        if (target instanceof ServerPlayer player && FarReachCombat.immune(player, source)
                || SunChaser.immune(target, source) || HorizonTheory.blocked(target, source)
                || MaidIntegration.immune(target, source, event.getAmount())) {
            event.setCanceled(true);
            return;
        }
        // Kagotsurube's Malice deals the hit as a direct strike instead, as far as the hurt cooldown
        // lets the hit through: a direct strike skips the cooldown, so the cooldown is applied here.
        DamageSource converted = Kagotsurube.convert(target, source);
        float last = ((DamageReplayStateAccessor) target).travail$lastHurt();
        boolean cooling = target.invulnerableTime > 10;
        if (converted != source && (!cooling || event.getAmount() > last)) {
            event.setCanceled(true);
            target.hurt(converted, cooling ? event.getAmount() - last : event.getAmount());
            return;
        }
        // The same source again on the same target can only be a hit the host stopped early.
        CombatContext stale = current(target, event.getSource());
        if (stale != null) stale.close();
        CombatContext frame = new CombatContext(target, event.getSource(), event.getAmount());
        // The outermost hit opens the scope its nested hits share.
        if (FRAMES.get().isEmpty()) DamageScope.open();
        FRAMES.get().push(frame);
        if (frame.attributes.begin()) event.setAmount(frame.attributes.critical(event.getAmount()));
        frame.quixote = DonQuixoteCombat.snapshot(target, source);
        frame.sun = SunChaser.snapshot(target, source);
        // Outgoing bonuses are fractions added together, applied once after the critical roll;
        // replays and strikes get none again.
        if (!frame.isReplay() && !SunChaser.strike(source) && !DonQuixoteCombat.secondary(source)) {
            double bonus = (source.getEntity() instanceof ServerPlayer attacker && attacker != target
                    ? FarReachCombat.bonus(attacker) + MidnightLafite.bonus(attacker) + FloralCombat.crownBonus(attacker, Affection.equipped(attacker, true), source, target) + SwordLanternState.bonus(attacker, target) : 0)
                    + HorizonTheory.bonus(target, source) + LorentzFantasy.bonus(target, source) + RainState.bonus(source) + SeaBottle.bonus(source)
                    + (frame.quixote != null ? frame.quixote.bonus() : 0) + frame.sun.bonus()
                    + Kagotsurube.physicalBonus(target, source) + DemonKingCombat.bonus(target, source) + UnderworldItems.bonus(target, source)
                    + (source.getEntity() instanceof LivingEntity attacker && attacker != target ? EverlastingFlower.bonus(attacker) + Mistletoe.bonus(attacker) : 0)
                    + MaidIntegration.bonus(target, source) + MaidIntegration.witherBonus(target, source);
            if (bonus != 0) event.setAmount((float) (event.getAmount() * (1 + bonus)));
        }
        frame.king = DemonKingCombat.healingStack(target, source);
        CombatConsequences.attackAttempt(target, event.getSource());
        // A player's hit provokes the mob before the host lets it retaliate.
        BabelProtection.damaged(target, event.getSource());
        received(target, event.getSource(), TravailConfig.ReceivedTrigger.ATTACK_ATTEMPT);
    }

    /** The on-hit Malice and Phosphophyllite's Witness heal, each on the moment its trigger setting names. */
    private static void received(LivingEntity target, DamageSource source, TravailConfig.ReceivedTrigger moment) {
        if (TravailConfig.RECEIVED_TRIGGER.get() == moment) ReceivedMalice.trigger(target, source);
        if (DeepValleyItemsConfig.PHOSPHOPHYLLITE_HEAL_TRIGGER.get() == moment
                && Phosphophyllite.acquireHealing(target, source)) Phosphophyllite.received(target);
    }

    /** A hit cancelled by any listener ends here, without retaliation. */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void cancelled(LivingIncomingDamageEvent event) {
        if (!event.isCanceled()) return;
        CombatContext frame = current(event.getEntity(), event.getSource());
        if (frame == null) return;
        frame.attributes.cancelled();
        frame.close();
    }

    /** Health and absorption as the last Pre listener leaves them, just before they change. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void before(LivingDamageEvent.Pre event) {
        CombatContext frame = current(event.getEntity(), event.getSource());
        if (frame == null) return;
        // Horizon Theory keeps one hit from taking more health than its cap.
        float requested = frame.target.getHealth() - Math.max(0, event.getNewDamage() - frame.target.getAbsorptionAmount());
        event.setNewDamage(event.getNewDamage() - Math.max(0, HorizonTheory.capHealth(frame.target, frame.source, requested) - requested));
        frame.health = frame.target.getHealth();
        frame.absorption = frame.target.getAbsorptionAmount();
    }

    /**
     * The hit has landed: damage taken from absorption or health confirms it; health really lost
     * posts DamageHealthLossEvent. Insight retaliates last, once the hit is done.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void applied(LivingDamageEvent.Post event) {
        CombatContext frame = current(event.getEntity(), event.getSource());
        if (frame == null) return;
        LivingEntity target = frame.target;
        DamageSource source = frame.source;
        try {
            boolean absorbed = frame.record.absorptionLost(frame.absorption, target.getAbsorptionAmount());
            // Absorption the hit took comes off the Far Reach Witness grant first.
            if (absorbed && target instanceof ServerPlayer player)
                WitnessAbsorption.spent(player, WitnessAbsorption.balance(player), frame.absorption - target.getAbsorptionAmount());
            // Then off the absorption capacity OverflowHealing tracks.
            if (absorbed) OverflowHealing.spent(target, frame.absorption - target.getAbsorptionAmount());
            boolean lost = frame.record.healthLost(frame.health, target.getHealth());
            if (absorbed || lost) {
                if (frame.replay != null) frame.replay.confirmed = true;
                DamageTrace.confirmed(frame.record.total(), frame.record.healthLoss());
                CombatConsequences.confirmedLoss(target, source,
                        source.getEntity() instanceof ServerPlayer player ? player : null, FloralCombat.rose(source));
                HorizonTheory.confirmed(target, source);
                SunChaser.confirmed(target, source, frame.sun);
                Kagotsurube.confirmed(target, source);
                EverlastingFlower.successful(target, source, (float) frame.record.total(), frame.isReplay());
            }
            DemonKingCombat.heal(target, source, frame.king, frame.record.healthLoss());
            if (frame.record.committed()) {
                NeoForge.EVENT_BUS.post(new DamageHealthLossEvent(target, frame.record.healthLoss()));
                received(target, source, TravailConfig.ReceivedTrigger.HEALTH_LOSS);
            }
            SunChaser.clearCooldown(target);
            // Follow-up strikes come last, inside this hit's scope.
            DonQuixoteCombat.finish(target, source, frame.quixote, frame.record.total());
            SunChaser.finish(target, source, frame.sun);
        } finally {
            frame.close();
        }
        // A maid's crown thorns answer the hit, as insight does, once it is done; a player's too.
        MaidIntegration.retaliate(target, source);
        if (target instanceof ServerPlayer player) FloralEvents.retaliate(player, player.getUUID(), Affection.equipped(player, true), source);
        frame.attributes.finish();
    }

    /** No hit outlasts its tick: frames the host left open are dropped. */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        while (!FRAMES.get().isEmpty()) FRAMES.get().peek().close();
    }

    private void close() {
        for (Iterator<CombatContext> frames = FRAMES.get().iterator(); frames.hasNext(); ) {
            if (frames.next() == this) {
                frames.remove();
                if (FRAMES.get().isEmpty()) DamageScope.close();
                if (trace != null) trace.close();
                return;
            }
        }
    }
}
