// Stand-in for Sophisticated Backpacks' ModItems: the backpack, registered when the host loads the mod.
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

public final class ModItems {
    public static final Item BACKPACK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("sophisticatedbackpacks", "backpack"), new BackpackItem(new Item.Properties().stacksTo(1)));

    static {
        // The backpack's storage id is known from the mod's start, so saved backpacks load it.
        java.util.Objects.requireNonNull(net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents.STORAGE_UUID);
    }

    private ModItems() {}
}
