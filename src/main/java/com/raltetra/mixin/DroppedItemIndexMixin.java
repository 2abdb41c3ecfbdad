/*
 * Hooks the end of EntityLookup's add and remove so that each ItemEntity going through either call
 * is reported to DroppedItemIndex. Other entity types pass through without any effect.
 */
package com.raltetra.mixin;

import com.raltetra.underworld.DroppedItemIndex;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityLookup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityLookup.class)
public abstract class DroppedItemIndexMixin {
    /**
     * Injected at every return of add, so the index hears of the item only after the lookup's own
     * code has run.
     */
    @Inject(method = "add", at = @At("RETURN"))
    private void travail$added(EntityAccess entity, CallbackInfo ci) {
        if (entity instanceof ItemEntity item) DroppedItemIndex.added(item);
    }

    @Inject(method = "remove", at = @At("RETURN"))
    private void travail$removed(EntityAccess entity, CallbackInfo ci) {
        if (entity instanceof ItemEntity item) DroppedItemIndex.removed(item);
    }
}
