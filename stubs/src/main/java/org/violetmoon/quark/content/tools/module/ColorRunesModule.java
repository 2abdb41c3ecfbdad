// Stand-in for Quark's ColorRunesModule: which items a color rune can be applied to (an enchanted one), its rune recipe and the rune an item carries.
package org.violetmoon.quark.content.tools.module;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;

import org.violetmoon.quark.content.tools.base.RuneColor;

public class ColorRunesModule {
    /** The rune an item carries, saved with it. */
    public static final DataComponentType<RuneColor> RUNE_COLOR = new DataComponentType<>("quark:rune_color",
            color -> StringTag.valueOf(color.name()), tag -> RuneColor.valueOf(tag.getAsString()));

    public static boolean canHaveRune(ItemStack stack) {
        var enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.keySet().isEmpty();
    }

    /** The rune recipe's result: a copy of an item that can have a rune, carrying the colour; nothing for any other item. */
    public static ItemStack withRune(ItemStack stack, RuneColor color) {
        if (!canHaveRune(stack)) return ItemStack.EMPTY;
        ItemStack result = stack.copy();
        result.set(RUNE_COLOR, color);
        return result;
    }

    /** The rune applied to the item, or null. */
    public static RuneColor getAppliedStackColor(ItemStack stack) { return stack.get(RUNE_COLOR); }
}
