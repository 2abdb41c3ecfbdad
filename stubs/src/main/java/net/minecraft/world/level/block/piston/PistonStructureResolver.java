// Stand-in for Minecraft's PistonStructureResolver: the blocks a piston moves and destroys (a straight line; the stand-in has no sticky blocks).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PistonStructureResolver {
    private static final int MAX_PUSH_DEPTH = 12;
    private final Level level;
    private final BlockPos pistonPos;
    private final boolean extending;
    private final BlockPos startPos;
    private final Direction pushDirection;
    private final Direction pistonDirection;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction pistonDirection, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.pistonDirection = pistonDirection;
        this.extending = extending;
        // Extending pushes the block in front; retracting pulls the one the head touches.
        pushDirection = extending ? pistonDirection : pistonDirection.getOpposite();
        startPos = extending ? pistonPos.relative(pistonDirection) : pistonPos.relative(pistonDirection, 2);
    }

    /** Whether the piston can move: the line from the start holds at most 12 pushable blocks before air or a destroyable block. */
    public boolean resolve() {
        toPush.clear();
        toDestroy.clear();
        BlockState start = level.getBlockState(startPos);
        if (!PistonBaseBlock.isPushable(start, level, startPos, pushDirection, false, pistonDirection)) {
            if (extending && PistonBaseBlock.isPushable(start, level, startPos, pushDirection, true, pistonDirection)) {
                toDestroy.add(startPos);
                return true;
            }
            return false;
        }
        for (BlockPos pos = startPos; ; pos = pos.relative(pushDirection)) {
            BlockState state = level.getBlockState(pos);
            if (state.is(Blocks.AIR)) return true;
            if (!PistonBaseBlock.isPushable(state, level, pos, pushDirection, true, pushDirection) || pos.equals(pistonPos)) return false;
            if (!PistonBaseBlock.isPushable(state, level, pos, pushDirection, false, pushDirection)) {
                toDestroy.add(pos);
                return true;
            }
            if (toPush.size() >= MAX_PUSH_DEPTH) return false;
            toPush.add(pos);
        }
    }

    public List<BlockPos> getToPush() { return toPush; }

    public List<BlockPos> getToDestroy() { return toDestroy; }
}
