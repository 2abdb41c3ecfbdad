// Stand-in for AE2's ICellWorkbenchItem: a cell the cell workbench configures.
package appeng.api.storage.cells;

public interface ICellWorkbenchItem {
}
