// Stand-in for Minecraft's KeyMapping: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** A named key binding: whether it is held and the presses not yet consumed. */
public class KeyMapping {
    private final String name;
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public InputConstants.Key getKey() { return key; }

    public KeyConflictContext getKeyConflictContext() { return context; }

    public boolean isDown() { return down; }

    /** A press counts a click while the key goes down; a release only lets it go. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    // Used by the client part (the diary and catalog keys).
    public boolean isUnbound() { return key.getValue() == -1; }

    /** The stand-in's bindings take no modifier. */
    public net.neoforged.neoforge.client.settings.KeyModifier getKeyModifier() { return net.neoforged.neoforge.client.settings.KeyModifier.NONE; }

    public boolean isActiveAndMatches(InputConstants.Key other) { return !isUnbound() && key.equals(other) && context.isActive(); }

    public boolean matchesMouse(int button) { return key.getType() == InputConstants.Type.MOUSE && key.getValue() == button; }

    public boolean matches(int keyCode, int scanCode) {
        return !isUnbound() && (keyCode == -1 ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scanCode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode);
    }

    /** The key's name as the controls list shows it: a letter or digit itself, else its key name. */
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() {
        int code = key.getValue();
        if (key.getType() == InputConstants.Type.KEYSYM && (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9'))
            return net.minecraft.network.chat.Component.literal(String.valueOf((char) code));
        if (key.getType() == InputConstants.Type.MOUSE)
            return net.minecraft.network.chat.Component.translatable("key.mouse." + (code == 0 ? "left" : code == 1 ? "right" : code == 2 ? "middle" : String.valueOf(code + 1)));
        // The game's names of the keys the stand-in binds besides letters (GLFW codes).
        String name = switch (code) {
            case -1 -> "unknown";
            case 32 -> "space";
            case 340 -> "left.shift";
            case 341 -> "left.control";
            case 342 -> "left.alt";
            default -> String.valueOf(code);
        };
        return net.minecraft.network.chat.Component.translatable("key.keyboard." + name);
    }
}
