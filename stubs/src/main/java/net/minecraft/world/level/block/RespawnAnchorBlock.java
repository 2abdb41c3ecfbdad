// Stand-in for Minecraft's RespawnAnchorBlock: a full block a respawn point can be set on; it has no charges.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RespawnAnchorBlock extends Block {
    /** The first spot beside the block, then on top of it, where the entity's standing box is free and has ground below. */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, Level level, BlockPos pos) {
        for (int dy : new int[] {0, 1})
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos spot = pos.offset(dx, dy, dz);
                    Vec3 feet = Vec3.atBottomCenterOf(spot);
                    if ((dx != 0 || dz != 0 || dy == 1) && level.getBlockState(spot.offset(0, -1, 0)).blocksMotion()
                            && level.noCollision(null, type.getDimensions().makeBoundingBox(feet)))
                        return Optional.of(feet);
                }
        return Optional.empty();
    }
}
