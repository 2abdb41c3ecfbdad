/*
 * Adds item and enchantment ids from mod presets to the golden age food and enchantment blacklists
 * in the FAR_REACH aspect config. `define` adds a marker for every preset, with no aspect filter.
 * `loaded` keeps the config whose spec is registered as `aspects/far_reach.toml`. `starting`
 * merges at server start. Presence is judged by `ModList` mod ids rather than registry namespaces.
 * Each id is checked against the item registry or the server's enchantment registry, depending on
 * the pool.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.raltetra.compat.CompatPresets;
import com.raltetra.config.TravailConfig;
import com.raltetra.config.storage.ConfigFilesDescription;
import com.raltetra.config.storage.ManagedConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/// 黄金时代黑名单的互操作默认项。
///
/// 仅在对应 mod 已加载时合入存在的目标 ID，缺失 mod 不产生占位。
/// 标记写入后，后续手动清空不会被覆盖。
public final class GoldenAgeCompatDefaults {
    /**
     * Each constant pairs a list key with a marker suffix. FOOD gives the path
     * `items.golden_age.foodBlacklist`, and its marker for a mod `foo` is
     * `presets.golden_age.foo.foodBlacklistAdded`. There is one marker per mod per pool.
     */
    enum Pool {
        FOOD("foodBlacklist", "foodBlacklistAdded"),
        ENCHANTMENT("enchantmentBlacklist", "enchantmentBlacklistAdded");

        private final String key;
        private final String marker;

        Pool(String key, String marker) {
            this.key = key;
            this.marker = marker;
        }

        String path() {
            return "items.golden_age." + key;
        }

        String marker(String mod) {
            return "presets.golden_age." + mod + "." + marker;
        }
    }

    private record Preset(String mod, String name, Pool pool, List<String> entries) {}

    private static final List<Preset> PRESETS = CompatPresets.goldenAge(
            Preset::new, Pool.FOOD, Pool.ENCHANTMENT);

    /**
     * Stays null until the FAR_REACH config loads; `starting` does nothing while it is null.
     */
    private static ManagedConfig loaded;

    public static void define(ModConfigSpec.Builder builder) {
        for (var preset : PRESETS) {
            builder.comment(ConfigFilesDescription.presetMarker(
                            preset.name(), preset.pool() == Pool.FOOD ? "食物黑名单" : "附魔黑名单",
                            preset.pool() == Pool.FOOD ? "food blacklist" : "enchantment blacklist"))
                    .define(preset.pool().marker(preset.mod()), false);
        }
    }

    public static void loaded(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() instanceof ManagedConfig config
                && config.definition() == TravailConfig.SPECS.get("aspects/far_reach.toml")) {
            loaded = config;
        }
    }

    public static void starting(ServerStartingEvent event) {
        if (loaded == null) return;
        // The enchantment predicate looks up the server's enchantment registry on each test, while
        // items use the built-in registry. `ResourceLocation.parse` throws on a malformed preset
        // id.
        loaded.update(config -> apply(config, id -> ModList.get().isLoaded(id),
                id -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)),
                id -> event.getServer().registryAccess()
                        .registryOrThrow(Registries.ENCHANTMENT)
                        .containsKey(ResourceLocation.parse(id))));
    }

    /// @param modPresent mod 是否已安装
    /// @param itemPresent 物品 ID 是否存在于物品注册表
    /// @param enchantmentPresent 附魔 ID 是否存在于附魔注册表
    public static boolean apply(CommentedConfig config,
                                Predicate<String> modPresent,
                                Predicate<String> itemPresent,
                                Predicate<String> enchantmentPresent) {
        boolean changed = false;
        for (var preset : PRESETS) {
            // Each preset checks its ids against the item predicate for FOOD and the enchantment
            // predicate otherwise.
            changed |= add(config, preset.pool(), preset.mod(), preset.entries(),
                    modPresent.test(preset.mod()),
                    preset.pool() == Pool.FOOD ? itemPresent : enchantmentPresent);
        }
        return changed;
    }

    static boolean add(CommentedConfig config, Pool pool, String mod,
                       List<String> preset, boolean present,
                       Predicate<String> exists) {
        var marker = pool.marker(mod);
        // Returns without writing when the mod is absent, the marker is already true, or none of
        // the ids exist. The marker then stays false, so a later start can still merge.
        if (!present || Boolean.TRUE.equals(config.get(marker))
                || preset.stream().noneMatch(exists)) {
            return false;
        }
        List<String> entries = new ArrayList<>((Collection<String>) config.get(pool.path()));
        // Unlike the exploration pools, entries are compared as whole strings, so `foo:bar` and `
        // foo:bar` count as different.
        var configured = new HashSet<>(entries);
        for (var entry : preset) {
            if (exists.test(entry) && configured.add(entry)) {
                entries.add(entry);
            }
        }
        config.set(pool.path(), entries);
        // The marker is set even when all existing ids were already listed.
        config.set(marker, true);
        return true;
    }

    private GoldenAgeCompatDefaults() {}
}
