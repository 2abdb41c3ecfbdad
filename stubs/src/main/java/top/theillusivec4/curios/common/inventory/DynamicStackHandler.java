// Stand-in for Curios' DynamicStackHandler: only what this mod calls (and its mixin targets).
package top.theillusivec4.curios.common.inventory;

import java.util.function.Function;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The stacks of one slot type, plus the previous stacks the change check compares against. In Curios it
 * extends NeoForge's ItemStackHandler, which has no stand-in yet; the members the mod reaches are here.
 */
public class DynamicStackHandler implements IDynamicStackHandler {
    protected NonNullList<ItemStack> stacks;
    protected NonNullList<ItemStack> previousStacks;
    protected Function<Integer, SlotContext> ctxBuilder;

    public DynamicStackHandler(int size, Function<Integer, SlotContext> ctxBuilder) {
        stacks = NonNullList.withSize(size, ItemStack.EMPTY);
        previousStacks = NonNullList.withSize(size, ItemStack.EMPTY);
        this.ctxBuilder = ctxBuilder;
    }

    @Override public int getSlots() { return stacks.size(); }
    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }
    /** Only stores the stack: equip and unequip hooks fire at the wearer's next change check. */
    @Override public void setStackInSlot(int slot, ItemStack stack) { stacks.set(slot, stack); }
    @Override public ItemStack getPreviousStackInSlot(int slot) { return previousStacks.get(slot); }
    @Override public void setPreviousStackInSlot(int slot, ItemStack stack) { previousStacks.set(slot, stack); }

    /** Takes up to amount items out of the slot, as NeoForge's ItemStackHandler does. */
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
