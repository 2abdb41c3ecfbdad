// Stand-in for AE2's AEItemKey: an item with its components, without a count.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) { this.stack = stack; }

    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1)); }

    public ItemStack toStack() { return stack.copy(); }

    @Override public AEKeyType getType() { return AEKeyType.items(); }

    @Override CompoundTag toTag() {
        CompoundTag tag = (CompoundTag) stack.save(null);
        tag.remove("count");
        tag.putString("#t", "ae2:i");
        return tag;
    }

    static AEItemKey fromTag(CompoundTag tag) {
        CompoundTag copy = tag.copy();
        copy.putInt("count", 1);
        return of(ItemStack.parseOptional(null, copy));
    }

    @Override public boolean equals(Object other) { return other instanceof AEItemKey key && ItemStack.isSameItemSameComponents(stack, key.stack); }

    /**
     * Hashes only the item, whereas AE2's AEItemKey also hashes the stack's components.
     */
    @Override public int hashCode() { return stack.getItem().hashCode(); }

    @Override public String toString() { return stack.toString(); }
}
