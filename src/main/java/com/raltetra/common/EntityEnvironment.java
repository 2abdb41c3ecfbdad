/*
 * Answers whether an entity is exposed to heat: burning, in lava, or touching a fire-tagged block
 * or magma. isInHeatHazard checks the cheap entity flags first and scans blocks only when both are
 * false.
 */
package com.raltetra.common;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Fire, lava and heat-block checks for an entity. */
public final class EntityEnvironment {

    public static boolean isBurning(Entity entity) {
        return entity.isOnFire();
    }

    public static boolean isInLava(Entity entity) {
        return entity.isInLava();
    }

    public static boolean isBurningOrInLava(Entity entity) {
        return isBurning(entity) || isInLava(entity);
    }

    /** Whether any loaded block overlapping the entity's slightly inflated box is fire or magma. */
    public static boolean touchesFireOrMagmaBlock(Entity entity) {
        // Inflating by 0.001 pulls blocks the box only touches, such as magma directly under an
        // entity standing on it, into the scan.
        AABB box = entity.getBoundingBox().inflate(0.001D);
        // Both corners are floored to block positions and included, so every block the inflated
        // box overlaps is visited.
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            // Blocks in unloaded chunks are skipped and count as no heat.
            if (!entity.level().hasChunkAt(pos)) continue;
            BlockState below = entity.level().getBlockState(pos);
            if (below.is(BlockTags.FIRE) || below.is(Blocks.MAGMA_BLOCK)) return true;
        }
        return false;
    }

    public static boolean isInHeatHazard(Entity entity) {
        return isBurningOrInLava(entity) || touchesFireOrMagmaBlock(entity);
    }

    private EntityEnvironment() {}
}
