/*
 * Forwards grid support checks and take actions to com.raltetra.abyss.copy.FluidCrafting.
 */
package com.raltetra.compat.fluid;

import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;

public final class FluidCrafting {
    public static boolean supported(CraftingContainer grid) {
        return com.raltetra.abyss.copy.FluidCrafting.supported(grid);
    }

    /**
     * The action, the rejected fallback and the result pass through unchanged; the delegate
     * decides which value comes back.
     */
    public static <T> T take(AbstractContainerMenu menu, Player player, Supplier<T> action, T rejected) {
        return com.raltetra.abyss.copy.FluidCrafting.take(menu, player, action, rejected);
    }

    private FluidCrafting() {
    }
}
