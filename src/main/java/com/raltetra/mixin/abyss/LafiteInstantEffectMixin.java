/*
 * Wraps MobEffect.applyInstantenousEffect so that when saturation is applied to a target for which
 * MidnightLafite.equipped is true, the amplifier comes from IncomingEffectLevels.adjusted. Other
 * effects and targets pass through unchanged.
 */
package com.raltetra.mixin.abyss;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.runtime.effects.IncomingEffectLevels;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(MobEffect.class)
public abstract class LafiteInstantEffectMixin {

	@WrapMethod(method="applyInstantenousEffect")
	private void travail$saturation(Entity source, Entity owner,
			LivingEntity target, int amplifier, double potency, Operation<Void> original) {
		// The cast to Object lets the mixin instance be compared with the registered saturation
		// effect. Only the amplifier changes; every other argument is forwarded as given.
		if((Object)this==MobEffects.SATURATION.value() && MidnightLafite.equipped(target))
			amplifier=IncomingEffectLevels.adjusted(target, MobEffects.SATURATION, amplifier);
		original.call(source, owner, target, amplifier, potency);
	}
}
