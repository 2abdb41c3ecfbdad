/*
 * Wraps the server-side block break so that the position, the block state it had before the break
 * and the break result reach the acquisition hook.
 */
package com.raltetra.mixin;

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

/**
 * Reports each block-break attempt, with the block state before breaking, to {@link BoundlessAcquisition}.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class PrinceBlockBreakMixin {

    @Shadow @Final protected ServerPlayer f_9245_;

    @WrapMethod(method = "destroyBlock")
    private boolean travail$flower(BlockPos pos, Operation<Boolean> original) {
        // Read before the original call, because the break itself can change what stands at pos.
        BlockState state = f_9245_.m_9236_().m_8055_(pos);
        boolean result = original.call(pos);
        // Called for true and false results alike; if the original call throws, no report is made.
        BoundlessAcquisition.broken(f_9245_, pos, state, result);
        return result;
    }
}
