// Stand-in for AE2's AEItems: the cells, registered when the host loads the mod.
package appeng.core.definitions;

import appeng.api.stacks.AEKeyType;
import appeng.items.storage.BasicStorageCell;
import appeng.items.storage.CreativeCellItem;
import appeng.items.storage.ViewCellItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AEItems {
    /**
     * Plain Items registered into the item registry when this class loads; AE2's AEItems holds
     * item definitions registered during mod loading.
     */
    public static final Item ITEM_CELL_1K = register("item_storage_cell_1k", new BasicStorageCell(new Item.Properties().stacksTo(1), AEKeyType.items()));
    public static final Item FLUID_CELL_1K = register("fluid_storage_cell_1k", new BasicStorageCell(new Item.Properties().stacksTo(1), AEKeyType.fluids()));
    public static final Item CREATIVE_CELL = register("creative_storage_cell", new CreativeCellItem(new Item.Properties().stacksTo(1)));
    public static final Item VIEW_CELL = register("view_cell", new ViewCellItem(new Item.Properties().stacksTo(1)));

    static {
        // The mod's components are known from its start, so saved cells load them.
        java.util.Objects.requireNonNull(AEComponents.STORAGE_CELL_INV);
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("ae2", path), item);
    }

    private AEItems() {}
}
