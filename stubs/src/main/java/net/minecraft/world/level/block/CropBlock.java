// Stand-in for Minecraft's CropBlock: a crop of eight ages (0 to 7) that grows on a random tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);

    public CropBlock() {
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    public int getMaxAge() { return 7; }

    public int getAge(BlockState state) { return state.getValue(AGE); }

    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(AGE, age); }

    @Override
    public boolean isRandomlyTicking(BlockState state) { return getAge(state) < getMaxAge(); }

    /** Vanilla's chance with a growth speed of 1 (the stand-in has no farmland and full light): 1 in 26. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = getAge(state);
        if (age < getMaxAge() && random.nextInt(26) == 0) level.setBlock(pos, getStateForAge(age + 1), 2);
    }
}
