// Stand-in for AE2's ViewCellItem: a cell that filters a terminal's view and stores nothing.
package appeng.items.storage;

import appeng.api.storage.cells.ICellWorkbenchItem;

import net.minecraft.world.item.Item;

public class ViewCellItem extends Item implements ICellWorkbenchItem {
    public ViewCellItem(Properties properties) { super(properties); }
}
