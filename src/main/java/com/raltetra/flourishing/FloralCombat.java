package com.raltetra.flourishing;

import com.raltetra.config.FlourishingItemsConfig;

import net.minecraft.world.item.ItemStack;

/** Flower values of a worn crown (A Corner of Spring). */
public final class FloralCombat {
    /**
     * The configured value of the flower while it is active on the crown (enabled, among the
     * crown's first three distinct flowers); 0 otherwise, also for an empty stack.
     */
    public static double value(ItemStack crown, Flower flower) {
        return FlowerData.active(crown, flower) ? FlourishingItemsConfig.value(flower) : 0D;
    }

    private FloralCombat() {
    }
}
