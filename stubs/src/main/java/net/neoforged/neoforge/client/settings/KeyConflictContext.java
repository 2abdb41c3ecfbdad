// Stand-in for NeoForge's KeyConflictContext: only what this mod calls.
package net.neoforged.neoforge.client.settings;

/** Where a key binding acts: anywhere, in a screen, or in the game with no screen open. */
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
