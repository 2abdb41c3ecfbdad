// Stand-in for the Curios API's IDynamicStackHandler: only what this mod calls.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * The stacks of one slot type (or of its cosmetic row). In Curios it extends NeoForge's
 * IItemHandlerModifiable, which has no stand-in yet, so the used item-handler members are declared here.
 * The previous stacks are what the wearer's last change check saw; equip and unequip hooks fire when
 * a slot's stack no longer matches them.
 */
public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    // Used by the launcher's unequip.
    ItemStack extractItem(int slot, int amount, boolean simulate);

    ItemStack getPreviousStackInSlot(int slot);

    void setPreviousStackInSlot(int slot, ItemStack stack);
}
