// Stand-in for Quark's ColorRunesModule: which items a color rune can be applied to (an enchanted one).
package org.violetmoon.quark.content.tools.module;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

public class ColorRunesModule {
    public static boolean canHaveRune(ItemStack stack) {
        var enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.keySet().isEmpty();
    }
}
