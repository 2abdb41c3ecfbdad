// Stand-in for NeoForge's ScreenEvent: only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Events of the client's screens. */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen is about to open (the current one is still open). */
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private final Screen currentScreen;

        public Opening(Screen currentScreen, Screen screen) {
            super(screen);
            this.currentScreen = currentScreen;
        }

        public Screen getCurrentScreen() { return currentScreen; }
    }
}
