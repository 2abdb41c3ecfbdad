// Stand-in for AE2's CreativeCellItem: a cell that supplies the keys of its config without end.
package appeng.items.storage;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.core.definitions.AEComponents;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CreativeCellItem extends Item implements ICellWorkbenchItem {
    public CreativeCellItem(Properties properties) { super(properties); }

    /** The configured keys (its ae2:storage_cell_config_inv component). */
    public Map<AEKey, Long> getConfigInventory(ItemStack stack) {
        Map<AEKey, Long> config = new LinkedHashMap<>();
        for (GenericStack entry : stack.getOrDefault(AEComponents.STORAGE_CELL_CONFIG_INV, List.<GenericStack>of())) config.put(entry.what(), entry.amount());
        return config;
    }
}
