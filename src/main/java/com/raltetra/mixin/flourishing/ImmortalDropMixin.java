/*
 * Cancels fire damage to an item entity whose stack ImmortalBud.protectsDrop accepts, before hurt
 * does anything.
 */
package com.raltetra.mixin.flourishing;

import com.raltetra.flourishing.ImmortalBud;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A dropped Immortal Bud, or an item it marked, is not destroyed by fire or lava. */
@Mixin(value = ItemEntity.class, remap = false)
public abstract class ImmortalDropMixin {
    @Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
    private void travail$protect(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // The fire tag is tested first, so protectsDrop runs only for fire damage; returning false
        // at the head skips the rest of hurt, leaving the item entity as it was.
        if (source.is(DamageTypeTags.IS_FIRE) && ImmortalBud.protectsDrop(((ItemEntity) (Object) this).getItem())) cir.setReturnValue(false);
    }
}
