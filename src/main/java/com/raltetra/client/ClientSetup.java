/*
 * Registers the mod's client pieces: a renderer for the wayguide entity, a wing layer on each
 * player skin renderer, the diary key and two tooltip-component factories. During client setup it
 * also assigns the static receiver hooks that packets and shared item code call on the client.
 * Every method here only handles the event it is given and is package-private, so another class in
 * this package must forward the events. The setup work is enqueued so it runs on the main client
 * thread instead of during parallel mod loading.
 */
package com.raltetra.client;

import com.raltetra.boundless.BoundlessTooltips;
import com.raltetra.client.diary.DiaryActionSounds;
import com.raltetra.client.diary.DiaryHintTooltip;
import com.raltetra.client.diary.DiaryProgressTooltip;
import com.raltetra.client.flight.IcarusWingLayer;
import com.raltetra.client.flight.PrinceFlightClient;
import com.raltetra.client.lighting.LanternLightingClient;
import com.raltetra.client.visual.VisualDeprivationClient;
import com.raltetra.compat.sounds.EffectSounds;
import com.raltetra.item.ItemSummary;
import com.raltetra.item.ThemeItemText;
import com.raltetra.network.BoundlessPacket;
import com.raltetra.network.EffectNotice;
import com.raltetra.network.ExecutionTerminationPacket;
import com.raltetra.network.InsertedEffectPacket;
import com.raltetra.network.ItemSoundCue;
import com.raltetra.network.LanternPacket;
import com.raltetra.network.PrinceFlightPacket;
import com.raltetra.network.RainMessagePacket;
import com.raltetra.network.StiffPacket;
import com.raltetra.network.VisualDeprivationPacket;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.StiffState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Client-side registration and packet receiver wiring.
 */
final class ClientSetup {

    static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The wayguide is drawn as a flat item sprite at scale 1.0, and true makes it render at
        // full brightness.
        event.registerEntityRenderer(ModRegistry.WAYGUIDE_ENTITY.get(),
                context -> new ThrownItemRenderer<>(context, 1.0f, true));
    }

    /** The Wings of Icarus are drawn on both player models. */
    static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Goes through every registered player skin model. The instanceof check skips any skin
        // renderer that is not a PlayerRenderer, so only player renderers get the layer.
        for (var skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) renderer.addLayer(new IcarusWingLayer(renderer, event.getEntityModels()));
        }
    }

    static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Sets up AbundanceUseClient's mode receiver and its charge-begin callback in the
            // shared code.
            AbundanceUseClient.initialize();
            InsertedEffectPacket.receiver = InsertedEffectClient::receive;
            // Shared item summaries get their tooltip lines from ThemeTooltips on the client.
            ItemSummary.generator = ThemeTooltips::append;
            // The key name is copied before styling so the colour is applied to the copy and not
            // to the component ThemeTooltips returns.
            ThemeItemText.whisperKey = () -> ThemeTooltips.keyName(BoundlessClient.WHISPER).copy()
                    .withStyle(style -> style.withColor(0x55D6B0));
            // The catalog's dream line reads the dream key here; it kept its "Y" fallback otherwise.
            BoundlessTooltips.dreamKey = () -> ThemeTooltips.keyName(BoundlessClient.DREAM);
            PrinceFlightPacket.receiver = PrinceFlightClient::receive;
            ExecutionTerminationPacket.receiver = ExecutionTerminationClient::receive;
            LanternPacket.receiver = LanternLightingClient::receive;
            EffectNotice.receiver = EffectSounds::receive;
            ItemSoundCue.receiver = DiaryActionSounds::receive;
            // A cast refused during the cooldown counts down in the action bar.
            RainMessagePacket.receiver = message -> SkillCooldownNotice.show(message.key(), message.cooldownTicks(), false);
            // Boundless messages use the same cooldown notice, and the third argument is true only
            // for the Dream skill.
            BoundlessPacket.Message.receiver = message ->
                    SkillCooldownNotice.show(message.key(), message.cooldownTicks(), message.skill() == BoundlessPacket.Skill.DREAM);
            StiffPacket.receiver = packet -> {
                LocalPlayer player = Minecraft.getInstance().player;
                // With no local player the stiff update is dropped, because StiffState needs a
                // player to apply it to.
                if (player != null) {
                    StiffState.accept(player, packet.remaining());
                }
            };
            VisualDeprivationPacket.receiver = packet -> {
                // A progress packet only updates the remaining time.
                if (packet.progress()) {
                    VisualDeprivationClient.progress(packet.remaining());
                } else {
                    // A full packet passes the total duration and the immediate flag as well as
                    // the remaining time.
                    VisualDeprivationClient.accept(packet.remaining(), packet.total(), packet.immediate());
                }
            };
        });
    }

    static void registerKeys(RegisterKeyMappingsEvent event) {
        // Only the diary key is registered here, because BoundlessClientEvents.Registration
        // registers the Boundless keys.
        event.register(TravailClientEvents.OPEN_DIARY);
    }

    static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each tooltip data class is paired with its renderer's constructor, which builds the
        // client component from that data.
        event.register(DiaryProgressTooltip.class, DiaryProgressTooltip.Renderer::new);
        event.register(DiaryHintTooltip.class, DiaryHintTooltip.Renderer::new);
    }

    private ClientSetup() {}
}
