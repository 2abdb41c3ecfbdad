// Stand-in for Touhou Little Maid's main class: the maid type, the bauble payload and the two soul items, registered when the host loads the mod.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.network.message.SyncBaublePackage;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TouhouLittleMaid {
    static {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid"), EntityMaid.TYPE);
        SyncBaublePackage.register(new PayloadRegistrar("1"));
        // The smart slab, empty and holding a maid's soul.
        for (String soul : new String[] {"smart_slab_init", "smart_slab_has_maid"})
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("touhou_little_maid", soul), new Item(new Item.Properties()));
    }

    private TouhouLittleMaid() {}
}
