/*
 * Builds and holds a pool of mob effects, each with the amplifier levels and tick durations found
 * in registered potions, and draws random effect instances from it. reload resolves the configured
 * blacklist, whitelist and fallback duration against the effect registry, then publishes the
 * result of buildSnapshot into the single volatile snapshot field. sample, ids, hasDataErrors and
 * emptyMessage all read that field, and clear resets it. A failing potion or effect is reported
 * and flagged as a data error without stopping the build. A failure of the whole rebuild leaves an
 * empty snapshot marked as failed.
 */
package com.raltetra.abyss.abundance;

import com.raltetra.RalteTra;
import com.raltetra.common.RuntimeFailures;
import com.raltetra.config.AbyssItemsConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;

public final class AbundanceEffectPool {
    /**
     * One amplifier with its possible durations in ticks; the compact constructor stores an
     * immutable copy of the list.
     */
    public record Level(int amplifier, List<Integer> durations) {
        public Level { durations = List.copyOf(durations); }
    }
    public record Entry(MobEffect effect, List<Level> levels) {
        public Entry { levels = List.copyOf(levels); }
    }
    /**
     * Entries and both flags live in one record, so a reader never sees flags from one build
     * paired with entries from another.
     */
    private record Snapshot(List<Entry> entries, boolean dataErrors, boolean rebuildFailed) {}
    /**
     * Volatile so that a snapshot published by reload is visible to any thread that samples
     * afterwards; it starts empty with no flags.
     */
    private static volatile Snapshot snapshot = new Snapshot(List.of(), false, false);

    public static boolean hasDataErrors() { return snapshot.dataErrors(); }
    public static String emptyMessage() {
        // The field is read once so both flags come from the same snapshot; a failed rebuild
        // outranks data errors, which outrank a pool that is simply empty.
        Snapshot current = snapshot;
        return current.rebuildFailed() ? "message.the_long_travail.abundance.failed"
                : (current.dataErrors() ? "message.the_long_travail.abundance.data_error" : "message.the_long_travail.abundance.empty");
    }

    public static List<Entry> build(Collection<MobEffect> effects, Collection<Potion> potions, Set<MobEffect> excluded, int fallbackTicks) { return buildSnapshot(effects, potions, excluded, fallbackTicks).entries(); }
    /**
     * Runs in two passes: first it collects duration samples from every potion, then it turns each
     * candidate effect into an Entry.
     */
    private static Snapshot buildSnapshot(Collection<MobEffect> effects, Collection<Potion> potions, Set<MobEffect> excluded, int fallbackTicks) {
        // Maps effect to amplifier to durations; the TreeMap orders levels by ascending amplifier,
        // and the TreeSet drops duplicate durations and sorts them.
        Map<MobEffect, Map<Integer, SortedSet<Integer>>> samples = new HashMap<>();
        // Effects whose instant check threw; the second pass skips them.
        Set<MobEffect> broken = new HashSet<>();
        boolean errors = false;
        for (Potion potion : potions) {
            List<MobEffectInstance> instances;
            // A null potion or a failing getEffects marks an error and skips only that potion.
            try { instances = new ArrayList<>(Objects.requireNonNull(potion).getEffects()); }
            catch (RuntimeException e) { errors = true; RuntimeFailures.report("abundance potion " + (potion == null ? "null" : BuiltInRegistries.POTION.getKey(potion)), e); continue; }
            for (MobEffectInstance template : instances) {
                MobEffect effect = null;
                try {
                    effect = Objects.requireNonNull(Objects.requireNonNull(template).getEffect().value());
                    boolean instant;
                    try {
                        instant = effect.isInstantenous();
                    } catch (RuntimeException e) { broken.add(effect); throw e; }
                    int duration = instant ? 1 : template.getDuration();
                    // Keeps only infinite (-1) or positive durations with a non-negative
                    // amplifier; for example, a template with duration 0 or amplifier -1 adds
                    // nothing.
                    if ((duration == -1 || duration > 0) && template.getAmplifier() >= 0)
                        samples.computeIfAbsent(effect, x -> new TreeMap<>()).computeIfAbsent(template.getAmplifier(), x -> new TreeSet<>()).add(duration);
                } catch (RuntimeException e) { errors = true; RuntimeFailures.report("abundance potion sample " + (effect == null ? "null" : BuiltInRegistries.MOB_EFFECT.getKey(effect)), e); }
            }
        }
        List<Entry> result = new ArrayList<>();
        for (MobEffect effect : effects) {
            try {
                Objects.requireNonNull(effect);
                // Excluded and broken effects are dropped silently, without setting the error
                // flag.
                if (excluded.contains(effect) || broken.contains(effect)) continue;
                Map<Integer, SortedSet<Integer>> observed = samples.get(effect);
                // Example: potions giving amplifier 0 for 3600 and 9600 ticks and amplifier 1 for
                // 1800 ticks produce Level(0,[3600,9600]) and Level(1,[1800]).
                if (observed != null && !observed.isEmpty())
                    result.add(new Entry(effect, observed.entrySet().stream().map(e -> new Level(e.getKey(), List.copyOf(e.getValue()))).toList()));
                else {
                    // Effects that appear in no potion get one level at amplifier 0: instant
                    // effects last 1 tick, and others use fallbackTicks clamped to at least 1.
                    int ticks = effect.isInstantenous() ? 1 : Math.max(1, fallbackTicks);
                    result.add(new Entry(effect, List.of(new Level(0, List.of(ticks)))));
                }
            } catch (RuntimeException e) { errors = true; RuntimeFailures.report("abundance effect " + (effect == null ? "null" : BuiltInRegistries.MOB_EFFECT.getKey(effect)), e); }
        }
        // rebuildFailed is false for every snapshot built here; only reload's catch sets it.
        return new Snapshot(List.copyOf(result), errors, false);
    }

    public static void reload() {
        try { reloadPool(); }
        catch (RuntimeException e) { snapshot = new Snapshot(List.of(), false, true); RuntimeFailures.report("abundance pool rebuild", e); }
    }

    private static void reloadPool() {
        Set<MobEffect> blacklist = new HashSet<>();
        for (String id : AbyssItemsConfig.ABUNDANCE_BLACKLIST.get()) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            // Blacklist IDs that fail to parse or are not registered are logged and ignored.
            if (rl == null || !BuiltInRegistries.MOB_EFFECT.containsKey(rl)) RalteTra.LOGGER.warn("Unknown liquefied abundance effect blacklist ID: {}", id);
            else blacklist.add(BuiltInRegistries.MOB_EFFECT.get(rl));
        }
        List<? extends String> rawWhitelist = AbyssItemsConfig.ABUNDANCE_WHITELIST.get();
        Set<MobEffect> whitelist = new HashSet<>();
        // The LinkedHashSet removes repeated IDs while keeping their order.
        for (String id : new LinkedHashSet<>(rawWhitelist)) {
            ResourceLocation rl = ResourceLocation.tryParse(id);
            // Unlike the blacklist, a whitelist ID must also carry an explicit namespace with a
            // colon.
            if (rl == null || !id.contains(":") || !BuiltInRegistries.MOB_EFFECT.containsKey(rl)) RalteTra.LOGGER.warn("Unknown liquefied abundance effect whitelist ID: {}", id);
            else whitelist.add(BuiltInRegistries.MOB_EFFECT.get(rl));
        }
        // An empty raw whitelist admits every registered effect; a non-empty whitelist whose IDs
        // are all invalid admits none. Sorting by registry ID fixes the pool order.
        List<MobEffect> pool = BuiltInRegistries.MOB_EFFECT.stream().toList().stream().filter(e -> rawWhitelist.isEmpty() || whitelist.contains(e))
                .sorted(Comparator.comparing(e -> BuiltInRegistries.MOB_EFFECT.getKey(e).toString())).toList();
        snapshot = buildSnapshot(pool, BuiltInRegistries.POTION.stream().toList(), blacklist, ticks(AbyssItemsConfig.ABUNDANCE_DURATION.get()));
    }

    /**
     * Converts seconds to ticks at 20 per second, rounding up, with a minimum of 1: 2.5 gives 50,
     * 0.01 gives 1, and 0 or a negative value gives 1.
     */
    public static int ticks(double seconds) { return Math.max(1, (int) Math.ceil(seconds * 20.0D)); }
    /**
     * Picks uniformly at each stage (effect, then level, then duration), so an effect with more
     * levels is not chosen more often. Returns null for an empty pool.
     */
    public static MobEffectInstance sample(List<Entry> pool, RandomSource random) {
        if (pool.isEmpty()) return null;
        Entry effect = pool.get(random.nextInt(pool.size()));
        Level level = effect.levels().get(random.nextInt(effect.levels().size()));
        int duration = level.durations().get(random.nextInt(level.durations().size()));
        return new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.effect()), duration, level.amplifier());
    }
    public static MobEffectInstance sample(RandomSource random) { return sample(snapshot.entries(), random); }
    public static List<String> ids() { return snapshot.entries().stream().map(e -> BuiltInRegistries.MOB_EFFECT.getKey(e.effect()).toString()).toList(); }
    public static void clear() { snapshot = new Snapshot(List.of(), false, false); }
    private AbundanceEffectPool() {}
}
