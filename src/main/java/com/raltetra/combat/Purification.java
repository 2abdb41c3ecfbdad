/*
 * Looks up the target's purification effect that matches the damage class and turns its amplifier
 * into the share of damage that remains. Sources in neither class, and targets without the
 * matching effect, keep the full 1.0 multiplier.
 */
package com.raltetra.combat;

import com.raltetra.effect.PurificationEffect;
import com.raltetra.registry.ModRegistry;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Damage multiplier left after the target's matching magic or physical purification effect. */
public final class Purification {

    public static double remainingMultiplier(LivingEntity target, DamageSource source) {
        MobEffectInstance effect;
        // Magic is checked first, so a source tagged both magic and physical uses only the magic
        // purification effect.
        if (source.is(DamageClassTags.MAGIC)) {
            effect = target.getEffect(ModRegistry.MAGIC_PURIFICATION);
        } else if (source.is(DamageClassTags.PHYSICAL)) {
            effect = target.getEffect(ModRegistry.PHYSICAL_PURIFICATION);
        } else {
            return 1.0;
        }
        return effect == null ? 1.0 : PurificationEffect.remainingMultiplier(effect.getAmplifier());
    }

    private Purification() {}
}
