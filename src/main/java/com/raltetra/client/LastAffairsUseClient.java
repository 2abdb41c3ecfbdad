/*
 * Shows a charging message in the overlay-message slot while the player uses a LastAffairsItem,
 * and draws a progress bar under it. tick and render share three static fields. displayed is the
 * exact message instance that was set, and active marks that it was shown during the current use.
 * yielded means another message replaced it, which stops the timer refresh and the bar. Each field
 * is reset as soon as the item is no longer in use. render draws nothing until tick has set active
 * and displayed.
 */
package com.raltetra.client;

import com.raltetra.item.LastAffairsItem;
import com.raltetra.mixin.presentation.SkillNoticeGuiAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Shows a charging message and progress bar in the overlay while a Last Affairs item is in use. */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class LastAffairsUseClient {
    private static Component displayed;
    private static boolean active;
    private static boolean yielded;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        SkillNoticeGuiAccessor gui = (SkillNoticeGuiAccessor) mc.gui;
        boolean using = mc.player != null && mc.player.isUsingItem()
                && mc.player.getUseItem().getItem() instanceof LastAffairsItem;
        if (!using) {
            // Do not erase a message that replaced ours after we yielded priority.
            if (displayed != null && gui.travail$getOverlayMessage() == displayed) {
                gui.travail$setOverlayMessage(Component.empty());
                gui.travail$setOverlayMessageTime(0);
            }
            yielded = false;
            active = false;
            displayed = null;
            return;
        }
        // Reference comparison detects replacement, because displayed is the exact instance that
        // was passed to setOverlayMessage.
        if (active && gui.travail$getOverlayMessage() != displayed) yielded = true;
        if (!active) {
            // The message is chosen once per use, from LastAffairsItem.spawn on the stack in use.
            displayed = LastAffairsItem.message(LastAffairsItem.spawn(mc.player.getUseItem())
                    ? "charging_spawn" : "charging_death");
            mc.gui.setOverlayMessage(displayed, false);
            active = true;
        }
        // Resetting the timer to 60 each tick keeps the message from fading; it is skipped while
        // the game is paused.
        if (!yielded && !mc.isPaused()) gui.travail$setOverlayMessageTime(60);
    }

    @SubscribeEvent
    public static void render(RenderGuiLayerEvent.Post event) {
        // The bar is drawn only right after the overlay-message layer.
        if (!event.getName().equals(VanillaGuiLayers.OVERLAY_MESSAGE)) return;
        Minecraft mc = Minecraft.getInstance();
        if (!active || yielded || displayed == null || mc.player == null
                || mc.options.hideGui || !mc.player.isUsingItem()) return;
        ItemStack stack = mc.player.getUseItem();
        if (!(stack.getItem() instanceof LastAffairsItem)) return;
        Gui gui = mc.gui;
        int width = mc.font.width(displayed);
        // The baseline sits 68 pixels above the bottom of the screen, or higher when the left or
        // right HUD stacks plus 9 need more room.
        int baseline = event.getGuiGraphics().guiHeight()
                - Math.max(Math.max(gui.leftHeight, gui.rightHeight) + 9, 68);
        // Place the bar directly beneath the text.
        GuiGraphics guiGraphics = event.getGuiGraphics();
        // The bar is as wide as the text and centered like it. Its fill is ticks in use over the
        // use duration, so 30 of 60 gives 0.5.
        ThinProgressBar.render(guiGraphics, guiGraphics.guiWidth() / 2 - width / 2,
                baseline + mc.font.lineHeight - 1, width,
                (double) mc.player.getTicksUsingItem() / stack.getUseDuration(mc.player));
    }

    private LastAffairsUseClient() {}
}
