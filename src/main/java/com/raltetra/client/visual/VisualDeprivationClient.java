package com.raltetra.client.visual;

import com.raltetra.config.TravailConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The local player's Visual Deprivation: counts the server's remaining ticks down by itself and
 * draws the veil over the GUI: the world darkening, and the peripheral mask outside the clear
 * area. Strength fades in over the fade-in ticks (unless immediate) and out over the last
 * fade-out ticks; an end that is not immediate fades over clearFadeOutTicks.
 */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class VisualDeprivationClient {
    private static int remaining, elapsed, clearing, clearTicks;
    private static boolean immediate;

    public static void progress(int ticks) {
        remaining = ticks;
    }

    public static void accept(int ticks, int totalTicks, boolean at) {
        if (ticks <= 0) {
            // A purposeful end (diary reset, milk) fades out; the others drop the mask at once.
            clearTicks = at || remaining <= 0 ? 0 : TravailConfig.VISUAL_DEPRIVATION.visualClearTicks().get();
            clearing = clearTicks;
            remaining = 0;
            return;
        }
        // A refresh keeps the veil up; a new start fades in unless immediate.
        if (remaining <= 0) elapsed = 0;
        remaining = ticks;
        immediate = at;
        clearing = 0;
    }

    /** 0 (none) to 1 (full veil). */
    public static float strength() {
        if (remaining <= 0) return clearTicks <= 0 ? 0 : (float) clearing / clearTicks;
        int fadeIn = TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeInTicks().get();
        int fadeOut = TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeOutTicks().get();
        float in = immediate || fadeIn <= 0 ? 1 : Math.min(1, (float) elapsed / fadeIn);
        float out = fadeOut <= 0 ? 1 : Math.min(1, (float) remaining / fadeOut);
        return Math.min(in, out);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (Minecraft.getInstance().isPaused()) return;
        if (remaining > 0) {
            remaining--;
            elapsed++;
        } else if (clearing > 0) clearing--;
    }

    /** Drawn with the camera overlays (vignette, spyglass), under the HUD. */
    @SubscribeEvent
    public static void render(RenderGuiLayerEvent.Post event) {
        if (!event.getName().equals(VanillaGuiLayers.CAMERA_OVERLAYS)) return;
        float strength = strength();
        if (strength <= 0) return;
        GuiGraphics graphics = event.getGuiGraphics();
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        double darkening = TravailConfig.VISUAL_DEPRIVATION.visualDarkening().get();
        graphics.fill(0, 0, w, h, alpha(darkening * strength));
        double opacity = TravailConfig.VISUAL_DEPRIVATION.visualOpacity().get();
        if (opacity <= 0) return;
        // The clear area spans clearRadius of the half width and half height around the centre.
        double radius = TravailConfig.VISUAL_DEPRIVATION.visualRadius().get();
        int rx = (int) (w / 2.0 * radius), ry = (int) (h / 2.0 * radius);
        int mask = alpha(opacity * strength);
        graphics.fill(0, 0, w, Math.max(0, h / 2 - ry), mask);
        graphics.fill(0, Math.min(h, h / 2 + ry), w, h, mask);
        graphics.fill(0, Math.max(0, h / 2 - ry), Math.max(0, w / 2 - rx), Math.min(h, h / 2 + ry), mask);
        graphics.fill(Math.min(w, w / 2 + rx), Math.max(0, h / 2 - ry), w, Math.min(h, h / 2 + ry), mask);
    }

    private static int alpha(double fraction) {
        return (int) Math.round(Math.max(0, Math.min(1, fraction)) * 255) << 24;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        remaining = elapsed = clearing = clearTicks = 0;
    }

    private VisualDeprivationClient() {}
}
