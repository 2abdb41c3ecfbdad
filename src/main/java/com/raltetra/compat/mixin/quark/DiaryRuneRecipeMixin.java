package com.raltetra.compat.mixin.quark;

import com.raltetra.registry.ModRegistry;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.violetmoon.quark.base.Quark;
import org.violetmoon.quark.content.tools.module.ColorRunesModule;

/**
 * Let the diary take Quark color runes.
 *
 * <p>{@code @Pseudo} keeps the mixin harmless when Quark is absent; the guard only
 * allows runes while the Color Runes module is enabled.
 */
@Pseudo
@Mixin(targets = "org.violetmoon.quark.content.tools.module.ColorRunesModule", remap = false)
public abstract class DiaryRuneRecipeMixin {

    @Inject(method = "canHaveRune", at = @At("HEAD"), cancellable = true)
    private static void travail$diary(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // True is forced only for the diary while Color Runes is enabled; any other stack, or the
        // module turned off, falls through to Quark's own check.
        if (stack.is(ModRegistry.LONG_TRAVAIL.get()) && Quark.ZETA.modules.isEnabled(ColorRunesModule.class)) {
            cir.setReturnValue(true);
        }
    }
}
