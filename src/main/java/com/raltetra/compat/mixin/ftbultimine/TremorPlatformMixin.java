package com.raltetra.compat.mixin.ftbultimine;

import com.raltetra.compat.ftbultimine.TremorUltimine;

import dev.ftb.mods.ftbultimine.api.shape.ShapeContext;

import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hand FTB Ultimine's right-click dispatch to {@link TremorUltimine#batch} while it is
 * dispatching.
 *
 * <p>{@code @Coerce} lets the dispatch data be taken as a plain {@code Object}.
 * {@code @Pseudo} keeps this off when FTB Ultimine isn't installed.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbultimine.rightclick.RightClickDispatcher", remap = false)
public abstract class TremorPlatformMixin {

    /**
     * This fires only during TremorUltimine's own dispatch; at any other time the dispatcher runs
     * untouched.
     */
    @Inject(method = "dispatchRightClick", at = @At("HEAD"), cancellable = true, remap = false)
    private void travail$batch(ShapeContext context, InteractionHand hand,
                               @Coerce Object data,
                               CallbackInfoReturnable<Integer> cir) {
        if (TremorUltimine.dispatching()) {
            // The batch count replaces the dispatcher's Integer result, so the original dispatch
            // body never runs for this click.
            cir.setReturnValue(TremorUltimine.batch(context.player(), data));
        }
    }
}
