// Stand-in for FML's ModList: the ids of the loaded mods (the game, the loader and the mods the host started).
package net.neoforged.fml;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /** A manifest's mod id; the launcher reads the mod's own with it too. */
    public static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static volatile List<String> declared;
    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "neoforge"));
    private final Set<String> loadedView = Collections.unmodifiableSet(loaded);

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The loaded ids, in the order they were loaded, for the host's data loading. */
    public Set<String> ids() { return loadedView; }

    /** Called by the host when it loads a mod. */
    public void add(String modId) { loaded.add(modId); }

    /**
     * The mod ids the META-INF/neoforge.mods.toml manifests on the class path declare, in class path order, read
     * once: for the data read before the host fills the list (the curios slots, the lang files).
     */
    public static List<String> declaredIds() {
        List<String> ids = declared;
        if (ids == null) {
            Set<String> found = new LinkedHashSet<>();
            ClassLoader loader = ModList.class.getClassLoader();
            try {
                for (URL manifest : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                    try (InputStream in = manifest.openStream()) {
                        Matcher modId = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        while (modId.find()) found.add(modId.group(1));
                    }
                }
            } catch (Exception failure) {
                throw new IllegalStateException("Cannot read the mod manifests", failure);
            }
            declared = ids = List.copyOf(found);
        }
        return ids;
    }
}
