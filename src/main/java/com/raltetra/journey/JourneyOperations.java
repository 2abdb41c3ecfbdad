/*
 * Mutates a journey root CompoundTag in place. generate draws a per-aspect theme from weighted
 * biome and structure pools, complete and completeRandom move ids from a remaining list into its
 * "Completed" counterpart, and resetAspect redraws one aspect's theme and clears its bits.
 * grantWitness records a witness source, and override sets forced witness or malice bits. Each
 * successful mutation bumps StateRevision, and the ones that edit requirement lists also bump
 * RequirementsRevision, so callers can compare revisions before and after to tell what kind of
 * change happened. Per-aspect flags live in int masks and are combined with aspect.mask().
 */
package com.raltetra.journey;

import com.raltetra.TravailAspect;
import com.raltetra.common.weighted.WeightedEntry;
import com.raltetra.common.weighted.WeightedPicker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/** Pure NBT journey operations independent of player containers. */
public final class JourneyOperations {
    /**
     * Outcomes are returned instead of thrown; in this class NO_CHANGE and every failure status
     * are returned before anything in the root is written.
     */
    public enum Status { SUCCESS, NO_CHANGE, NO_DIARY, UNINITIALIZED, INVALID_DATA, INVALID_POOL, NO_CONDITIONS, NO_RECORDS, STALE, BUSY }
    public enum Kind { BIOME, STRUCTURE }
    public enum Override { NATURAL, MALICE, WITNESS }

    public record RequirementRef(Kind kind, ResourceLocation id) {
        public RequirementRef { Objects.requireNonNull(kind); Objects.requireNonNull(id); }
        /**
         * Gives the NBT key of the remaining list; the completed list uses the same key with a
         * "Completed" prefix, such as "CompletedBiomes".
         */
        String listName() { return kind == Kind.BIOME ? "Biomes" : "Structures"; }
    }

    /**
     * A new random Epoch UUID is stored on every call, so two generated themes practically never
     * compare equal as compounds even when they draw the same ids. The pool status names are
     * stored beside the lists.
     */
    public static CompoundTag generate(RequirementPools.AspectPools pools, RandomSource random) {
        var theme = new CompoundTag();
        theme.putInt("ThemeFormat", 1);
        theme.putUUID("Epoch", UUID.randomUUID());
        theme.putInt("ConditionVersion", 2);
        theme.put("Biomes", draw(pools.biomes(), random));
        theme.put("Structures", draw(pools.structures(), random));
        theme.putString("BiomesStatus", pools.biomes().status().name());
        theme.putString("StructuresStatus", pools.structures().status().name());
        return theme;
    }

    /**
     * Stores, as id strings, the entries that WeightedPicker.withoutReplacement returns for
     * pool.count() and each entry's weight, in the order it returns them.
     */
    private static ListTag draw(RequirementPools.Pool pool, RandomSource random) {
        var list = new ListTag();
        for (var e : WeightedPicker.withoutReplacement(
                pool.entries(), pool.count(), WeightedEntry::weight, random)) list.add(StringTag.valueOf(e.id().toString()));
        return list;
    }

    public static void stateChanged(CompoundTag root) {
        // getLong yields 0 for a missing key, so the first call writes 1.
        root.putLong("StateRevision", root.getLong("StateRevision") + 1L);
    }

    public static void requirementsChanged(CompoundTag root) {
        root.putLong("RequirementsRevision", root.getLong("RequirementsRevision") + 1L);
        // A requirement change also counts as a state change, so RequirementsRevision never
        // advances without StateRevision.
        stateChanged(root);
    }

    /**
     * Only ORs the aspect's bit into Witnesses once both remaining lists are empty; it never
     * clears it. For example, Witnesses 0b001 with mask 0b010 becomes 0b011. Invalid conditions
     * return silently.
     */
    public static void updateCompletion(CompoundTag root, TravailAspect aspect) {
        if (!JourneyState.validConditions(root, aspect)) return;
        var theme = root.getCompound("Requirements").getCompound(aspect.id());
        if (theme.getList("Biomes", Tag.TAG_STRING).isEmpty()
                && theme.getList("Structures", Tag.TAG_STRING).isEmpty())
            root.putInt("Witnesses", root.getInt("Witnesses") | aspect.mask());
    }

    public static Status complete(CompoundTag root, TravailAspect aspect, RequirementRef target) {
        if (!root.getBoolean("Initialized")) return Status.UNINITIALIZED;
        if (!JourneyState.validConditions(root, aspect)) return Status.INVALID_DATA;
        var theme = root.getCompound("Requirements").getCompound(aspect.id());
        var list = theme.getList(target.listName(), Tag.TAG_STRING);
        var value = StringTag.valueOf(target.id().toString());
        // A target that is not in the remaining list leaves the root untouched, so completing the
        // same id twice is a no-op.
        if (!list.contains(value)) return Status.NO_CHANGE;
        var completed = theme.getList("Completed" + target.listName(), Tag.TAG_STRING);
        // Keeps a single copy in the completed list even if the id was already there.
        if (!completed.contains(value)) completed.add(value.copy());
        // removeIf drops every duplicate of the id, not just the first.
        list.removeIf(value::equals);
        // getList returns a detached empty list when the key is absent, so the completed list is
        // put back to make sure it is stored.
        theme.put("Completed" + target.listName(), completed);
        // updateCompletion runs after the removal so it sees the shortened lists.
        updateCompletion(root, aspect); requirementsChanged(root); return Status.SUCCESS;
    }

    /** Completes one uniformly chosen remaining entry; malformed both-list overlap fails closed. */
    public static Status completeRandom(CompoundTag root, TravailAspect aspect, RandomSource random) {
        if (!root.getBoolean("Initialized")) return Status.UNINITIALIZED;
        if (!JourneyState.validConditions(root, aspect)) return Status.INVALID_DATA;
        var theme = root.getCompound("Requirements").getCompound(aspect.id());
        // The LinkedHashSet keeps biomes before structures and collapses duplicate ids, so each
        // distinct entry is equally likely. For example, Biomes [a, a, b] and Structures [c] give
        // three refs, each with chance 1/3.
        var refs = new LinkedHashSet<RequirementRef>();
        for (Kind k : Kind.values()) {
            var name = k == Kind.BIOME ? "Biomes" : "Structures";
            var remaining = theme.getList(name, Tag.TAG_STRING);
            var completed = theme.getList("Completed" + name, Tag.TAG_STRING);
            for (int i = 0; i < remaining.size(); i++) {
                // An id that is both remaining and completed ends the call before any write.
                if (completed.contains(remaining.get(i))) return Status.INVALID_DATA;
                refs.add(new RequirementRef(k, ResourceLocation.parse(remaining.getString(i))));
            }
        }
        if (refs.isEmpty()) return Status.NO_RECORDS;
        // complete repeats the Initialized and condition checks and performs the actual move.
        return complete(root, aspect, new ArrayList<>(refs).get(random.nextInt(refs.size())));
    }

    public static Status resetAspect(CompoundTag root, TravailAspect aspect, ServerPlayer player) {
        if (!root.getBoolean("Initialized")) return Status.UNINITIALIZED;
        if (JourneyState.identity(root, aspect) == null) return Status.INVALID_DATA;
        // Pools come from the player's current RequirementPools and randomness from the player's
        // RandomSource.
        return resetAspect(root, aspect, RequirementPools.current(player).aspects().get(aspect), player.getRandom());
    }

    public static Status resetAspect(CompoundTag root, TravailAspect aspect, RequirementPools.AspectPools pools,
            RandomSource random) {
        if (!root.getBoolean("Initialized")) return Status.UNINITIALIZED;
        if (JourneyState.identity(root, aspect) == null) return Status.INVALID_DATA;
        // Either pool being INVALID refuses the reset before anything is written.
        if (pools.biomes().status() == RequirementPools.Status.INVALID
                || pools.structures().status() == RequirementPools.Status.INVALID)
            return Status.INVALID_POOL;
        // Zero total draws returns NO_CONDITIONS, so an empty theme is never stored.
        if (pools.biomes().count() + pools.structures().count() == 0) return Status.NO_CONDITIONS;
        var theme = generate(pools, random);
        // Replaces the whole theme compound, discarding its completed lists and WitnessSources.
        root.getCompound("Requirements").put(aspect.id(), theme);
        // Clears only this aspect's bit in each mask; for example, 0b111 with mask 0b010 becomes
        // 0b101.
        for (String key : new String[] { "Witnesses", "ForcedWitnesses", "ForcedMalices" })
            root.putInt(key, root.getInt(key) & ~aspect.mask());
        if (aspect == TravailAspect.UNDERWORLD) root.remove("UnderworldBookWitness");
        requirementsChanged(root); return Status.SUCCESS;
    }

    public static Status grantWitness(CompoundTag root, JourneyState.AspectJourneyKey expected, ResourceLocation source) {
        if (expected == null || source == null) return Status.INVALID_DATA;
        // A key that no longer matches the current identity gives STALE, so a witness earned
        // against an older theme is not applied.
        if (!expected.equals(JourneyState.identity(root, expected.aspect()))) return Status.STALE;
        var theme = root.getCompound("Requirements").getCompound(expected.aspect().id());
        var list = theme.getList("WitnessSources", Tag.TAG_STRING);
        var value = StringTag.valueOf(source.toString());
        boolean book = expected.aspect() == TravailAspect.UNDERWORLD && source.equals(JourneyState.BOOK_SOURCE);
        // Work is needed if the Witnesses bit is unset, the source is new, or this is the
        // underworld book source and its flag is not yet set.
        boolean changed = (root.getInt("Witnesses") & expected.aspect().mask()) == 0
            || !list.contains(value) || book && !root.getBoolean("UnderworldBookWitness");
        if (!changed) return Status.NO_CHANGE;
        // Keeps each source id once in WitnessSources.
        if (!list.contains(value)) list.add(value);
        theme.put("WitnessSources", list);
        root.putInt("Witnesses", root.getInt("Witnesses") | expected.aspect().mask());
        if (book) root.putBoolean("UnderworldBookWitness", true);
        stateChanged(root); return Status.SUCCESS;
    }

    public static Status override(CompoundTag root, Collection<TravailAspect> aspects, Override mode) {
        // A null mode, a null collection or any null element is rejected up front.
        if (mode == null || aspects == null || aspects.stream().anyMatch(Objects::isNull)) return Status.INVALID_DATA;
        if (!JourneyState.supported(root)) return Status.INVALID_DATA;
        int beforeWitness = root.getInt("ForcedWitnesses"), beforeMalice = root.getInt("ForcedMalices");
        int witness = beforeWitness, malice = beforeMalice;
        for (var aspect : aspects) {
            // Uninitialized roots skip the identity check. Because the new masks are built in
            // locals, an INVALID_DATA return here leaves the root untouched even after earlier
            // aspects.
            if (root.getBoolean("Initialized") && JourneyState.identity(root, aspect) == null)
                return Status.INVALID_DATA;
            // Both bits are cleared first, so NATURAL leaves the aspect unforced and an aspect is
            // never forced both ways.
            witness &= ~aspect.mask(); malice &= ~aspect.mask();
            if (mode == Override.WITNESS) witness |= aspect.mask();
            if (mode == Override.MALICE) malice |= aspect.mask();
        }
        // Comparing with the starting values makes a repeated identical override report NO_CHANGE.
        if (witness == beforeWitness && malice == beforeMalice) return Status.NO_CHANGE;
        root.putInt("ForcedWitnesses", witness); root.putInt("ForcedMalices", malice); stateChanged(root);
        return Status.SUCCESS;
    }

    private JourneyOperations() {}
}
