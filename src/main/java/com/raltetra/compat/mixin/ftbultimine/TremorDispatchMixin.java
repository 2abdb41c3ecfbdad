package com.raltetra.compat.mixin.ftbultimine;

import com.raltetra.compat.ftbultimine.TremorUltimine;
import com.raltetra.valley.tremor.HighFrequencyTremorActions;
import com.raltetra.valley.tremor.PlayerBlockBreaker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hook FTB Ultimine's right-click and block-break entry points.
 *
 * <p>{@code @Pseudo} keeps this off when FTB Ultimine isn't installed.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbultimine.FTBUltimine", remap = false)
public abstract class TremorDispatchMixin {

    /** Answer eligible right-clicks with {@link TremorUltimine#pass()} unless our own dispatch is running. */
    @Inject(method = "blockRightClick", at = @At("HEAD"), cancellable = true, remap = false)
    private void travail$defer(Player player, InteractionHand hand, BlockPos pos,
                               Direction face, CallbackInfoReturnable<Object> cir) {
        // While TremorUltimine is dispatching, the click must reach FTB Ultimine.
        if (HighFrequencyTremorActions.eligible(player, hand) && !TremorUltimine.dispatching()) {
            // Cancelling at HEAD means FTB Ultimine never handles this click; pass() is returned
            // in place of its own result.
            cir.setReturnValue(TremorUltimine.pass());
        }
    }

    /** Skip Ultimine's break handling for blocks broken by {@link PlayerBlockBreaker}. */
    @Inject(method = "blockBroken", at = @At("HEAD"), cancellable = true, remap = false)
    private void travail$noRecursion(CallbackInfoReturnable<Object> cir) {
        // Blocks broken by PlayerBlockBreaker would otherwise re-enter Ultimine's break handling
        // while the breaker is still running.
        if (PlayerBlockBreaker.active()) {
            cir.setReturnValue(TremorUltimine.pass());
        }
    }
}
