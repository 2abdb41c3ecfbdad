/*
 * Tracks one damage event against one target and adjusts it using the combat attributes. The
 * constructor decides whether the source is excluded; begin() runs at most once, refreshes state,
 * then caches the overlord threshold, insight and critical chance. critical() reads the cached
 * chance, so begin() must run before it, while defend() calls begin() itself and computes its
 * result only once. finish() then delivers any insight retaliation that defend() recorded, unless
 * cancelled() was called first.
 */
package com.raltetra.combat;

import com.raltetra.abyss.FluidErosionDamage;
import com.raltetra.boundless.LorentzFantasy;
import com.raltetra.farreach.SunChaser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public final class AttributeDamage {
    public static final TagKey<DamageType> BYPASSES =
            TagKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("the_long_travail", "bypasses_combat_attributes"));

    private final LivingEntity target;
    private final DamageSource source;
    private final boolean excluded;
    private final boolean settled;
    private boolean started, active, defended, cancelled;
    private double insight, chance, retaliation;
    private float threshold, defendedAmount;
    private boolean blockedByOverlord;

    public boolean blockedByOverlord() {
        return blockedByOverlord;
    }

    public AttributeDamage(LivingEntity target, DamageSource source, boolean execution, boolean settled) {
        this.target = target;
        this.source = source;
        // Execution hits, sources tagged as bypassing, and fluid erosion damage skip all attribute
        // handling.
        excluded = execution || source.is(BYPASSES) || source.is(FluidErosionDamage.FLUID);
        this.settled = settled;
    }

    public boolean begin() {
        // Later calls return the cached result; an excluded source leaves active false, so it
        // keeps returning false.
        if (started) return active;
        started = true;
        if (excluded) return false;
        CombatAttributePreparation.prepare(target, source);
        double overlord = target.getMaxHealth();
        // A maximum health that is NaN, infinite or not positive gives a threshold of zero. For
        // example, 40 max health with overlord 0.25 gives a threshold of 10.
        threshold = Double.isFinite(overlord) && overlord > 0.0
                ? (float) (overlord * CombatAttributes.overlord(target)) : 0.0F;
        // Settled damage keeps insight and chance at zero, so only the overlord threshold can
        // activate it.
        if (!settled) {
            // Insight applies only when another entity caused the damage, never for self-inflicted
            // or sourceless damage.
            if (source.getEntity() != null && source.getEntity() != target)
                insight = CombatAttributes.insight(target);
            if (!LorentzFantasy.secondary(source)
                    && !SunChaser.strike(source)
                    && source.getEntity() instanceof LivingEntity attacker
                    && attacker != target)
                chance = CombatAttributes.criticalChance(attacker);
        }
        return active = threshold > 0.0F || insight > 0.0 || chance > 0.0;
    }

    public boolean settled() {
        return settled;
    }

    public boolean active() {
        return active;
    }

    public boolean defended() {
        return defended;
    }

    public boolean zeroed() {
        return defended && defendedAmount <= 0.0F;
    }

    public void cancelled() {
        cancelled = true;
    }

    public float critical(float amount) {
        // The chance is nonzero only when begin() found a living attacker, so the cast cannot fail
        // here.
        if (amount > 0.0F && !settled && chance > 0.0) {
            LivingEntity attacker = (LivingEntity) source.getEntity();
            if (chance >= 1.0 || attacker.getRandom().nextDouble() < chance)
                return (float) Math.min(Float.MAX_VALUE, amount * 2.0);
        }
        return amount;
    }

    public float defend(float amount) {
        if (!begin()) return amount;
        if (defended) return defendedAmount;
        defended = true;
        // The negated test also sends NaN, zero and negative amounts to zero.
        if (!(amount > 0.0F)) return defendedAmount = 0.0F;
        if (!Float.isFinite(amount)) return defendedAmount = 0.0F;
        if (insight > 0.0) {
            // Retaliation damage is reduced but records no new retaliation, so two entities with
            // insight cannot reflect hits back and forth.
            if (!InsightRetaliation.isRetaliation(source))
                retaliation = insight;
            amount = (float) Math.max(0.0, amount - insight);
        }
        // Damage at or below the overlord threshold is blocked entirely
        blockedByOverlord = amount > 0.0F && amount <= threshold;
        return defendedAmount = blockedByOverlord ? 0.0F : amount;
    }

    public void finish() {
        if (cancelled || retaliation <= 0.0) return;
        double amount = retaliation;
        // The stored amount is cleared before the hit, so a second finish() call retaliates
        // nothing.
        retaliation = 0.0;
        InsightRetaliation.hit(target, source.getEntity(), amount);
    }
}
