/*
 * Hooks the return of ItemStack.getTooltipLines and hands the stack, the player and the finished
 * line list to ThemeTooltips.finish.
 */
package com.raltetra.mixin.presentation;

import com.raltetra.client.ThemeTooltips;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the theme tooltips finish every item tooltip's line list
 * after it has been built.
 */
@Mixin(ItemStack.class)
public abstract class ThemeTooltipMixin
{
    /**
     * Injected at RETURN, so it sees the list after it has been built. The return value is never
     * replaced, so any change has to be made to that list object itself.
     */
    @Inject(method = "getTooltipLines", at = @At("RETURN"))
    private void travail$summary(Item.TooltipContext context, Player player,
                                 TooltipFlag flag,
                                 CallbackInfoReturnable<List<Component>> cir)
    {
        // The player is passed on exactly as getTooltipLines received it.
        ThemeTooltips.finish((ItemStack) (Object) this, player, cir.getReturnValue());
    }
}
