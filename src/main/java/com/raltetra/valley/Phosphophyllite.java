package com.raltetra.valley;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.ReceivedHitGate;
import com.raltetra.common.AttributeModifierSet;
import com.raltetra.compat.arsnouveau.ArsNouveauAttributeRules;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.OverflowHealing;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Deep Valley Phosphophyllite effects: phase-dependent damage and attribute
 * bonuses, plus chance-based healing after a hit in phase 2.
 *
 * <p>Attribute bonuses are reconciled through the module's owned modifier set
 * and reapplied only when the phase, amount or exclusions change, or once a
 * second while active.</p>
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class Phosphophyllite {
    private static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath(
            "the_long_travail", "phosphophyllite");
    /** Attribute namespaces always excluded for mod compatibility. */
    private static final Set<String> COMPAT_EXCLUSIONS =
            ArsNouveauAttributeRules.phosphophylliteExclusions();

    /** Last applied phase, amount and exclusion set. */
    private record Applied(int phase, double amount, Set<String> excluded) {
    }

    /**
     * Cache key for exclusions(). An empty list here together with the compat snapshot forces a
     * merge on first use unless the config list is also empty.
     */
    private static List<? extends String> excludedValues = List.of();
    private static Set<String> excludedSnapshot = COMPAT_EXCLUSIONS;

    /** Reused unless the configured list changed (then merged once). */
    private static Set<String> exclusions() {
        List<? extends String> values = DeepValleyItemsConfig.EXCLUDED_ATTRIBUTES.get();
        if (!excludedValues.equals(values)) {
            // Copied so that later changes to the config's list still show up as a difference on
            // the next call.
            excludedValues = List.copyOf(values);
            Set<String> merged = new HashSet<>(values);
            merged.addAll(COMPAT_EXCLUSIONS);
            // Immutable merged set. Applied records compare it by contents.
            excludedSnapshot = Set.copyOf(merged);
        }
        return excludedSnapshot;
    }

    /**
     * Weak keys let unloaded entities drop out.
     */
    private static final Map<LivingEntity, Applied> APPLIED = new WeakHashMap<>();

    /** Deep Valley phase while a Phosphophyllite is carried; 0 otherwise. */
    public static int phase(LivingEntity entity) {
        if (!entity.isAlive() || entity.isSpectator()) return 0;
        if (entity instanceof ServerPlayer p) {
            // A server player outside the carrying check is always phase 0.
            if (!CarryingApi.isCarrying(p, ModRegistry.PHOSPHOPHYLLITE)) return 0;
            return TravailStateApi.state(p, TravailAspect.DEEP_VALLEY).phase();
        }
        return MaidIntegration.phosphophyllitePhase(entity);
    }

    /** Configured damage bonus for the entity's current phase. */
    public static double damageBonus(LivingEntity entity) {
        if (!ModeEffectRules.PHOSPHOPHYLLITE_DAMAGE.applies(entity)) return 0.0D;
        int phase = phase(entity);
        return phase == 0 ? 0.0 : DeepValleyItemsConfig.get(
                "phosphophyllite." + (phase == 2 ? "witnessDamage" : "maliceDamage"));
    }

    public static void tick(LivingEntity entity) {
        int phase = phase(entity);
        double amount = phase == 0 ? 0.0 : DeepValleyItemsConfig.get("phosphophyllite."
                + (phase == 2 ? "witnessAttributes" : "maliceAttributes"));
        Set<String> excluded = exclusions();
        Applied old = APPLIED.get(entity);
        // Double.compare treats any bit-level change in the configured amount as a change.
        boolean changed = old == null || old.phase != phase
                || Double.compare(old.amount, amount) != 0 || !old.excluded.equals(excluded);
        // Also reapply once a second while active.
        if (changed || (phase != 0 && entity.tickCount % 20 == 0)) {
            AttributeModifierSet.reconcile(entity, SOURCE, amount, excluded);
            // Only changes are stored. The periodic reapply leaves the snapshot as it was.
            if (changed) APPLIED.put(entity, new Applied(phase, amount, excluded));
        }
    }

    // --- post-hit healing

    /** Decides per hit whether the entity is eligible for healing. */
    private static final ReceivedHitGate HEAL_GATE = new ReceivedHitGate();

    /** Whether post-hit healing applies to this hit at all. */
    public static boolean acquireHealing(LivingEntity entity, DamageSource source) {
        // Healing needs phase 2. Players must also pass the diary rule, while other entities skip
        // it.
        if (phase(entity) != 2
                || (entity instanceof ServerPlayer player
                    && !ModeEffectRules.diaryApplies(player))) return false;
        return HEAL_GATE.acquire(entity, source,
                DeepValleyItemsConfig.PHOSPHOPHYLLITE_HEAL_EXCLUSIONS.get(),
                DeepValleyItemsConfig.PHOSPHOPHYLLITE_HEAL_COOLDOWN.get());
    }

    /** Drops the healing gate's state for an entity. */
    public static void forget(LivingEntity entity) {
        HEAL_GATE.forget(entity);
    }

    /** Entities currently being healed, guarding against re-entry. */
    private static final Set<LivingEntity> HEALING = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Rolls the heal chance for a received hit; healing may exceed max health. */
    public static void received(LivingEntity entity) {
        // add() returns false while this entity is already inside a heal, so a heal that leads
        // back here cannot recurse.
        if (phase(entity) != 2 || !HEALING.add(entity)) return;
        try {
            if (entity.getRandom().nextDouble() < DeepValleyItemsConfig.get("phosphophyllite.healChance")) {
                // Capped before the float cast so a huge product becomes Float.MAX_VALUE, not
                // infinity. For example, max health 20 with fraction 0.25 heals 5.
                OverflowHealing.heal(entity, (float) Math.min(Float.MAX_VALUE,
                        entity.getMaxHealth() * DeepValleyItemsConfig.get("phosphophyllite.healFraction")));
            }
        } finally {
            // Removed in finally so an exception during healing cannot leave the entity
            // permanently blocked.
            HEALING.remove(entity);
        }
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer p) tick(p);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        HEAL_GATE.clear();
        APPLIED.clear();
        HEALING.clear();
        // Re-read the exclusion list on the next server.
        excludedValues = List.of();
        excludedSnapshot = COMPAT_EXCLUSIONS;
    }

    private Phosphophyllite() {
    }
}
