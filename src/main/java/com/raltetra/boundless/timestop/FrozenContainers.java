package com.raltetra.boundless.timestop;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Whether a menu shows a container that a time-stop field holds still. */
public final class FrozenContainers {
    /**
     * A menu is frozen when any of its slots belongs to a block entity inside a field or to a
     * frozen entity; a player's own inventory is neither.
     */
    public static boolean frozen(AbstractContainerMenu menu) {
        for (Slot slot : menu.slots) {
            if (slot.container instanceof BlockEntity block && block.getLevel() != null
                    && TimeStopManager.frozen(block.getLevel(), block.getBlockPos())) return true;
            if (slot.container instanceof Entity entity && TimeStopManager.frozen(entity)) return true;
        }
        return false;
    }

    private FrozenContainers() {
    }
}
