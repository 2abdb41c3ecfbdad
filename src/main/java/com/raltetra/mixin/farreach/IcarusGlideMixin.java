package com.raltetra.mixin.farreach;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.raltetra.farreach.icarus.IcarusFlight;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Keeps a glide going while the Wings of Icarus fly, as an elytra in the chest slot would. */
@Mixin(LivingEntity.class)
public abstract class IcarusGlideMixin {
    @ModifyExpressionValue(method = "updateFallFlying", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;canElytraFly(Lnet/minecraft/world/entity/LivingEntity;)Z"))
    private boolean travail$icarusFlies(boolean flies) {
        return flies || IcarusFlight.glides((LivingEntity) (Object) this);
    }

    @WrapOperation(method = "updateFallFlying", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;elytraFlightTick(Lnet/minecraft/world/entity/LivingEntity;I)Z"))
    private boolean travail$icarusFlightTick(ItemStack chest, LivingEntity entity, int ticks, Operation<Boolean> original) {
        // Reached only when something flies: a chest elytra wears as usual, the wings wear nothing.
        return !chest.canElytraFly(entity) || original.call(chest, entity, ticks);
    }
}
