package com.raltetra.client;

import com.raltetra.abyss.abundance.LiquefiedAbundance;
import com.raltetra.mixin.presentation.SkillNoticeGuiAccessor;
import com.raltetra.network.AbundanceModePacket;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.network.TravailNetwork;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Every handler here is static and keeps one charge's state in the fields below, so only one
 * charge is tracked at a time.
 */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class AbundanceUseClient {

    /**
     * Set when a charge begins and cleared only when the use key is released, the player is gone
     * or on logout; cancel() leaves it set, so use presses stay swallowed until release.
     */
    private static boolean locked;
    /**
     * The exact stack instance seen on the first charging tick, compared by reference; EMPTY means
     * not yet captured.
     */
    private static ItemStack original = ItemStack.EMPTY;
    /**
     * Use length taken when the charge began; the denominator of chargeProgress().
     */
    private static int duration;

    /** The config revision when the charge began; a change cancels the charge. */
    private static long revision;

    private static int selectedMode;

    /** The mode captured when charging began; the charging notice names this one. */
    private static int chargingMode;

    /**
     * The exact component put in the overlay; identity comparison with the overlay message tells
     * whether the notice is still ours.
     */
    private static Component displayed;
    private static boolean noticeStarted;

    /** Set once the notice gives up the overlay slot; the progress bar is not drawn after that. */
    private static boolean noticeYielded;

    private AbundanceUseClient() {}

    /** The mode last received from the server. */
    public static int selectedMode() {
        return selectedMode;
    }

    /** Removes the charging notice from the overlay if it is still the one shown. */
    private static void clearNotice() {
        SkillNoticeGuiAccessor gui = (SkillNoticeGuiAccessor) Minecraft.getInstance().gui;
        // Clears only by identity, so a message another source put in the slot is left alone.
        if (displayed != null && gui.travail$getOverlayMessage() == displayed) {
            gui.travail$setOverlayMessage(Component.empty());
            gui.travail$setOverlayMessageTime(0);
        }
        displayed = null;
    }

    public static void initialize() {
        // Only stores the mode; it is read when the next charge begins, so a change mid-charge
        // does not rename the current notice.
        AbundanceModePacket.receiver = mode -> selectedMode = mode;
        LiquefiedAbundance.clientBegin = player -> {
            // Drops any notice left from an earlier charge before the flags reset, so the new
            // notice starts fresh.
            clearNotice();
            chargingMode = selectedMode;
            noticeStarted = false;
            noticeYielded = false;
            locked = true;
            duration = LiquefiedAbundance.useTicks();
            revision = TooltipConfigSync.revision();
            // Reset so the next pre-tick captures the stack used by this charge.
            original = ItemStack.EMPTY;
        };
    }

    /** While charging, further use presses are swallowed and an attack cancels the charge. */
    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        if (locked && event.isUseItem()) {
            event.setCanceled(true);
            // Keeps the swallowed press from swinging the arm.
            event.setSwingHand(false);
        }
        if (locked && event.isAttack()) {
            cancel();
        }
    }

    /** Drops the charge: clears the notice, asks the server to cancel and stops using the item. */
    private static void cancel() {
        clearNotice();
        // Marks the notice as given up so neither the notice nor the bar comes back for the rest
        // of this charge.
        noticeYielded = true;
        Minecraft mc = Minecraft.getInstance();
        // The server is told to cancel only while the abundance item is actually in use, so a
        // stray cancel sends nothing.
        if (mc.player != null && mc.player.isUsingItem()
                && RegisteredItems.is(mc.player.getUseItem(), ModRegistry.LIQUEFIED_ABUNDANCE)) {
            TravailNetwork.cancelAbundance();
            mc.player.stopUsingItem();
        }
        original = ItemStack.EMPTY;
    }

    /** Opening any screen cancels the charge. */
    @SubscribeEvent
    public static void screen(ScreenEvent.Opening event) {
        if (locked) {
            cancel();
        }
    }

    /** Scrolling cancels the charge. */
    @SubscribeEvent
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        if (locked) {
            cancel();
        }
    }

    /** Drop, swap-offhand and hotbar keys cancel the charge, since each can change the held item. */
    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        if (!locked) {
            return;
        }
        Options options = Minecraft.getInstance().options;
        if (options.keyDrop.isDown() || options.keySwapOffhand.isDown()) {
            cancel();
        }
        for (KeyMapping key : options.keyHotbarSlots) {
            if (key.isDown()) {
                cancel();
                // One cancel is enough even if several hotbar keys are down.
                break;
            }
        }
    }

    /** Releases the lock once use is let go and cancels when the used stack changes mid-charge. */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            locked = false;
            original = ItemStack.EMPTY;
            return;
        }
        if (!locked) {
            return;
        }
        // Losing focus, opening a screen or a config change cancels the charge.
        if (!mc.isWindowActive() || mc.screen != null || revision != TooltipConfigSync.revision()) {
            cancel();
        }
        if (!mc.options.keyUse.isDown()) {
            locked = false;
            original = ItemStack.EMPTY;
            return;
        }
        if (mc.player.isUsingItem()
                && RegisteredItems.is(mc.player.getUseItem(), ModRegistry.LIQUEFIED_ABUNDANCE)) {
            // Reference comparison: a replacement stack cancels even when its contents are equal.
            if (original.isEmpty()) {
                original = mc.player.getUseItem();
            } else if (original != mc.player.getUseItem()) {
                // A different stack is being used than the one the charge began with.
                cancel();
            }
        }
    }

    /** Shows the charging notice in the overlay slot and keeps it alive while charging. */
    @SubscribeEvent
    public static void noticeTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!locked || mc.player == null || mc.screen != null
                || !mc.player.isUsingItem()
                || !RegisteredItems.is(mc.player.getUseItem(), ModRegistry.LIQUEFIED_ABUNDANCE)) {
            clearNotice();
            return;
        }
        // While paused or after yielding, the notice is left as it is rather than refreshed or
        // cleared.
        if (mc.isPaused() || noticeYielded) {
            return;
        }
        SkillNoticeGuiAccessor gui = (SkillNoticeGuiAccessor) mc.gui;
        // Another message took the overlay slot; give it up for the rest of the charge.
        if (noticeStarted && gui.travail$getOverlayMessage() != displayed) {
            displayed = null;
            noticeYielded = true;
            return;
        }
        if (!noticeStarted) {
            displayed = Component.translatable(
                    "message.the_long_travail.abundance.charging",
                    LiquefiedAbundance.modeName(chargingMode));
            // false shows the message without the colour-cycling animation.
            mc.gui.setOverlayMessage(displayed, false);
            noticeStarted = true;
        }
        // Refreshed every tick so the notice never times out while charging; it expires 60 ticks
        // after refreshing stops unless cleared first.
        gui.travail$setOverlayMessageTime(60);
    }

    /** The share of the charge elapsed, or -1 while the charging notice is not being shown. */
    public static double chargeProgress() {
        Minecraft mc = Minecraft.getInstance();
        SkillNoticeGuiAccessor gui = (SkillNoticeGuiAccessor) mc.gui;
        if (displayed == null || noticeYielded || !locked || mc.player == null || mc.screen != null
                || mc.options.hideGui || !mc.player.isUsingItem()
                || !RegisteredItems.is(mc.player.getUseItem(), ModRegistry.LIQUEFIED_ABUNDANCE)
                || gui.travail$getOverlayMessage() != displayed || gui.travail$getOverlayMessageTime() <= 0) {
            return -1;
        }
        // Example: duration 40 with 30 ticks remaining gives (40 - 30) / 40 = 0.25; the result is
        // clamped to 0..1.
        return Math.max(0, Math.min(1, (double) (duration - mc.player.getUseItemRemainingTicks()) / duration));
    }

    /** Draws the charge bar under the overlay message while the notice is ours. */
    @SubscribeEvent
    public static void renderNotice(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.OVERLAY_MESSAGE)) {
            return;
        }
        double progress = chargeProgress();
        if (progress < 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        Gui gui = mc.gui;
        // The bar is as wide as the notice text and centred under it.
        int width = mc.font.width(displayed);
        // Example: leftHeight 49 and rightHeight 39 give max(58, 68) = 68; leftHeight 69 gives 78,
        // lifting the line above the taller status column.
        int y = event.getGuiGraphics().guiHeight()
                - Math.max(Math.max(gui.leftHeight, gui.rightHeight) + 9, 68);
        ThinProgressBar.render(event.getGuiGraphics(),
                event.getGuiGraphics().guiWidth() / 2 - width / 2, y + 9 - 1, width, progress);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearNotice();
        // Mode falls back to 0 until the server sends one again; the per-charge flags are reset
        // when the next charge begins.
        selectedMode = 0;
        locked = false;
        original = ItemStack.EMPTY;
    }
}
