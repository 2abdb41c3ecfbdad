package com.raltetra.mixin.timestop;

import com.raltetra.boundless.timestop.FrozenBlockEvents;
import com.raltetra.boundless.timestop.FrozenBlockTasks;
import com.raltetra.boundless.timestop.TimeStopManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockEventData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds piston block events that touch a TIME STOP frozen position and cancels the whole movement attempt.
 */
@Mixin(PistonBaseBlock.class)
public abstract class TimeStopPistonMixin {

    /**
     * Event 0 is treated as extension; any other event value is resolved as a retraction.
     */
    @Inject(method = "triggerEvent", at = @At("HEAD"), cancellable = true)
    private void travail$event(BlockState state, Level level, BlockPos pos, int event, int data,
                               CallbackInfoReturnable<Boolean> callback) {
        Direction face = state.getValue(PistonBaseBlock.FACING);
        boolean extend = event == 0;
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, face, extend);
        // A blocked event returns false on every side, but it is held for replay only on a server
        // level.
        if (travail$blocked(level, pos, face, extend, resolver)) {
            Direction move = extend ? face : face.getOpposite();
            if (level instanceof ServerLevel server) {
                // The gates cover every position checked above, so the held event depends on every
                // affected position.
                Set<BlockPos> gates = new HashSet<>();
                gates.add(pos);
                gates.add(pos.relative(face));
                gates.addAll(resolver.getToPush());
                for (BlockPos block : resolver.getToPush()) gates.add(block.relative(move));
                gates.addAll(resolver.getToDestroy());
                FrozenBlockEvents.get(server).hold(new BlockEventData(pos, state.getBlock(), event, data), gates);
            }
            callback.setReturnValue(false);
        }
    }

    /**
     * Repeats the triggerEvent checks so a move that is not started from a block event is blocked
     * the same way.
     */
    @Inject(method = "moveBlocks", at = @At("HEAD"), cancellable = true)
    private void travail$move(Level level, BlockPos pos, Direction face, boolean extend,
                              CallbackInfoReturnable<Boolean> callback) {
        if (travail$blocked(level, pos, face, extend, new PistonStructureResolver(level, pos, face, extend))) {
            if (level instanceof ServerLevel server) {
                // Only a neighbor update from the piston is queued on the server; the move itself
                // is cancelled, not held.
                FrozenBlockTasks.get(server).neighbor(server, pos, level.getBlockState(pos).getBlock(), pos.relative(face));
            }
            callback.setReturnValue(false);
        }
    }

    /**
     * Whether the move touches a frozen position: the piston, the block before it, each pushed block
     * and its destination, and each block it destroys. The return value of resolve is ignored; the
     * resolver's to-push and to-destroy lists are read even when resolving fails.
     */
    private static boolean travail$blocked(Level level, BlockPos pos, Direction face, boolean extend,
                                           PistonStructureResolver resolver) {
        resolver.resolve();
        boolean blocked = TimeStopManager.frozen(level, pos) || TimeStopManager.frozen(level, pos.relative(face));
        // Pushed blocks move with the facing when extending and against it when retracting; each
        // destination is checked too.
        Direction move = extend ? face : face.getOpposite();
        for (BlockPos block : resolver.getToPush()) {
            blocked |= TimeStopManager.frozen(level, block) || TimeStopManager.frozen(level, block.relative(move));
        }
        for (BlockPos block : resolver.getToDestroy()) blocked |= TimeStopManager.frozen(level, block);
        return blocked;
    }
}
