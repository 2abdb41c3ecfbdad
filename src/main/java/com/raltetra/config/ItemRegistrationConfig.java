/*
 * Decides at startup which of the mod's themed items are left out of registration, using a
 * separate TOML file with one table per item group. The Startup holder reads that file once, on
 * first use of any query, so every query sees the same disabled set. read validates the file, adds
 * missing keys as true, restores the standard comments, collects the keys set to false and logs
 * unknown keys but leaves them in place. It writes the file back only when it changed something.
 * signature packs the same set into a hex bitmask whose bit order follows GROUPS.
 */
package com.raltetra.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.raltetra.RalteTra;
import com.raltetra.config.storage.ConfigFileIO;
import com.raltetra.config.storage.ConfigFilesDescription;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public final class ItemRegistrationConfig {
    /**
     * Insertion order matters: it sets the order in which read processes groups and the bit
     * position of each item in signature. There are 36 ids now. A Java long shift uses only its
     * low 6 bits, so the total must stay at 64 or fewer for every item to get its own bit.
     */
    public static final Map<String, List<String>> GROUPS = groups();

    private static Map<String, List<String>> groups() {
        LinkedHashMap<String, List<String>> g = new LinkedHashMap<>();
        g.put("flourishing", List.of("spring_corner", "affection", "mistletoe", "everlasting_flower", "immortal_bud", "moon_toad_pastry"));
        g.put("abyss", List.of("eki", "tokaido", "perfect_fluid", "midnight_lafite", "liquefied_abundance", "sea_in_a_bottle"));
        g.put("far_reach", List.of("golden_age", "icarus", "don_quixote", "tower_of_babel", "sun_chaser", "horizon_theory"));
        g.put("deep_valley", List.of("azrael", "sword_and_lantern", "phosphophyllite", "underground_velvet", "high_frequency_tremor", "last_affairs"));
        g.put("underworld", List.of("a_thousand_years_later", "book_of_the_dead", "demon_king_of_the_sixth_heaven", "myriad_souls_banner", "kagotsurube", "living_flesh"));
        g.put("boundless", List.of("free_and_easy_wandering", "star_voice", "little_prince", "lorentz_fantasy", "ancient_strange_tales", "holy_fool"));
        return Collections.unmodifiableMap(g);
    }

    /**
     * Holder-class idiom: DISABLED is computed when the JVM first initializes this class, which
     * happens on the first call to enabled, anyDisabled, disabled or signature. If read throws,
     * class initialization fails, and any later use of Startup fails again instead of retrying the
     * read.
     */
    private static final class Startup {
        private static final Set<String> DISABLED =
                ItemRegistrationConfig.read(FMLPaths.CONFIGDIR.get().resolve("the_long_travail/item-registration.toml"));
    }

    private ItemRegistrationConfig() {}
    /**
     * An id that is not listed in GROUPS is never in DISABLED, so it always counts as enabled.
     */
    public static boolean enabled(String id) { return !Startup.DISABLED.contains(id); }

    public static boolean anyDisabled() { return !Startup.DISABLED.isEmpty(); }

    /**
     * Only ids in the the_long_travail namespace are checked, and the path is compared with the
     * bare item id. A null id, or an id from any other namespace, returns false.
     */
    public static boolean disabled(ResourceLocation id) { return id != null && id.getNamespace().equals("the_long_travail") && Startup.DISABLED.contains(id.getPath()); }

    public static String signature() {
        long bits = 0;
        int index = 0;
        // Index counts every item across all groups in GROUPS order, and each disabled item sets
        // its bit. Example: if only affection (index 1) and eki (index 6) are disabled, bits = 2 +
        // 64 = 66, which gives "42". With nothing disabled the result is "0".
        for (List<String> ks : GROUPS.values()) for (String k : ks) { if (!enabled(k)) bits |= 1L << index; index++; }
        return Long.toHexString(bits);
    }

    /**
     * Returns an unmodifiable set of disabled ids in the order they were found. A file with no
     * tables yields an empty set and is filled with defaults.
     */
    public static Set<String> read(Path file) {
        try {
            CommentedConfig config = ConfigFileIO.read(file);
            LinkedHashSet<String> disabled = new LinkedHashSet<>();
            boolean changed = false;
            for (var group : GROUPS.entrySet()) {
                Object section = config.get(group.getKey());
                // A group name bound to something other than a table rejects the whole file. A
                // missing table is allowed, because setting its dotted keys further down creates
                // it.
                if (section != null && !(section instanceof UnmodifiableConfig)) throw new IllegalArgumentException("Expected a table: " + group.getKey());
                String heading = switch (group.getKey()) {
                    case "flourishing" -> "繁茂\nFlourishing"; case "abyss" -> "归墟\nAbyss";
                    case "far_reach" -> "穷遐\nFar Reach"; case "deep_valley" -> "幽谷\nDeep Valley";
                    case "underworld" -> "冥府\nUnderworld"; case "boundless" -> "无垠\nBoundless";
                    // Every key in GROUPS needs a case here. Otherwise loading fails with this
                    // exception, even when the file itself is valid.
                    default -> throw new IllegalArgumentException(group.getKey());
                };
                // The general notice goes on the flourishing heading because flourishing is the
                // first group in GROUPS.
                if (group.getKey().equals("flourishing")) heading = "主题物品开关\nTheme item registration\n修改后需重启游戏或服务器；联机双方的设置必须一致。\nRestart the game or server after editing; both sides must match.\n关闭注册可能使旧存档中的对应物品丢失，请先备份世界。\nDisabling registration may remove saved items; back up the world first.\n\n" + heading;
                // Any comment that differs from the standard text, including one the user edited,
                // is replaced, and the file is marked for rewriting.
                if (!heading.equals(config.getComment(group.getKey()))) { config.setComment(group.getKey(), heading); changed = true; }
                for (String id : group.getValue()) {
                    String key = group.getKey() + "." + id;
                    Object value = config.get(key);
                    // A missing item key is written as true, so a new or partial file leaves those
                    // items enabled rather than disabled.
                    if (value == null) { config.set(key, true); changed = true; }
                    else {
                        // Only real booleans are accepted. A string such as "false", or a number,
                        // aborts loading.
                        if (!(value instanceof Boolean)) throw new IllegalArgumentException("Expected true or false: " + key);
                        if (Boolean.FALSE.equals(value)) disabled.add(id);
                    }
                    String comment = ConfigFilesDescription.itemLabel(id) + "\ntrue：启用此物品；false：禁用此物品。\ntrue: register this item; false: disable its registration.";
                    if (!comment.equals(config.getComment(key))) { config.setComment(key, comment); changed = true; }
                }
            }
            // Second pass, for reporting only: unknown top-level keys and unknown keys inside
            // known tables are logged but neither removed nor validated.
            for (CommentedConfig.Entry entry : config.entrySet()) {
                List<String> known = GROUPS.get(entry.getKey());
                if (known == null) { warn(entry.getKey()); continue; }
                if (entry.getValue() instanceof UnmodifiableConfig section) for (var key : section.entrySet()) if (!known.contains(key.getKey())) warn(entry.getKey() + "." + key.getKey());
            }
            // Writing only when something changed means a file that is already complete and
            // canonical is left untouched.
            if (changed) ConfigFileIO.write(file, config);
            return Collections.unmodifiableSet(disabled);
        } catch (Exception failure) { throw new IllegalStateException("Cannot load startup item registration config / 物品注册配置读取失败: " + file + "; repair and restart / 修复后重启", failure); }
    }

    private static void warn(String key) { RalteTra.LOGGER.warn("Unknown item registration key (preserved): {}", key); }
}
