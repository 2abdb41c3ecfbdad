// Stand-in for Minecraft's CropBlock: a crop of eight ages (0 to 7) that grows on a random tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    // One state an age; the state's index is its age.
    private final BlockState[] states = new BlockState[8];

    public CropBlock() {
        for (int age = 0; age < states.length; age++) states[age] = new BlockState(this);
    }

    @Override
    public BlockState defaultBlockState() { return states[0]; }

    public int getMaxAge() { return states.length - 1; }

    public int getAge(BlockState state) { return java.util.Arrays.asList(states).indexOf(state); }

    public BlockState getStateForAge(int age) { return states[age]; }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return getAge(state) < getMaxAge(); }

    /** Vanilla's chance with a growth speed of 1 (the stand-in has no farmland and full light): 1 in 26. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = getAge(state);
        if (age < getMaxAge() && random.nextInt(26) == 0) level.setBlock(pos, getStateForAge(age + 1), 2);
    }
}
