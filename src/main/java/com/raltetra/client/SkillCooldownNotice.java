package com.raltetra.client;

import com.raltetra.boundless.TimeStopManager;
import com.raltetra.helper.ActionMessages;
import com.raltetra.mixin.SkillNoticeGuiAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class SkillCooldownNotice {
    private static Component displayed;
    private static String key;
    private static int ticks;
    private static boolean dream;

    public static void show(String translationKey, int remainingTicks, boolean dreamSkill) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Any earlier countdown is dropped first, so a new notice always replaces it.
        clear();
        if (remainingTicks <= 0) {
            mc.f_91074_.m_5661_(ActionMessages.text(translationKey), true);
            return;
        }
        key = translationKey;
        ticks = remainingTicks;
        dream = dreamSkill;
        displayed = text();
        mc.f_91074_.m_5661_(displayed, true);
    }

    private static Component text() {
        // Rounds up to whole seconds: 21 ticks gives 2, 20 gives 1, and 0 is treated as 1.
        int seconds = 1 + (Math.max(1, ticks) - 1) / 20;
        MutableComponent duration = Component.m_237110_("message.the_long_travail.cooldown.seconds", seconds)
                .m_130938_(style -> style.m_178520_(0x55D6B0));
        // The dream countdown key takes the duration directly, without the "remaining" wrapper.
        if (key.equals("message.the_long_travail.dream.countdown")) {
            return Component.m_237110_(key, duration).m_130938_(style -> style.m_178520_(0xB88750));
        }
        MutableComponent remaining = Component.m_237110_("message.the_long_travail.cooldown.remaining", duration)
                .m_130938_(style -> style.m_178520_(0xC9B8FF));
        return Component.m_237110_(key, remaining).m_130938_(style -> style.m_178520_(0xB88750));
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || displayed == null) return;
        Minecraft mc = Minecraft.m_91087_();
        var gui = (SkillNoticeGuiAccessor) mc.f_91065_;
        // Stop tracking once the overlay shows something else or has expired, so another message
        // is never overwritten.
        if (mc.f_91074_ == null
            || gui.travail$getOverlayMessage() != displayed
            || gui.travail$getOverlayMessageTime() <= 0) {
            clear();
            return;
        }
        // The countdown pauses while the game is paused, and dream skills also pause while the
        // player is time-frozen.
        if (mc.m_91104_() || dream && TimeStopManager.frozen(mc.f_91074_)) return;

        int previousSeconds = 1 + (ticks - 1) / 20;
        if (--ticks <= 0) {
            gui.travail$setOverlayMessage(Component.m_237119_());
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
