// Stand-in for Minecraft's PistonBaseBlock: a (non-sticky) piston whose block event 0 pushes the line in front one step.
// The stand-in has no redstone, piston head or moving blocks: the block event is what the host runs.
package net.minecraft.world.level.block.piston;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class PistonBaseBlock extends Block {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    /** The host's blocks a piston cannot move (push reaction BLOCK, unbreakable or with a block entity), as in Minecraft. */
    private static final Set<String> IMMOVABLE = Set.of("obsidian", "reinforced_deepslate", "bedrock", "barrier", "command_block",
            "chain_command_block", "repeating_command_block", "structure_block", "jigsaw", "end_portal_frame", "end_portal",
            "end_gateway", "nether_portal", "spawner", "chest", "furnace", "light");
    /** The host's blocks a piston breaks (push reaction DESTROY). */
    private static final Set<String> DESTROYED = Set.of("poppy", "rose_bush", "fire", "soul_fire", "water", "lava");

    public PistonBaseBlock() {
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    /** Event 0 extends; a non-sticky piston's retraction moves nothing. */
    @Override
    public boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        return id != 0 || moveBlocks(level, pos, state.getValue(FACING), true);
    }

    private boolean moveBlocks(Level level, BlockPos pos, Direction facing, boolean extending) {
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, facing, extending);
        if (!resolver.resolve()) return false;
        Direction move = extending ? facing : facing.getOpposite();
        List<BlockState> moved = resolver.getToPush().stream().map(level::getBlockState).toList();
        for (BlockPos destroyed : resolver.getToDestroy()) level.setBlock(destroyed, Blocks.AIR.defaultBlockState(), 18);
        for (BlockPos from : resolver.getToPush()) level.setBlock(from, Blocks.AIR.defaultBlockState(), 2);
        for (int i = 0; i < moved.size(); i++) level.setBlock(resolver.getToPush().get(i).relative(move), moved.get(i), 2);
        return true;
    }

    /** Whether a piston may move the block (or, with allowDestroy, break it). */
    public static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction movement, boolean allowDestroy, Direction pistonFacing) {
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) return false;
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();
        if (IMMOVABLE.contains(id)) return false;
        return !DESTROYED.contains(id) || allowDestroy;
    }
}
