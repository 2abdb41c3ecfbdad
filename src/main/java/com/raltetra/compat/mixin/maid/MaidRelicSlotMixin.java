package com.raltetra.compat.mixin.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;
import com.raltetra.compat.maid.MaidAccessoryRuntime;
import com.raltetra.item.UnderworldRelicItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Restrict relics in a maid's bauble slots.
 *
 * <p>Non-banner relics are refused on the server while the maid's relic phase is 0, and
 * each relic item may occupy only one of the maid's bauble slots.
 */
@Mixin(targets = "com.github.tartaricacid.touhoulittlemaid.inventory.container.backpack.BaubleContainer$BaubleSlot")
public abstract class MaidRelicSlotMixin extends SlotItemHandler {

    /**
     * The maid that owns this slot, read from the target class's final field.
     */
    @Shadow(remap = false) @Final private EntityMaid maid;

    /**
     * Mixin classes are never constructed; this only satisfies the SlotItemHandler superclass for
     * compilation.
     */
    private MaidRelicSlotMixin(IItemHandler handler, int slot, int x, int y) {
        super(handler, slot, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (stack.getItem() instanceof UnderworldRelicItem relic) {
            // The relic-phase gate is checked on the server only.
            if (!relic.banner && !this.maid.level().isClientSide
                    && MaidAccessoryRuntime.relicPhase(this.maid) == 0) {
                return false;
            }

            // Refuse the relic if another slot already holds the same item.
            BaubleItemHandler inventory = this.maid.getMaidBauble();

            // This slot's own index is skipped, so the item it already holds never blocks a
            // placement.
            for (int i = 0; i < inventory.getSlots(); i++) {
                if (i != this.getSlotIndex() && inventory.getStackInSlot(i).is(stack.getItem())) {
                    return false;
                }
            }
        }

        // Non-relics, and relics that pass both checks, still go through the handler's normal
        // placement rules.
        return super.mayPlace(stack);
    }
}
