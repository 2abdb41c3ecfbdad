// Stand-in for NeoForge's KeyModifier: only what this mod calls.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

/** The modifier a key binding needs held. */
public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE;

    /** The left and right Shift, Control and Alt keys (GLFW 340-342 and 344-346). */
    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        if (key.getType() != InputConstants.Type.KEYSYM) return false;
        int code = key.getValue();
        return code >= 340 && code <= 342 || code >= 344 && code <= 346;
    }
}
