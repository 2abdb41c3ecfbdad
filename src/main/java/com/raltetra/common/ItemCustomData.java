package com.raltetra.common;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reads and edits an item's CUSTOM_DATA. Copies of a stack share their component values, so read()
 * first gives the stack its own copy: the returned tag is live for this stack alone, and editing it
 * never changes a stack it was copied from or to.
 */
public final class ItemCustomData {
    /** The stack's live custom data tag; an empty tag (not attached) when it has none. */
    public static CompoundTag read(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return new CompoundTag();
        CustomData own = CustomData.of(data.getUnsafe());
        stack.set(DataComponents.CUSTOM_DATA, own);
        return own.getUnsafe();
    }

    public static void update(ItemStack stack, Consumer<CompoundTag> edit) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, edit);
    }

    private ItemCustomData() {
    }
}
