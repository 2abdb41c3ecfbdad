package com.raltetra.item;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The shared summary lines of the mod's item tooltips. The client sets the generator (its theme
 * tooltips); on a server it adds nothing.
 */
public final class ItemSummary {
    public static BiConsumer<ItemStack, List<Component>> generator = (stack, tooltip) -> {};

    public static void append(ItemStack stack, List<Component> tooltip) {
        generator.accept(stack, tooltip);
    }

    private ItemSummary() {
    }
}
