// Stand-in for Minecraft's LevelRenderer: only what this mod calls.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.SectionPos;

/** Draws the level; the stand-in keeps the sections marked for a rebuild, as the next frame would take them. */
public class LevelRenderer {
    private final Set<Long> dirty = new LinkedHashSet<>();

    public void setSectionDirty(int x, int y, int z) { dirty.add(SectionPos.asLong(x, y, z)); }

    /** The sections marked since the last call. */
    public Set<Long> takeDirty() {
        Set<Long> taken = new LinkedHashSet<>(dirty);
        dirty.clear();
        return taken;
    }
}
