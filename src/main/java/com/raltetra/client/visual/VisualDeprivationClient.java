package com.raltetra.client.visual;

import com.raltetra.config.TravailConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The local player's Visual Deprivation: counts the server's remaining ticks down by itself and
 * draws the veil over the GUI: the world darkening, and the peripheral mask outside the clear
 * area, softened over edgeSoftness; the distance veil is the frame's fog. Strength fades in over
 * the fade-in ticks (unless immediate) and out over the last fade-out ticks; an end that is not
 * immediate fades over clearFadeOutTicks, and a trigger during a fade-out brings the strength
 * back over refreshBlendTicks. The pulse varies it between 1 - pulseDepth and 1.
 */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class VisualDeprivationClient {
    private static int remaining, elapsed, clearing, clearTicks, total;
    private static boolean immediate;
    /** The strength a refresh during a fade-out blends back from; negative while none does. */
    private static float blendFrom = -1;
    /** The soft edge is drawn as this many bands of rising opacity. */
    private static final int BANDS = 4;

    public static void progress(int ticks) {
        remaining = ticks;
    }

    public static void accept(int ticks, int totalTicks, boolean at) {
        if (ticks <= 0) {
            // A purposeful end (diary reset, milk) fades out; the others drop the mask at once.
            clearTicks = at || remaining <= 0 ? 0 : TravailConfig.VISUAL_DEPRIVATION.visualClearTicks().get();
            clearing = Math.round(clearTicks * strength());
            remaining = 0;
            return;
        }
        // A refresh keeps the veil up; a new start fades in unless immediate, and a trigger during a
        // fade-out (the last fade-out ticks, or the fade after a purposeful end) blends back.
        float shown = strength();
        if (remaining <= 0 || remaining < fade(TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeOutTicks().get())) {
            elapsed = 0;
            blendFrom = shown > 0 ? shown : -1;
        }
        remaining = ticks;
        total = totalTicks;
        immediate = at;
        clearing = 0;
    }

    /** 0 (none) to 1 (full veil). */
    public static float strength() {
        if (remaining <= 0) return clearTicks <= 0 ? 0 : (float) clearing / clearTicks;
        float fadeIn = fade(TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeInTicks().get());
        float fadeOut = fade(TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeOutTicks().get());
        int blend = TravailConfig.VISUAL_DEPRIVATION.visualRefreshTicks().get();
        float in = blendFrom >= 0 ? (blend <= 0 ? 1 : blendFrom + (1 - blendFrom) * Math.min(1, (float) elapsed / blend))
                : immediate || fadeIn <= 0 ? 1 : Math.min(1, elapsed / fadeIn);
        float out = fadeOut <= 0 ? 1 : Math.min(1, remaining / fadeOut);
        return Math.min(in, out);
    }

    /** A fade's ticks, shortened in proportion when the fade-in and fade-out together exceed the total. */
    private static float fade(int ticks) {
        int both = TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeInTicks().get()
                + TravailConfig.DEEP_VALLEY.valleyVisualDeprivationFadeOutTicks().get();
        return both > total ? (float) ticks * total / both : ticks;
    }

    /** The pulse: 1 at the start, down to 1 - pulseDepth half a period later, over the effect's ticks. */
    private static float pulse() {
        double depth = TravailConfig.VISUAL_DEPRIVATION.visualPulseDepth().get();
        double period = TravailConfig.VISUAL_DEPRIVATION.visualPulsePeriod().get() * 20;
        return (float) (1 - depth * (1 - Math.cos(2 * Math.PI * elapsed / period)) / 2);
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
        float pulse = pulse();
        strength *= pulse;
        GuiGraphics graphics = event.getGuiGraphics();
        int w = graphics.guiWidth(), h = graphics.guiHeight();
        double darkening = TravailConfig.VISUAL_DEPRIVATION.visualDarkening().get();
        graphics.fill(0, 0, w, h, alpha(darkening * strength));
        double opacity = TravailConfig.VISUAL_DEPRIVATION.visualOpacity().get();
        if (opacity <= 0) return;
        // The clear area spans clearRadius of the half width and half height around the centre
        // (grown by what the pulse takes off, with pulseAffectsRadius); the mask rises from clear
        // there to full edgeSoftness further out, a band at a time.
        double radius = TravailConfig.VISUAL_DEPRIVATION.visualRadius().get();
        if (TravailConfig.VISUAL_DEPRIVATION.visualPulseRadius().get()) radius *= 2 - pulse;
        double softness = TravailConfig.VISUAL_DEPRIVATION.visualSoftness().get();
        for (int band = 1; band <= BANDS; band++) {
            ring(graphics, w, h, radius + softness * (band - 1) / BANDS, radius + softness * band / BANDS, alpha(opacity * strength * (band - 0.5) / BANDS));
        }
        ring(graphics, w, h, radius + softness, Double.POSITIVE_INFINITY, alpha(opacity * strength));
    }

    /** Fills the ring between the centred rectangles reaching inner and outer of the half width and height. */
    private static void ring(GuiGraphics graphics, int w, int h, double inner, double outer, int color) {
        int x0 = edge(w, -outer), x1 = edge(w, -inner), x2 = edge(w, inner), x3 = edge(w, outer);
        int y0 = edge(h, -outer), y1 = edge(h, -inner), y2 = edge(h, inner), y3 = edge(h, outer);
        graphics.fill(x0, y0, x3, y1, color);
        graphics.fill(x0, y2, x3, y3, color);
        graphics.fill(x0, y1, x1, y2, color);
        graphics.fill(x2, y1, x3, y2, color);
    }

    private static int edge(int size, double fraction) {
        return (int) Math.max(0, Math.min(size, size / 2.0 * (1 + fraction)));
    }

    /**
     * The distance veil: the frame's fog drawn in to distanceVeilStart (capped at its end) and
     * distanceVeilEnd, as far as the veil's strength goes.
     */
    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float strength = strength() * pulse();
        if (strength <= 0 || !TravailConfig.VISUAL_DEPRIVATION.visualDistanceEnabled().get()) return;
        float end = TravailConfig.VISUAL_DEPRIVATION.visualDistanceEnd().get().floatValue();
        float start = Math.min(TravailConfig.VISUAL_DEPRIVATION.visualDistanceStart().get().floatValue(), end);
        event.setNearPlaneDistance(Mth.lerp(strength, event.getNearPlaneDistance(), start));
        event.setFarPlaneDistance(Mth.lerp(strength, event.getFarPlaneDistance(), end));
        event.setCanceled(true);
    }

    private static int alpha(double fraction) {
        return (int) Math.round(Math.max(0, Math.min(1, fraction)) * 255) << 24;
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        remaining = elapsed = clearing = clearTicks = total = 0;
        blendFrom = -1;
    }

    private VisualDeprivationClient() {}
}
