// Stand-in for AE2's PortableCellItem: a portable storage cell, its inventory in its ae2:storage_cell_inv component.
package appeng.items.tools.powered;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.cells.IBasicCellItem;

import net.minecraft.world.item.Item;

public class PortableCellItem extends Item implements IBasicCellItem {
    private final AEKeyType keyType;

    public PortableCellItem(Properties properties, AEKeyType keyType) {
        super(properties);
        this.keyType = keyType;
    }

    @Override public AEKeyType getKeyType() { return keyType; }
}
