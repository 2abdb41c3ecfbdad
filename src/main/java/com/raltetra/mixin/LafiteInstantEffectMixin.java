/*
 * Wraps MobEffect.applyInstantenousEffect so the amplifier can be changed before the original
 * runs. The original is then always called with the same source, owner, target and potency.
 */
package com.raltetra.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.data.IncomingEffectLevels;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(MobEffect.class)
public abstract class LafiteInstantEffectMixin {

    @WrapMethod(method = "applyInstantenousEffect")
    private void travail$saturation(final Entity source, final Entity owner, final LivingEntity target, final int amplifier, final double potency, final Operation<Void> original) {
        int level = amplifier;
        // Only the f_19618_ effect on a target for which MidnightLafite.equipped is true takes its
        // level from IncomingEffectLevels.adjusted; every other call passes the amplifier through
        // unchanged.
        if ((Object) this == MobEffects.f_19618_ && MidnightLafite.equipped(target)) level = IncomingEffectLevels.adjusted(target, MobEffects.f_19618_, level);
        original.call(source, owner, target, level, potency);
    }

}
