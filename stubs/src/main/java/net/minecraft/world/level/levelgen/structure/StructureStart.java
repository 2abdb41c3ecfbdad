// Stand-in for Minecraft's StructureStart: a placed structure, its pieces and their enclosing box.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    private final Structure structure;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public Structure getStructure() { return structure; }
    public List<StructurePiece> getPieces() { return pieces; }
    public boolean isValid() { return !pieces.isEmpty(); }

    public BoundingBox getBoundingBox() {
        // No pieces give an inverted box (mins MAX_VALUE, maxes MIN_VALUE); Minecraft's throws
        // instead and caches the box.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.getBoundingBox();
            minX = Math.min(minX, box.minX()); minY = Math.min(minY, box.minY()); minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX()); maxY = Math.max(maxY, box.maxY()); maxZ = Math.max(maxZ, box.maxZ());
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
