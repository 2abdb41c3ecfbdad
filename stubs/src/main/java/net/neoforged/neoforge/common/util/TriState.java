// Stand-in for NeoForge's TriState: only what this mod calls.
package net.neoforged.neoforge.common.util;

public enum TriState {
    TRUE, DEFAULT, FALSE;

    public boolean isDefault() { return this == DEFAULT; }

    public boolean isTrue() { return this == TRUE; }
}
