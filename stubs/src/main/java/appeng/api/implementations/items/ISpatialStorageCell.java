// Stand-in for AE2's ISpatialStorageCell: a cell that stores a region of the world.
package appeng.api.implementations.items;

public interface ISpatialStorageCell {
}
