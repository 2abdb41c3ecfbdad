package com.raltetra.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.raltetra.network.BoundlessPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The Boundless keys: each press asks the server to cast; the server answers a cast during the
 * cooldown with a message the action bar counts down.
 */
public final class BoundlessClient {
    // The catalog's fallback label for the dream key is "Y", so Y is its default.
    public static final KeyMapping DREAM = new KeyMapping("key.the_long_travail.dream",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, "key.categories.the_long_travail");
    public static final KeyMapping WHISPER = new KeyMapping("key.the_long_travail.whisper",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_U, "key.categories.the_long_travail");

    static void register(RegisterKeyMappingsEvent event) {
        event.register(DREAM);
        event.register(WHISPER);
    }

    static void tick(ClientTickEvent.Post event) {
        // Presses made with no player in a world are dropped, not kept for later.
        boolean playing = Minecraft.getInstance().player != null;
        while (DREAM.consumeClick()) if (playing) PacketDistributor.sendToServer(new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
        while (WHISPER.consumeClick()) if (playing) PacketDistributor.sendToServer(new BoundlessPacket.Cast(BoundlessPacket.Skill.WHISPER));
    }

    static void clear() {
        while (DREAM.consumeClick()) {}
        while (WHISPER.consumeClick()) {}
    }

    private BoundlessClient() {}
}
