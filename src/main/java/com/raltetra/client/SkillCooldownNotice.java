/*
 * Shows a skill cooldown message in the action bar overlay and counts it down each client tick,
 * refreshing the text whenever the whole-second value changes. State is static: show starts a
 * countdown, tick advances it, and clear drops it when it expires, is replaced, or on logout.
 * Dream skills pause while TimeStopClient.frozen reports the player frozen.
 */
package com.raltetra.client;

import com.raltetra.client.timestop.TimeStopClient;
import com.raltetra.mixin.presentation.SkillNoticeGuiAccessor;
import com.raltetra.text.ActionMessages;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class SkillCooldownNotice {
    private static Component displayed;
    private static String key;
    private static int ticks;
    private static boolean dream;

    public static void show(String translationKey, int remainingTicks, boolean dreamSkill) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        clear();
        // A non-positive remaining time shows the plain message without tracking a countdown.
        if (remainingTicks <= 0) {
            mc.player.displayClientMessage(ActionMessages.text(translationKey), true);
            return;
        }
        key = translationKey;
        ticks = remainingTicks;
        dream = dreamSkill;
        displayed = text();
        mc.player.displayClientMessage(displayed, true);
    }

    private static Component text() {
        // Seconds round up: 41 ticks give 1 + 40 / 20 = 3, 40 ticks give 2; Math.max keeps 0 ticks
        // at 1 second.
        int seconds = 1 + (Math.max(1, ticks) - 1) / 20;
        MutableComponent duration = Component.translatable("message.the_long_travail.cooldown.seconds", seconds)
                .withStyle(style -> style.withColor(0x55D6B0));
        // The dream countdown key takes the duration directly instead of wrapping it in the
        // remaining text.
        if (key.equals("message.the_long_travail.dream.countdown")) {
            return Component.translatable(key, duration).withStyle(style -> style.withColor(0xB88750));
        }
        MutableComponent remaining = Component.translatable("message.the_long_travail.cooldown.remaining", duration)
                .withStyle(style -> style.withColor(0xC9B8FF));
        return Component.translatable(key, remaining).withStyle(style -> style.withColor(0xB88750));
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (displayed == null) return;
        Minecraft mc = Minecraft.getInstance();
        var gui = (SkillNoticeGuiAccessor) mc.gui;
        // The reference comparison stops tracking as soon as any other overlay message replaces
        // this one or the overlay times out.
        if (mc.player == null
            || gui.travail$getOverlayMessage() != displayed
            || gui.travail$getOverlayMessageTime() <= 0) {
            clear();
            return;
        }
        if (mc.isPaused() || dream && TimeStopClient.frozen(mc.player)) return;

        int previousSeconds = 1 + (ticks - 1) / 20;
        // At zero the overlay is blanked so the finished notice does not linger.
        if (--ticks <= 0) {
            gui.travail$setOverlayMessage(Component.empty());
            clear();
        } else if (1 + (ticks - 1) / 20 != previousSeconds) {
            displayed = text();
            gui.travail$setOverlayMessage(displayed);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private static void clear() {
        displayed = null;
        key = null;
        ticks = 0;
    }

    private SkillCooldownNotice() {
    }
}
