package com.raltetra.item;

import com.raltetra.flourishing.ImmortalBud;

import net.minecraft.world.item.ItemStack;

/**
 * Whether a stack's damage may only go down (ImmortalBudDamageMixin). The Immortal Bud's mark is
 * the only protection in the tree.
 */
public final class ItemDurabilityProtection {
    public static boolean protects(ItemStack stack) {
        return ImmortalBud.marked(stack);
    }

    private ItemDurabilityProtection() {
    }
}
