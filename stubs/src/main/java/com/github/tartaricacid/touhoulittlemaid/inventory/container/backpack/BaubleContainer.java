// Stand-in for Touhou Little Maid's BaubleContainer: the maid's bauble page, one slot per bauble slot.
package com.github.tartaricacid.touhoulittlemaid.inventory.container.backpack;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.items.SlotItemHandler;

public class BaubleContainer {
    private final List<Slot> slots = new ArrayList<>();

    public BaubleContainer(EntityMaid maid) {
        for (int i = 0; i < maid.getMaidBauble().getSlots(); i++) slots.add(new BaubleSlot(maid, i, 8 + i * 18, 18));
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** A bauble slot of one maid. */
    public static class BaubleSlot extends SlotItemHandler {
        private final EntityMaid maid;

        public BaubleSlot(EntityMaid maid, int index, int x, int y) {
            super(maid.getMaidBauble(), index, x, y);
            this.maid = maid;
        }
    }
}
