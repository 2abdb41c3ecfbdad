// Stand-in for Minecraft's Options: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/** The game's own key bindings, at their default keys (GLFW codes: right mouse button 1, letters, digits and space their ASCII), and whether the GUI is hidden (F1). */
public class Options {
    public final KeyMapping keyUse = key("key.use", InputConstants.Type.MOUSE, 1);
    public final KeyMapping keyDrop = key("key.drop", InputConstants.Type.KEYSYM, 'Q');
    public final KeyMapping keySwapOffhand = key("key.swapOffhand", InputConstants.Type.KEYSYM, 'F');
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public final KeyMapping keyJump = key("key.jump", InputConstants.Type.KEYSYM, ' ');
    public boolean hideGui;

    public Options() {
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = key("key.hotbar." + (i + 1), InputConstants.Type.KEYSYM, '1' + i);
    }

    private static KeyMapping key(String name, InputConstants.Type type, int code) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, type, code, "key.categories.gameplay");
    }
}
