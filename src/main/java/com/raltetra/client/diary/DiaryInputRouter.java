/*
 * Intercepts screen input events before the screen handles them. When the diary session owns the
 * screen, keys, clicks and scrolls are forwarded to the session and canceled. On a readable screen
 * without a focused text field, a press of the diary or catalog binding starts a hold instead.
 * Swallowed presses are remembered in static sets until their release, so their repeats, typed
 * characters, drags and the release itself never reach the screen. While a catalog session is
 * active, key presses and typed characters pass through untouched.
 */
package com.raltetra.client.diary;

import com.mojang.blaze3d.platform.InputConstants;
import com.raltetra.client.TravailClientEvents;
import com.raltetra.client.catalog.CatalogSession;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.lwjgl.glfw.GLFW;

public final class DiaryInputRouter {
    /**
     * Keys currently down, used to tell a first press from auto-repeat; tracked even while the
     * catalog is active.
     */
    private static final Set<Integer> heldKeys = new HashSet<>();
    /**
     * Keys whose press was swallowed, kept until their release so that their repeat events are
     * swallowed too.
     */
    private static final Set<Integer> consumedKeys = new HashSet<>();
    private static final Set<Integer> consumedButtons = new HashSet<>();

    public static void keyPressed(ScreenEvent.KeyPressed.Pre event) {
        boolean firstPress = heldKeys.add(event.getKeyCode());
        if (CatalogSession.active() != null) return;
        if (DiarySession.owns(event.getScreen())) {
            event.setCanceled(true);
            consumedKeys.add(event.getKeyCode());
            // Repeats are swallowed, but only the first press reaches the session.
            if (firstPress) DiarySession.keyPressed(event.getKeyCode(), event.getScanCode(), event.getModifiers());
        } else if (consumedKeys.contains(event.getKeyCode())) {
            event.setCanceled(true);
        } else if (firstPress && DiarySession.canRead(event.getScreen()) && !editing(event.getScreen())) {
            InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
            // The diary binding counts only while a diary is hovered; the catalog binding counts
            // anywhere on the screen.
            boolean diary = DiarySession.hoveredDiary() && matchesEntryKey(TravailClientEvents.OPEN_DIARY, key);
            boolean catalog = matchesEntryKey(CatalogSession.OPEN, key);
            if (diary || catalog) {
                DiarySession.beginHold(event.getScreen(), key, diary, catalog);
                consumedKeys.add(event.getKeyCode());
                event.setCanceled(true);
            }
        }
    }

    public static void keyReleased(ScreenEvent.KeyReleased.Pre event) {
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        // Every release ends any matching hold, before checking whether the press was swallowed.
        DiarySession.releaseEntry(key);
        heldKeys.remove(event.getKeyCode());
        if (consumedKeys.remove(event.getKeyCode()) || DiarySession.isReading()) event.setCanceled(true);
    }

    public static void character(ScreenEvent.CharacterTyped.Pre event) {
        if (CatalogSession.active() != null) return;
        // While any swallowed key is down, typed characters are dropped so that an entry key bound
        // to a letter does not type into the screen.
        if (DiarySession.isReading() || !consumedKeys.isEmpty()) event.setCanceled(true);
    }

    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (DiarySession.owns(event.getScreen())) {
            consumedButtons.add(event.getButton());
            event.setCanceled(true);
            DiarySession.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton());
        } else if (DiarySession.canRead(event.getScreen()) && !editing(event.getScreen())) {
            boolean diary = DiarySession.hoveredDiary()
                    && TravailClientEvents.OPEN_DIARY.matchesMouse(event.getButton());
            boolean catalog = CatalogSession.OPEN.matchesMouse(event.getButton());
            if (diary || catalog) {
                consumedButtons.add(event.getButton());
                event.setCanceled(true);
                // Mouse buttons become mouse-type keys, so a hold and its release compare the same
                // way as keyboard keys do.
                DiarySession.beginHold(event.getScreen(), InputConstants.Type.MOUSE.getOrCreate(event.getButton()), diary, catalog);
            }
        }
    }

    public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        DiarySession.releaseEntry(key);
        if (consumedButtons.remove(event.getButton()) || DiarySession.isReading()) event.setCanceled(true);
    }

    public static void mouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (DiarySession.isReading() || consumedButtons.contains(event.getMouseButton())) event.setCanceled(true);
    }

    public static void scroll(ScreenEvent.MouseScrolled.Pre event) {
        if (DiarySession.owns(event.getScreen())) {
            event.setCanceled(true);
            DiarySession.mouseScrolled(event.getMouseX(), event.getMouseY(), event.getScrollDeltaY());
        }
    }

    public static Component holdKeyLabel(KeyMapping binding) {
        if (binding.getKeyModifier() == KeyModifier.NONE) {
            // Left Shift or Left Alt bound with no modifier is labelled with a short plain word;
            // every other binding uses its translated name.
            if (binding.getKey().equals(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_SHIFT))) return Component.literal("Shift");
            if (binding.getKey().equals(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_LEFT_ALT))) return Component.literal("Alt");
        }
        return binding.getTranslatedKeyMessage();
    }

    static boolean matchesEntryKey(KeyMapping binding, InputConstants.Key key) {
        // An unbound binding never matches any key.
        if (binding.isUnbound()) return false;
        // A binding that is itself a bare modifier key is compared directly.
        if (binding.getKeyModifier() == KeyModifier.NONE && KeyModifier.isKeyCodeModifier(binding.getKey())) {
            return key.equals(binding.getKey()) && binding.getKeyConflictContext().isActive();
        }
        // Any other binding defers to its own active-and-matches check.
        return binding.isActiveAndMatches(key);
    }

    static boolean editing(GuiEventListener listener) {
        // Follows the focus chain down through containers and returns true only when it ends at a
        // focused EditBox, so typing in a text field is never taken as an entry key.
        if (listener instanceof EditBox box && box.isFocused()) return true;
        return listener instanceof ContainerEventHandler container
                && (container.getFocused() != null && editing(container.getFocused()));
    }

    public static void clear() {
        // Drops all remembered keys and buttons, so nothing stays swallowed after a reset.
        heldKeys.clear();
        consumedKeys.clear();
        consumedButtons.clear();
    }

    private DiaryInputRouter() {}
}
