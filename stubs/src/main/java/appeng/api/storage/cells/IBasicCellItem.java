// Stand-in for AE2's IBasicCellItem: a storage cell of one key type.
package appeng.api.storage.cells;

import appeng.api.stacks.AEKeyType;

public interface IBasicCellItem extends ICellWorkbenchItem {
    AEKeyType getKeyType();
}
