/*
 * Wraps the server's block-destroy routine so that BoundlessAcquisition.broken is told of each
 * destroy attempt made through it, with the block's earlier state and whether it was destroyed.
 */
package com.raltetra.mixin.boundless;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.boundless.BoundlessAcquisition;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Report each block-break attempt with its prior state and outcome. */
@Mixin(ServerPlayerGameMode.class)
public abstract class PrinceBlockBreakMixin {
    @Shadow
    @Final
    protected ServerPlayer player;

    @WrapMethod(method = "destroyBlock")
    private boolean travail$flower(BlockPos position, Operation<Boolean> original) {
        // Read before the original call, because a successful destroy replaces the block and this
        // state could no longer be read.
        BlockState state = player.level().getBlockState(position);
        boolean destroyed = original.call(position);
        // If the original call throws, this line is skipped and no report is made.
        BoundlessAcquisition.broken(player, position, state, destroyed);
        return destroyed;
    }
}
