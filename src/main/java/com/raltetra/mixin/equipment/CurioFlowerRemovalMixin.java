/*
 * Ends the everlasting flower's effect by hooking the Curios dynamic stack handler at the two
 * points where a stack can leave a slot. One is a direct setStackInSlot that swaps a flower for
 * anything else. The other is a real, non-simulated extractItem call. Both paths call one helper,
 * which builds the slot's context and notifies EverlastingFlower only for non-cosmetic slots.
 */
package com.raltetra.mixin.equipment;

import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

/// Ends the everlasting flower's effect when it leaves a non-cosmetic curio slot.
@Mixin(value = DynamicStackHandler.class, remap = false)
public abstract class CurioFlowerRemovalMixin extends ItemStackHandler
{
    /**
     * Maps a slot index to its SlotContext, which supplies the wearing entity and the cosmetic
     * flag.
     */
    @Shadow protected Function<Integer, SlotContext> ctxBuilder;

    /// Cancels the flower when it is replaced by anything that is not a flower.
    @Override
    public void setStackInSlot(int slot, ItemStack stack)
    {
        // This must be checked before the super call, because the old stack is gone once it is
        // overwritten. Swapping one flower for another flower does not count as a removal.
        var replaced = RegisteredItems.is(getStackInSlot(slot), ModRegistry.EVERLASTING_FLOWER)
                && !RegisteredItems.is(stack, ModRegistry.EVERLASTING_FLOWER);
        super.setStackInSlot(slot, stack);

        if (replaced)
        {
            travail$cancelFlower(slot);
        }
    }

    /// Cancels the flower when it is taken out through extractItem.
    @Inject(method = "extractItem", at = @At("RETURN"))
    private void travail$extracted(int slot, int amount, boolean simulate,
            CallbackInfoReturnable<ItemStack> cir)
    {
        // Simulated extraction changes nothing, so it is ignored. The slot is checked after the
        // extraction, so a partial extract that leaves a flower behind does not cancel the effect.
        if (!simulate && RegisteredItems.is(cir.getReturnValue(), ModRegistry.EVERLASTING_FLOWER)
                && !RegisteredItems.is(getStackInSlot(slot), ModRegistry.EVERLASTING_FLOWER))
        {
            travail$cancelFlower(slot);
        }
    }

    @Unique
    private void travail$cancelFlower(int slot)
    {
        // The helper runs only after the slot has already changed. Both callers rely on that
        // order.
        var context = ctxBuilder.apply(slot);
        if (!context.cosmetic())
        {
            EverlastingFlower.unequipped(context.entity());
        }
    }
}
