package com.raltetra.underworld;

import com.raltetra.combat.DamageReduction;
import com.raltetra.combat.InsightRetaliation;
import com.raltetra.common.EntityEnvironment;
import com.raltetra.farreach.icarus.IcarusEnvironment;

import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Applies the combat behavior of a worn Demon King relic. */
public final class DemonKingCombat {
    /** Burning bonus in phase 1, otherwise an environment bonus unless under open sky outside the Nether. */
    public static double bonus(LivingEntity target, DamageSource source) {
        // getEntity is the credited attacker, so a projectile counts for its living owner;
        // self-damage gets no bonus.
        if (!(source.getEntity() instanceof LivingEntity actor) || actor == target
                || UnderworldRelics.equipped(actor, false).isEmpty()) {
            return 0.0;
        }
        // In phase 1 the burning bonus replaces the environment bonus; a target that is not
        // burning gets 0.
        if (UnderworldRelics.phase(actor) == 1) {
            return EntityEnvironment.isBurning(target) ? UnderworldRelics.value("king.burningBonus") : 0.0;
        }

        // The only exception is open sky outside the Nether; in the Nether the bonus always applies.
        boolean high = !actor.level().getBiome(actor.blockPosition()).is(BiomeTags.IS_NETHER)
                && IcarusEnvironment.openSky(actor);
        return high ? 0.0 : UnderworldRelics.value("king.environmentBonus");
    }

    /** Reduces damage from undead attackers while the wearer is in phase 1. */
    public static double remainingMultiplier(LivingEntity target, DamageSource source) {
        // Damage that bypasses invulnerability is never reduced; 1.0 means unchanged damage.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || UnderworldRelics.phase(target) != 1
                || UnderworldRelics.equipped(target, false).isEmpty()
                || !(source.getEntity() instanceof LivingEntity attacker)
                || attacker == target
                || !attacker.getType().is(EntityTypeTags.UNDEAD)) {
            return 1.0;
        }

        return DamageReduction.remaining(UnderworldRelics.value("king.undeadReduction"));
    }

    /** Captures the exact relic identity before retaliation or replacement may change the wearer. */
    public static ItemStack healingStack(LivingEntity target, DamageSource source) {
        // Retaliation hits never capture a stack, so they cannot trigger lifesteal.
        if (source.getEntity() instanceof LivingEntity actor && actor != target
                && UnderworldRelics.phase(actor) == 1
                && !InsightRetaliation.isRetaliation(source)) {
            // The stack is returned as is so heal can check by identity that the same one is still
            // worn.
            return UnderworldRelics.equipped(actor, false);
        }

        return ItemStack.EMPTY;
    }

    public static void heal(LivingEntity target, DamageSource source, ItemStack original, double loss) {
        // !(loss > 0.0) also rejects NaN; infinite loss is rejected separately.
        if (original.isEmpty() || !(loss > 0.0) || !Double.isFinite(loss)
                || !(source.getEntity() instanceof LivingEntity actor)) {
            return;
        }

        // Heals only while the same relic stack captured before the damage is still equipped in phase 1.
        if (!actor.isAlive() || UnderworldRelics.phase(actor) != 1
                || UnderworldRelics.equipped(actor, false) != original) {
            return;
        }

        // Loss 10 with lifesteal 0.25 heals 2.5; the cap keeps the float cast finite.
        actor.heal((float) Math.min(Float.MAX_VALUE, loss * UnderworldRelics.value("king.lifesteal")));
    }

    private DemonKingCombat() {
    }
}
