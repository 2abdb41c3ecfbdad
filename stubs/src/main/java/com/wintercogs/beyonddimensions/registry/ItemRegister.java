// Stand-in for Beyond Dimensions' ItemRegister: the matter ball, registered when the host loads the mod.
package com.wintercogs.beyonddimensions.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemRegister {
    public static final Item MATTER_COMPRESS_BALL = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("beyonddimensions", "matter_compress_ball"), new Item(new Item.Properties().stacksTo(1)));

    static {
        // The ball's slots are known from the mod's start, so saved balls load them.
        java.util.Objects.requireNonNull(DataComponentRegister.ISTACK_SLOTS);
    }

    private ItemRegister() {}
}
