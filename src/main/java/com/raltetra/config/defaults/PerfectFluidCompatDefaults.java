/*
 * Seeds the abyss aspect config's perfect-fluid item blacklist with compatibility presets. The
 * loading handler captures the managed config whose definition is the spec registered under
 * "aspects/abyss.toml", and initialize must run after that, otherwise it throws. Initialize
 * applies the edit live, checking mods against the mod list and ids against the item registry.
 * Each preset rule is merged at most once under its own marker flag.
 */
package com.raltetra.config.defaults;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.raltetra.compat.CompatPresets;
import com.raltetra.config.TravailConfig;

import java.util.List;
import java.util.function.Predicate;

import com.raltetra.config.storage.ManagedConfig;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.config.ModConfigEvent;

public final class PerfectFluidCompatDefaults {
    private static final String BASE = "items.perfect_fluid.";
    /**
     * Null until the matching loading event arrives.
     */
    private static ManagedConfig loaded;

    public static void loaded(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() instanceof ManagedConfig config
                && config.definition() == TravailConfig.SPECS.get("aspects/abyss.toml")) {
            loaded = config;
        }
    }

    public static void initialize() {
        if (loaded == null) {
            throw new IllegalStateException("Abyss config was not loaded");
        }
        ConfigDefaultEdits.applyLive(loaded,
                config -> apply(config, ModList.get()::isLoaded,
                        id -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id))));
    }

    public static boolean apply(CommentedConfig config, Predicate<String> modPresent,
            Predicate<String> itemPresent) {
        boolean changed = false;
        for (CompatPresets.FluidRule rule : CompatPresets.fluid()) {
            // Non-short-circuit OR, so every rule is processed even after an earlier one reports a
            // change.
            changed |= add(config, modPresent, itemPresent, rule.mod(), rule.items(), rule.flag());
        }
        return changed;
    }

    private static boolean add(CommentedConfig config, Predicate<String> modPresent,
            Predicate<String> itemPresent, String mod, List<String> items, String flag) {
        // A rule with flag "x" uses marker "presets.perfect_fluid.x".
        String marker = "presets.perfect_fluid." + flag;
        // Appends only if the mod is loaded and every listed item is registered; otherwise nothing
        // is added and the rule can apply on a later run.
        return ConfigDefaultEdits.appendOnce(config, BASE + "itemBlacklist", marker, items,
                () -> modPresent.test(mod) && items.stream().allMatch(itemPresent));
    }

    private PerfectFluidCompatDefaults() {
    }
}
