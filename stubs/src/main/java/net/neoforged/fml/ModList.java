// Stand-in for FML's ModList: the ids of the loaded mods (the game, the loader and the mods the host started).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge"));

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The loaded ids, for the host's data loading. */
    public Set<String> ids() { return Set.copyOf(loaded); }

    /** Called by the host when it loads a mod. */
    public void add(String modId) { loaded.add(modId); }
}
