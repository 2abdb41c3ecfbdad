// Stand-in for Minecraft's RedstoneLampBlock: lit while a neighbour powers it; it goes out a scheduled tick (4) after the power does.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class RedstoneLampBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public RedstoneLampBlock() {
        // This stub only ever starts a lamp unlit, even beside power, while Minecraft's lamp is
        // placed already lit when a neighbour powers it.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
        if (level.isClientSide) return;
        boolean lit = state.getValue(LIT);
        if (lit == level.hasNeighborSignal(pos)) return;
        if (lit) level.scheduleTick(pos, this, 4);
        else level.setBlock(pos, state.setValue(LIT, true), 2);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(LIT) && !level.hasNeighborSignal(pos)) level.setBlock(pos, state.setValue(LIT, false), 2);
    }
}
