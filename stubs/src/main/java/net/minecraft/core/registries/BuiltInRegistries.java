// Stand-in for Minecraft's BuiltInRegistries: the registries this mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>("minecraft:air", Registries.ITEM);

    private BuiltInRegistries() {}
}
