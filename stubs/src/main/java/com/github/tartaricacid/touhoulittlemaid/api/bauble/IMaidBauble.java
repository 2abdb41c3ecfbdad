// Stand-in for Touhou Little Maid's IMaidBauble: only what this mod calls.
package com.github.tartaricacid.touhoulittlemaid.api.bauble;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.world.item.ItemStack;

/** The behaviour bound to an item worn in a maid's bauble slot. */
public interface IMaidBauble {
    default void onPutOn(EntityMaid maid, ItemStack stack) {}

    default void onTakeOff(EntityMaid maid, ItemStack stack) {}

    /** Whether the worn stack is sent to clients. */
    default boolean syncClient(EntityMaid maid, ItemStack stack) { return false; }
}
