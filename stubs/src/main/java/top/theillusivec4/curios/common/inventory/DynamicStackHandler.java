// Stand-in for Curios' DynamicStackHandler: only what this mod calls (and its mixin targets).
package top.theillusivec4.curios.common.inventory;

import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The stacks of one slot type (NeoForge's ItemStackHandler), plus the previous stacks the change check
 * compares against.
 */
public class DynamicStackHandler extends net.neoforged.neoforge.items.ItemStackHandler implements IDynamicStackHandler {
    protected NonNullList<ItemStack> previousStacks;
    protected Function<Integer, SlotContext> ctxBuilder;

    public DynamicStackHandler(int size, Function<Integer, SlotContext> ctxBuilder) {
        super(size);
        previousStacks = NonNullList.withSize(size, ItemStack.EMPTY);
        this.ctxBuilder = ctxBuilder;
    }

    // setStackInSlot only stores the stack: equip and unequip hooks fire at the wearer's next change check.
    @Override public ItemStack getPreviousStackInSlot(int slot) { return previousStacks.get(slot); }
    @Override public void setPreviousStackInSlot(int slot, ItemStack stack) { previousStacks.set(slot, stack); }

    /** Takes up to amount items out of the slot, as NeoForge's ItemStackHandler does (declared here for the mod's mixin). */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = getStackInSlot(slot);
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, existing.getCount());
        if (!simulate) setStackInSlot(slot, taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
        return existing.copyWithCount(taken);
    }

    /** Stand-in host: changes the slot count, keeping the stacks (and previous stacks) that still fit. */
    public void resize(int size) {
        stacks = resized(stacks, size);
        previousStacks = resized(previousStacks, size);
    }

    private static NonNullList<ItemStack> resized(NonNullList<ItemStack> old, int size) {
        NonNullList<ItemStack> list = NonNullList.withSize(size, ItemStack.EMPTY);
        for (int i = 0; i < Math.min(size, old.size()); i++) list.set(i, old.get(i));
        return list;
    }
}
