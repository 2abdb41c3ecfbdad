/*
 * Hooks the end of tooltip building so that ThemeTooltips can work on the final line list for the
 * stack and player.
 */
package com.raltetra.mixin;

import com.raltetra.client.ThemeTooltips;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the finished tooltip lines of an item stack to {@link ThemeTooltips}.
 */
@Mixin(ItemStack.class)
public abstract class ThemeTooltipMixin {

    /**
     * Fires on every tooltip build for any stack.
     */
    @Inject(method = "getTooltipLines", at = @At("RETURN"))
    private void travail$summary(Player player, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        // Passes the exact list object getTooltipLines returns, with the stack cast from this
        // mixin.
        ThemeTooltips.finish((ItemStack) (Object) this, player, cir.getReturnValue());
    }
}
