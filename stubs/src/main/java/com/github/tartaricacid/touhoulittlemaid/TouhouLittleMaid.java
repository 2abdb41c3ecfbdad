// Stand-in for Touhou Little Maid's main class: the maid type and the bauble payload, registered when the host loads the mod.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.network.message.SyncBaublePackage;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class TouhouLittleMaid {
    static {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid"), EntityMaid.TYPE);
        SyncBaublePackage.register(new PayloadRegistrar("1"));
    }

    private TouhouLittleMaid() {}
}
