package com.raltetra.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.raltetra.network.RainCastPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The Tokaido skill key: each press asks the server to cast rain; a cast during the cooldown is
 * answered with a rain message the action bar counts down.
 */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class RainClient {
    // Nothing in the tree names a default key, so it starts unbound (the tooltips say so).
    public static final KeyMapping CAST = new KeyMapping("key.the_long_travail.rain_cast",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_UNKNOWN,
            "key.categories.the_long_travail");

    /** Mod-bus key registration; the rain message receiver is set by ClientSetup. */
    @EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) {
            event.register(CAST);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Presses made with no player in a world are dropped, as the Boundless keys do.
        boolean playing = Minecraft.getInstance().player != null;
        while (CAST.consumeClick()) if (playing) PacketDistributor.sendToServer(new RainCastPacket());
    }

    private RainClient() {}
}
