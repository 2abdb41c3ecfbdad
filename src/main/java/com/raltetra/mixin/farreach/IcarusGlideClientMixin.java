package com.raltetra.mixin.farreach;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.raltetra.farreach.icarus.IcarusFlight;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The client starts a glide on the jump key: the Wings of Icarus count as a chest item that flies there too, unless Caelus denies it. */
@Mixin(LocalPlayer.class)
public abstract class IcarusGlideClientMixin {
    @ModifyExpressionValue(method = "aiStep", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/item/ItemStack;canElytraFly(Lnet/minecraft/world/entity/LivingEntity;)Z"))
    private boolean travail$icarusFlies(boolean flies) {
        return flies || IcarusFlight.glides((LocalPlayer) (Object) this);
    }
}
