/*
 * Routes client events to the diary and setup code: mod-bus registration events go through the
 * nested Registration class to ClientSetup, and game-bus screen input goes to DiaryInputRouter,
 * which feeds DiarySession's static hold and reading state. Each client tick advances the hold,
 * each screen render draws the reading overlay after the screen, and logging out resets both the
 * router and the session. The handlers keep no state of their own.
 */
package com.raltetra.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.raltetra.client.diary.DiaryInputRouter;
import com.raltetra.client.diary.DiarySession;
import com.raltetra.registry.ModRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Starts the client side: ClientSetup's registrations on the mod bus, the colouring screen, and
 * the screen input that DiaryInputRouter turns into the diary's hold-to-open and reading.
 */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class TravailClientEvents {
    // Held over a worn diary in a screen; DiaryInputRouter gives Left Shift the short label
    // "Shift" (the catalog's Left Alt gets "Alt"), so Left Shift is its default.
    public static final KeyMapping OPEN_DIARY = new KeyMapping("key.the_long_travail.open_diary",
            KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.the_long_travail");

    /**
     * Delegates to DiaryInputRouter, so callers outside the diary package get the same short label
     * the router uses for the hold hint.
     */
    public static Component holdKeyLabel(KeyMapping binding) {
        return DiaryInputRouter.holdKeyLabel(binding);
    }

    /** Mod-bus registrations: ClientSetup is package-private, so they are forwarded from here. */
    @EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * Client setup is forwarded unchanged; the Registration class listens on the mod bus,
         * where the lifecycle and registration events are posted.
         */
        @SubscribeEvent
        public static void setup(FMLClientSetupEvent event) { ClientSetup.setup(event); }

        @SubscribeEvent
        public static void keys(RegisterKeyMappingsEvent event) { ClientSetup.registerKeys(event); }

        @SubscribeEvent
        public static void tooltips(RegisterClientTooltipComponentFactoriesEvent event) { ClientSetup.registerTooltipComponents(event); }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) { ClientSetup.registerEntityRenderers(event); }

        @SubscribeEvent
        public static void layers(EntityRenderersEvent.AddLayers event) { ClientSetup.addLayers(event); }

        @SubscribeEvent
        public static void screens(RegisterMenuScreensEvent event) {
            // Binds the colouring menu type to ColoringScreen's constructor, so opening that menu
            // on the client shows this screen.
            event.register(ModRegistry.COLORING_MENU.get(), ColoringScreen::new);
        }
    }

    /**
     * Without receiveCanceled, a press that another listener has already cancelled never reaches
     * the router.
     */
    @SubscribeEvent
    public static void keyPressed(ScreenEvent.KeyPressed.Pre event) { DiaryInputRouter.keyPressed(event); }

    /**
     * receiveCanceled lets a release reach the router even after another listener cancelled it, so
     * the router still sees the key go up.
     */
    @SubscribeEvent(receiveCanceled = true)
    public static void keyReleased(ScreenEvent.KeyReleased.Pre event) { DiaryInputRouter.keyReleased(event); }

    @SubscribeEvent
    public static void character(ScreenEvent.CharacterTyped.Pre event) { DiaryInputRouter.character(event); }

    @SubscribeEvent
    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) { DiaryInputRouter.mousePressed(event); }

    @SubscribeEvent
    public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre event) { DiaryInputRouter.mouseReleased(event); }

    @SubscribeEvent
    public static void mouseDragged(ScreenEvent.MouseDragged.Pre event) { DiaryInputRouter.mouseDragged(event); }

    @SubscribeEvent
    public static void scroll(ScreenEvent.MouseScrolled.Pre event) { DiaryInputRouter.scroll(event); }

    /**
     * Post runs after the screen has drawn itself, so the preface lands on top of its owner.
     */
    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post event) { DiarySession.render(event); }

    /** The hold advances each client tick. */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) { DiarySession.tick(); }

    /**
     * Clears both the router and the session, so no half-made hold and no open reading overlay
     * carry over into the next world.
     */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        DiaryInputRouter.clear();
        DiarySession.clear();
    }

    /**
     * Holds only static handlers and is never instantiated.
     */
    private TravailClientEvents() {}
}
