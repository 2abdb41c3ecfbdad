// Stand-in for NeoForge's KeyConflictContext: only what this mod calls.
package net.neoforged.neoforge.client.settings;

/** Where a key binding acts: anywhere, in a screen, or in the game with no screen open. */
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME;

    /** GUI while a screen is open, IN_GAME while none is. */
    public boolean isActive() {
        if (this == UNIVERSAL) return true;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        return (mc != null && mc.screen != null) == (this == GUI);
    }
}
