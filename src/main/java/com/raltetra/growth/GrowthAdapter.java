/*
 * Contract for a per-block growth handler: supports selects matching states, the optional checks
 * heavy and ready default to false and true, and attempt acts on the block.
 */
package com.raltetra.growth;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface GrowthAdapter {
    boolean supports(BlockState state);

    default boolean heavy(BlockState state) {
        return false;
    }

    default boolean ready(ServerLevel level, BlockPos pos, BlockState state) {
        return true;
    }

    void attempt(ServerLevel level, BlockPos pos, BlockState state);
}
