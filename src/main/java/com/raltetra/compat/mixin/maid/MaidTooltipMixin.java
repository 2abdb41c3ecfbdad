/*
 * Injects at each return of Touhou Little Maid's static onRenderTooltips handler, so maid
 * accessory lines are added to the event's tooltip list after that handler's own lines.
 */
package com.raltetra.compat.mixin.maid;

import com.raltetra.compat.maid.client.MaidAccessoryTooltips;

import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Append maid accessory lines to item tooltips after Touhou Little Maid's own
 * {@code onRenderTooltips} handler has run.
 */
@Pseudo
@Mixin(targets = "com.github.tartaricacid.touhoulittlemaid.client.event.AddInformationEvent", remap = false)
public abstract class MaidTooltipMixin {

    @Inject(method = "onRenderTooltips", at = @At("RETURN"), remap = false)
    private static void travail$append(ItemTooltipEvent event, CallbackInfo ci) {
        // Passes the hovered stack and the event's tooltip list to MaidAccessoryTooltips.append;
        // the callback neither cancels nor alters the handler's flow.
        MaidAccessoryTooltips.append(event.getItemStack(), event.getToolTip());
    }
}
