// Stand-in for Minecraft's Minecraft: only what this mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;

/** The client: its player and level while in a world, its action-bar gui and particles. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Font font = new Font();
    public final Options options = new Options();
    private ClientPacketListener connection;
    /** The open screen, or null in the game. */
    public Screen screen;

    /** The host starts the one client with --client. */
    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    /** Opens a screen at the GUI size of an 854x480 window at GUI scale 2; null closes it. */
    public void setScreen(Screen screen) {
        // NeoForge's ScreenEvent.Opening comes first and may cancel the new screen.
        if (screen != null && net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.client.event.ScreenEvent.Opening(this.screen, screen)).isCanceled()) return;
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    /** The connection while in a world, or null. */
    public ClientPacketListener getConnection() { return connection; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    /** The stand-in's window always has the focus. */
    public boolean isWindowActive() { return true; }

    /** The stand-in's game never pauses. */
    public boolean isPaused() { return false; }

    // Used by the client part (the catalog, the colouring screen).
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    public final net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode(this);

    public com.mojang.blaze3d.platform.Window getWindow() { return window; }

    public net.minecraft.client.renderer.entity.ItemRenderer getItemRenderer() { return itemRenderer; }

    public final net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();

    // Used by the time-stop part (the entity render mixin).
    private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    // Used by the client part (the diary dialogue's greeting outside a world): the launcher's one session, named as its player.
    private final User user = new User("Player");

    public User getUser() { return user; }

    // Used by the Icarus wing layer (its texture).
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager();

    public net.minecraft.client.renderer.texture.TextureManager getTextureManager() { return textureManager; }

    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() { return resourceManager; }
}
