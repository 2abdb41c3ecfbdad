// Stand-in for Minecraft's SaplingBlock: stage 0 and 1; a random tick advances it 1 time in 7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block {
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 1);

    public SaplingBlock() {
        registerDefaultState(defaultBlockState().setValue(STAGE, 0));
    }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return true; }

    /** Stage 0 becomes stage 1; at stage 1 the tree would grow, and the stand-in has no world generation to place it. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(7) == 0 && state.getValue(STAGE) == 0) level.setBlock(pos, state.setValue(STAGE, 1), 4);
    }
}
