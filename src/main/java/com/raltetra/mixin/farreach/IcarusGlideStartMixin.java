package com.raltetra.mixin.farreach;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.raltetra.farreach.icarus.IcarusFlight;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Lets the Wings of Icarus start a glide, as an elytra in the chest slot would, unless Caelus denies it. */
@Mixin(Player.class)
public abstract class IcarusGlideStartMixin {
    @ModifyExpressionValue(method = "tryToStartFallFlying", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;canElytraFly(Lnet/minecraft/world/entity/LivingEntity;)Z"))
    private boolean travail$icarusFlies(boolean flies) {
        return flies || IcarusFlight.glides((Player) (Object) this);
    }
}
