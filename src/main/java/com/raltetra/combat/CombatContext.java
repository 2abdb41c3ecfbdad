package com.raltetra.combat;

import com.raltetra.config.TravailConfig;
import com.raltetra.diagnostics.DamageTrace;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.underworld.DemonKingCombat;
import com.raltetra.underworld.Kagotsurube;
import com.raltetra.underworld.UnderworldItems;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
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
    /** The Demon King stack worn when the hit started; it heals only if still worn. */
    private ItemStack king = ItemStack.EMPTY;

    private CombatContext(LivingEntity target, DamageSource source, float amount) {
        this.target = target;
        this.source = source;
        // A replay's frame is claimed once, by the hit DamageReplay delivers.
        replay = DamageReplay.claim(target, source);
        trace = DamageTrace.open(target, source, amount);
        DamageTrace.policy(replay != null ? DamagePolicy.REPLAY : DamagePolicy.NORMAL);
        // A replayed hit was settled when it first landed, so it rolls nothing again.
        attributes = new AttributeDamage(target, source, false, replay != null);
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
        double multiplier = Purification.remainingMultiplier(target, source) * DemonKingCombat.remainingMultiplier(target, source);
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
        // Kagotsurube's Malice deals the hit as a direct strike instead.
        DamageSource converted = Kagotsurube.convert(target, event.getSource());
        if (converted != event.getSource()) {
            event.setCanceled(true);
            target.hurt(converted, event.getAmount());
            return;
        }
        // The same source again on the same target can only be a hit the host stopped early.
        CombatContext stale = current(target, event.getSource());
        if (stale != null) stale.close();
        CombatContext frame = new CombatContext(target, event.getSource(), event.getAmount());
        FRAMES.get().push(frame);
        DamageScope.open();
        if (frame.attributes.begin()) event.setAmount(frame.attributes.critical(event.getAmount()));
        DamageSource source = event.getSource();
        double bonus = Kagotsurube.physicalBonus(target, source) + DemonKingCombat.bonus(target, source)
                + UnderworldItems.bonus(target, source);
        event.setAmount((float) (event.getAmount() * (1 + bonus)));
        frame.king = DemonKingCombat.healingStack(target, source);
        CombatConsequences.attackAttempt(target, event.getSource());
        if (TravailConfig.RECEIVED_TRIGGER.get() == TravailConfig.ReceivedTrigger.ATTACK_ATTEMPT)
            ReceivedMalice.trigger(target, event.getSource());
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
            boolean lost = frame.record.healthLost(frame.health, target.getHealth());
            if (absorbed || lost) {
                if (frame.replay != null) frame.replay.confirmed = true;
                DamageTrace.confirmed(frame.record.total(), frame.record.healthLoss());
                CombatConsequences.confirmedLoss(target, source,
                        source.getEntity() instanceof ServerPlayer player ? player : null, FloralCombat.rose(source));
                Kagotsurube.confirmed(target, source);
            }
            DemonKingCombat.heal(target, source, frame.king, frame.record.healthLoss());
            if (frame.record.committed()) {
                NeoForge.EVENT_BUS.post(new DamageHealthLossEvent(target, frame.record.healthLoss()));
                if (TravailConfig.RECEIVED_TRIGGER.get() == TravailConfig.ReceivedTrigger.HEALTH_LOSS)
                    ReceivedMalice.trigger(target, source);
            }
        } finally {
            frame.close();
        }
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
                DamageScope.close();
                if (trace != null) trace.close();
                return;
            }
        }
    }
}
