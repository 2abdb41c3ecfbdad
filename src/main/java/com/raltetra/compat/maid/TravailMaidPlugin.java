/*
 * Loaded as a maid extension, this binds each item from MaidAccessoryRuntime.items() to an
 * anonymous bauble handler. Both putting an item on and taking it off end in
 * MaidAccessoryRuntime.equipmentChanged; taking it off first runs item-specific cleanup.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.api.bauble.IMaidBauble;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.item.bauble.BaubleManager;
import com.raltetra.flourishing.EverlastingFlower;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;
import com.raltetra.underworld.Kagotsurube;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

@LittleMaidExtension
public final class TravailMaidPlugin implements ILittleMaid {
    @Override
    public void bindMaidBauble(BaubleManager manager) {
        // items() is read once, when the manager asks for bindings; this loop gives no handler to
        // an item that appears later.
        for (Item item : MaidAccessoryRuntime.items()) {
            manager.bind(item, new IMaidBauble() {
                @Override
                public boolean syncClient(EntityMaid maid, ItemStack stack) { return true; }

                @Override
                public void onPutOn(EntityMaid maid, ItemStack stack) {
                    MaidAccessoryRuntime.equipmentChanged(maid, stack);
                }

                @Override
                public void onTakeOff(EntityMaid maid, ItemStack stack) {
                    // Cleanup for KAGOTSURUBE and EVERLASTING_FLOWER runs before equipmentChanged,
                    // so the shared refresh comes after their state is cleared.
                    if (RegisteredItems.is(stack, ModRegistry.KAGOTSURUBE)) Kagotsurube.clear(maid);
                    if (RegisteredItems.is(stack, ModRegistry.EVERLASTING_FLOWER)) EverlastingFlower.unequipped(maid);
                    MaidAccessoryRuntime.equipmentChanged(maid, stack);
                }
            });
        }
    }
}
