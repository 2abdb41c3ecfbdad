// Stand-in for NeoForge's Tags: only what this mod calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Tags {
    /**
     * Holds only the shear tag; NeoForge's Tags.Items defines many more.
     */
    public static final class Items {
        public static final TagKey<Item> TOOLS_SHEAR = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools/shear"));

        private Items() {}
    }

    private Tags() {}
}
