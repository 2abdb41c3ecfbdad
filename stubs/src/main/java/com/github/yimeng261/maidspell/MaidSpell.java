// Stand-in for MaidSpell's main class: the four flowers of Nature's Crown as items, registered when the host loads the mod (its structures are declared in its data, worldgen/structure).
package com.github.yimeng261.maidspell;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class MaidSpell {
    static {
        for (String flower : new String[] {"jingxu_youlan", "scarlet_zhuhua", "star_glow_flower_cluster", "yue_linglan"})
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("touhou_little_maid_spell", flower), new Item(new Item.Properties()));
    }

    private MaidSpell() {}
}
