// Stand-in for Minecraft's Language: only what this mod calls.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.neoforged.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The active translation table. The default one, built on first use, holds the English lang file
 * of every mod on the class path, as the game loads each mod's en_us.json.
 */
public abstract class Language {
    private static final Logger LOGGER = LoggerFactory.getLogger(Language.class);
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static volatile Language instance;

    /**
     * Builds the default table on the first call under double-checked locking, whereas Minecraft's
     * getInstance only returns a field that is filled when the class loads.
     */
    public static Language getInstance() {
        Language language = instance;
        if (language == null) {
            synchronized (Language.class) {
                language = instance;
                if (language == null) {
                    instance = language = loadDefault();
                }
            }
        }
        return language;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    /**
     * Only these two lookups are abstract here, whereas Minecraft's Language also declares
     * right-to-left and visual-order methods, which this stub leaves out.
     */
    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);

    private static Language loadDefault() {
        Map<String, String> table = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        List<String> modIds;
        try {
            modIds = ModList.declaredIds();
        } catch (RuntimeException exception) {
            LOGGER.warn("Cannot read the mod manifests", exception);
            modIds = List.of();
        }
        for (String modId : modIds) {
            loadLangFile(loader, modId, table);
        }
        Map<String, String> storage = Map.copyOf(table);
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return storage.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return storage.containsKey(key);
            }
        };
    }

    private static void loadLangFile(ClassLoader loader, String modId, Map<String, String> table) {
        String path = "assets/" + modId + "/lang/en_us.json";
        try (InputStream stream = loader.getResourceAsStream(path)) {
            if (stream == null) {
                return;
            }
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                // As the game does, "%d"/"%f" style specifiers become "%s".
                String value = UNSUPPORTED_FORMAT.matcher(entry.getValue().getAsString()).replaceAll("%$1s");
                table.put(entry.getKey(), value);
            }
        } catch (IOException | RuntimeException exception) {
            LOGGER.warn("Cannot load {}", path, exception);
        }
    }
}
