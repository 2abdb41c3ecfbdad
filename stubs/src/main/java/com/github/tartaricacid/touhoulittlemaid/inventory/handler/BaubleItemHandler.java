// Stand-in for Touhou Little Maid's BaubleItemHandler: a maid's bauble slots; taking a bauble off or putting one on calls its behaviour.
package com.github.tartaricacid.touhoulittlemaid.inventory.handler;

import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

public class BaubleItemHandler extends ItemStackHandler {
    private final EntityMaid maid;
    /** What each slot held when last told, to know what was taken off. */
    private final NonNullList<ItemStack> worn;

    public BaubleItemHandler(EntityMaid maid, int size) {
        super(size);
        this.maid = maid;
        this.worn = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** Only items bound as baubles go in. */
    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return BaubleManager.getBauble(stack) != null; }

    @Override
    public int getSlotLimit(int slot) { return 1; }

    @Override
    protected void onContentsChanged(int slot) {
        ItemStack old = worn.get(slot);
        ItemStack now = getStackInSlot(slot);
        if (old == now) return;
        worn.set(slot, now);
        IMaidBauble off = old.isEmpty() ? null : BaubleManager.getBauble(old);
        if (off != null) off.onTakeOff(maid, old);
        IMaidBauble on = now.isEmpty() ? null : BaubleManager.getBauble(now);
        if (on != null) on.onPutOn(maid, now);
    }
}
