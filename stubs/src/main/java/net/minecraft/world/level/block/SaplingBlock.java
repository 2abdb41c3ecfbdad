// Stand-in for Minecraft's SaplingBlock: stage 0 and 1; a random tick advances it 1 time in 7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block {
    private final BlockState grown = new BlockState(this);

    public int getStage(BlockState state) { return state == grown ? 1 : 0; }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return true; }

    /** Stage 0 becomes stage 1; at stage 1 the tree would grow, and the stand-in has no world generation to place it. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(7) == 0 && getStage(state) == 0) level.setBlock(pos, grown, 4);
    }
}
