/*
 * Calls EverlastingFlower.unequipped for the owning entity when an everlasting flower leaves a
 * non-cosmetic Curios slot. This happens either when setStackInSlot overwrites the slot or when a
 * real extractItem empties it. Both paths end in travail$cancelFlower, which resolves the slot
 * through the shadowed ctxBuilder. Replacing a flower with another flower is not treated as a
 * removal.
 */
package com.raltetra.mixin;

import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.registry.ModRegistry;

import java.util.function.Function;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.common.inventory.DynamicStackHandler;

/** Cancels the Flower on every removal path through the Curios stack handler. */
@Mixin(value = DynamicStackHandler.class, remap = false)
public abstract class CurioFlowerRemovalMixin extends ItemStackHandler
{
    /**
     * Shadowed from DynamicStackHandler; maps a slot index to the SlotContext that supplies the
     * wearer and the cosmetic flag.
     */
    @Shadow
    protected Function<Integer, SlotContext> ctxBuilder;

    @Override
    public void setStackInSlot(int slot, ItemStack stack)
    {
        // Evaluated before the super call, because the old stack is no longer readable once the
        // slot has been overwritten.
        var removed = getStackInSlot(slot).m_150930_(ModRegistry.EVERLASTING_FLOWER.get())
                && !stack.m_150930_(ModRegistry.EVERLASTING_FLOWER.get());

        super.setStackInSlot(slot, stack);

        if (removed)
            travail$cancelFlower(slot);
    }

    @Inject(method = "extractItem", at = @At("RETURN"))
    private void travail$extracted(int slot, int amount, boolean simulate, CallbackInfoReturnable<ItemStack> cir)
    {
        // Simulated extractions change nothing, and non-flower results need no handling.
        if (simulate || !cir.getReturnValue().m_150930_(ModRegistry.EVERLASTING_FLOWER.get()))
            return;

        // A partial extraction that leaves a flower in the slot keeps it equipped.
        if (!getStackInSlot(slot).m_150930_(ModRegistry.EVERLASTING_FLOWER.get()))
            travail$cancelFlower(slot);
    }

    @Unique
    private void travail$cancelFlower(int slot)
    {
        var context = ctxBuilder.apply(slot);

        // Cosmetic slots are skipped.
        if (!context.cosmetic())
            EverlastingFlower.unequipped(context.entity());
    }
}
