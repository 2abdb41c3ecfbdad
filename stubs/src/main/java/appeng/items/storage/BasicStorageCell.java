// Stand-in for AE2's BasicStorageCell: a storage cell item whose inventory lives in its ae2:storage_cell_inv component.
package appeng.items.storage;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.cells.IBasicCellItem;

import net.minecraft.world.item.Item;

public class BasicStorageCell extends Item implements IBasicCellItem {
    private final AEKeyType keyType;

    public BasicStorageCell(Properties properties, AEKeyType keyType) {
        super(properties);
        this.keyType = keyType;
    }

    @Override public AEKeyType getKeyType() { return keyType; }
}
