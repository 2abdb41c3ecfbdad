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
     * Event 0 is treated as extension; any other event value is resolved as a retraction. Only a
     * server level with a field can hold a frozen position, so nothing else is resolved here.
     */
    @Inject(method = "triggerEvent", at = @At("HEAD"), cancellable = true)
    private void travail$event(BlockState state, Level level, BlockPos pos, int event, int data,
                               CallbackInfoReturnable<Boolean> callback) {
        if (!(level instanceof ServerLevel server) || !TimeStopManager.active(server)) return;
        Direction face = state.getValue(PistonBaseBlock.FACING);
        Set<BlockPos> affected = travail$affected(level, pos, face, event == 0);
        if (affected.stream().anyMatch(position -> TimeStopManager.frozen(level, position))) {
            // The held event waits on every affected position.
            FrozenBlockEvents.get(server).hold(new BlockEventData(pos, state.getBlock(), event, data), affected);
            callback.setReturnValue(false);
        }
    }

    /**
     * Repeats the triggerEvent check so a move that is not started from a block event is blocked
     * the same way.
     */
    @Inject(method = "moveBlocks", at = @At("HEAD"), cancellable = true)
    private void travail$move(Level level, BlockPos pos, Direction face, boolean extend,
                              CallbackInfoReturnable<Boolean> callback) {
        if (!(level instanceof ServerLevel server) || !TimeStopManager.active(server)) return;
        if (travail$affected(level, pos, face, extend).stream().anyMatch(position -> TimeStopManager.frozen(level, position))) {
            // Only a neighbor update from the piston is queued; the move itself is cancelled, not
            // held.
            FrozenBlockTasks.get(server).neighbor(server, pos, level.getBlockState(pos).getBlock(), pos.relative(face));
            callback.setReturnValue(false);
        }
    }

    /**
     * The positions a move touches: the piston, the block before it, each pushed block and its
     * destination, and each block it destroys. The return value of resolve is ignored; the
     * resolver's to-push and to-destroy lists are read even when resolving fails.
     */
    private static Set<BlockPos> travail$affected(Level level, BlockPos pos, Direction face, boolean extend) {
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, face, extend);
        resolver.resolve();
        Set<BlockPos> affected = new HashSet<>();
        affected.add(pos);
        affected.add(pos.relative(face));
        // Pushed blocks move with the facing when extending and against it when retracting.
        Direction move = extend ? face : face.getOpposite();
        for (BlockPos block : resolver.getToPush()) {
            affected.add(block);
            affected.add(block.relative(move));
        }
        affected.addAll(resolver.getToDestroy());
        return affected;
    }
}
