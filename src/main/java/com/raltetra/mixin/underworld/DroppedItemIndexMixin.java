/*
 * Mirrors item entities into DroppedItemIndex by hooking EntityLookup. After the lookup adds or
 * removes an entity, an ItemEntity is passed to the index, and other entity kinds are ignored.
 */
package com.raltetra.mixin.underworld;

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
    @Inject(method = "add", at = @At("RETURN"))
    private void travail$added(EntityAccess entity, CallbackInfo ci) {
        // Injected at RETURN, so the index is told only after the lookup's own add finished
        // without throwing.
        if (entity instanceof ItemEntity item) {
            DroppedItemIndex.added(item);
        }
    }

    /**
     * The same RETURN timing means an item leaves the index only after the lookup has finished
     * removing it.
     */
    @Inject(method = "remove", at = @At("RETURN"))
    private void travail$removed(EntityAccess entity, CallbackInfo ci) {
        if (entity instanceof ItemEntity item) {
            DroppedItemIndex.removed(item);
        }
    }
}
