/*
 * Edits journey state kept in an NBT root: drawing requirement lists from weighted pools, ticking
 * off biomes and structures, granting witnesses and forcing witness or malice per aspect. Each
 * aspect's theme sits under Requirements by aspect id, with Biomes, Structures, their Completed
 * lists and WitnessSources. Aspect flags are bits of the Witnesses, ForcedWitnesses and
 * ForcedMalices ints. Every successful edit bumps StateRevision, and requirement edits also bump
 * RequirementsRevision.
 */
package com.raltetra.data;

import com.raltetra.TravailAspect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

public final class JourneyOperations {
    /**
     * Only SUCCESS leaves root modified; every other status is returned before anything is
     * written.
     */
    public enum Status {
        SUCCESS, NO_CHANGE, NO_DIARY, UNINITIALIZED, INVALID_DATA, INVALID_POOL, NO_CONDITIONS, NO_RECORDS, STALE, BUSY
    }

    public enum Kind { BIOME, STRUCTURE }
    /**
     * NATURAL clears both forced bits for an aspect, while WITNESS and MALICE each set their own
     * bit and clear the other.
     */
    public enum Override { NATURAL, MALICE, WITNESS }

    /**
     * A null kind or id fails here at construction, so listName and the completion code can rely
     * on both.
     */
    public record RequirementRef(Kind kind, ResourceLocation id) {
        public RequirementRef { Objects.requireNonNull(kind); Objects.requireNonNull(id); }
        String listName() { return kind == Kind.BIOME ? "Biomes" : "Structures"; }
    }

    /**
     * Each call writes a fresh random Epoch and one weighted draw per pool, and records each
     * pool's status by enum name.
     */
    public static CompoundTag generate(RequirementPools.AspectPools pools, RandomSource random) {
        CompoundTag theme = new CompoundTag();
        theme.m_128405_("ThemeFormat", 1);
        theme.m_128362_("Epoch", UUID.randomUUID());
        theme.m_128405_("ConditionVersion", 2);
        theme.m_128365_("Biomes", draw(pools.biomes(), random));
        theme.m_128365_("Structures", draw(pools.structures(), random));
        theme.m_128359_("BiomesStatus", pools.biomes().status().name());
        theme.m_128359_("StructuresStatus", pools.structures().status().name());
        return theme;
    }

    /**
     * Draws pool.count() entries without replacement, weighted by each entry's weight, and stores
     * their ids as strings.
     */
    private static ListTag draw(RequirementPools.Pool pool, RandomSource random) {
        ListTag list = new ListTag();
        for (var entry : WeightedPicker.withoutReplacement(pool.entries(), pool.count(), WeightedEntry::weight, random))
            list.add(StringTag.m_129297_(entry.id().toString()));
        return list;
    }

    public static void stateChanged(CompoundTag root) { root.m_128356_("StateRevision", root.m_128454_("StateRevision") + 1L); }
    /**
     * A requirement change always counts as a state change too, so both counters move together.
     */
    public static void requirementsChanged(CompoundTag root) { root.m_128356_("RequirementsRevision", root.m_128454_("RequirementsRevision") + 1L); stateChanged(root); }

    /**
     * Sets the aspect's Witnesses bit once both remaining string lists (tag type 8) are empty; it
     * never clears the bit.
     */
    public static void updateCompletion(CompoundTag root, TravailAspect aspect) {
        if (!JourneyState.validConditions(root, aspect)) return;
        CompoundTag theme = root.m_128469_("Requirements").m_128469_(aspect.id());
        if (theme.m_128437_("Biomes", 8).isEmpty() && theme.m_128437_("Structures", 8).isEmpty())
            root.m_128405_("Witnesses", root.m_128451_("Witnesses") | aspect.mask());
    }

    public static Status complete(CompoundTag root, TravailAspect aspect, RequirementRef target) {
        if (!root.m_128471_("Initialized")) return Status.UNINITIALIZED;
        if (!JourneyState.validConditions(root, aspect)) return Status.INVALID_DATA;
        CompoundTag theme = root.m_128469_("Requirements").m_128469_(aspect.id());
        ListTag list = theme.m_128437_(target.listName(), 8);
        StringTag tag = StringTag.m_129297_(target.id().toString());
        // An absent id, including one already completed, gives NO_CHANGE rather than an error.
        if (!list.contains(tag)) return Status.NO_CHANGE;
        ListTag done = theme.m_128437_("Completed" + target.listName(), 8);
        if (!done.contains(tag)) done.add(tag.m_6426_());
        list.removeIf(tag::equals);
        theme.m_128365_("Completed" + target.listName(), done);
        // Completion is checked after the removal, so taking the only structure while Biomes is
        // already empty sets the witness bit before the revisions bump.
        updateCompletion(root, aspect);
        requirementsChanged(root);
        return Status.SUCCESS;
    }

    public static Status completeRandom(CompoundTag root, TravailAspect aspect, RandomSource random) {
        if (!root.m_128471_("Initialized")) return Status.UNINITIALIZED;
        if (!JourneyState.validConditions(root, aspect)) return Status.INVALID_DATA;
        CompoundTag theme = root.m_128469_("Requirements").m_128469_(aspect.id());
        Set<RequirementRef> entries = new LinkedHashSet<>();
        for (Kind kind : Kind.values()) {
            String name = kind == Kind.BIOME ? "Biomes" : "Structures";
            ListTag remaining = theme.m_128437_(name, 8), completed = theme.m_128437_("Completed" + name, 8);
            for (int i = 0; i < remaining.size(); i++) {
                // An id that is in both the remaining and the completed list marks the theme
                // inconsistent, so nothing is picked.
                if (completed.contains(remaining.get(i))) return Status.INVALID_DATA;
                entries.add(new RequirementRef(kind, new ResourceLocation(remaining.m_128778_(i))));
            }
        }
        if (entries.isEmpty()) return Status.NO_RECORDS;
        // The set drops repeated ids, and the pick ignores weights: with two biomes and one
        // structure left, each has a one-in-three chance.
        return complete(root, aspect, new ArrayList<>(entries).get(random.m_188503_(entries.size())));
    }

    public static Status resetAspect(CompoundTag root, TravailAspect aspect, ServerPlayer player) {
        if (!root.m_128471_("Initialized")) return Status.UNINITIALIZED;
        if (JourneyState.identity(root, aspect) == null) return Status.INVALID_DATA;
        return resetAspect(root, aspect, RequirementPools.current(player).aspects().get(aspect), player.m_217043_());
    }

    public static Status resetAspect(CompoundTag root, TravailAspect aspect, RequirementPools.AspectPools pools, RandomSource random) {
        if (!root.m_128471_("Initialized")) return Status.UNINITIALIZED;
        if (JourneyState.identity(root, aspect) == null) return Status.INVALID_DATA;
        // Pools are checked before anything is generated, and a draw of zero total entries is
        // refused rather than written as an empty theme.
        if (pools.biomes().status() == RequirementPools.Status.INVALID || pools.structures().status() == RequirementPools.Status.INVALID) return Status.INVALID_POOL;
        if (pools.biomes().count() + pools.structures().count() == 0) return Status.NO_CONDITIONS;
        CompoundTag generated = generate(pools, random);
        // Replacing the whole theme also discards its Completed lists and WitnessSources.
        root.m_128469_("Requirements").m_128365_(aspect.id(), generated);
        for (String field : new String[]{ "Witnesses", "ForcedWitnesses", "ForcedMalices" })
            root.m_128405_(field, root.m_128451_(field) & ~aspect.mask());
        // Resetting Underworld also clears the book flag, so grantWitness can count the book
        // source as a change again.
        if (aspect == TravailAspect.UNDERWORLD) root.m_128473_("UnderworldBookWitness");
        requirementsChanged(root);
        return Status.SUCCESS;
    }

    public static Status grantWitness(CompoundTag root, JourneyState.AspectJourneyKey expected, ResourceLocation source) {
        if (expected == null || source == null) return Status.INVALID_DATA;
        // A key that no longer equals the aspect's current identity is rejected as STALE before
        // the theme is read.
        if (!expected.equals(JourneyState.identity(root, expected.aspect()))) return Status.STALE;
        CompoundTag theme = root.m_128469_("Requirements").m_128469_(expected.aspect().id());
        ListTag sources = theme.m_128437_("WitnessSources", 8);
        StringTag tag = StringTag.m_129297_(source.toString());
        boolean book = expected.aspect() == TravailAspect.UNDERWORLD && source.equals(JourneyState.BOOK_SOURCE);
        // The grant is written if the aspect bit is unset, the source is new, or an Underworld
        // book source has not yet set its flag. A set bit with an already listed source gives
        // NO_CHANGE.
        boolean changed = (root.m_128451_("Witnesses") & expected.aspect().mask()) == 0 || !sources.contains(tag)
                || book && !root.m_128471_("UnderworldBookWitness");
        if (!changed) return Status.NO_CHANGE;
        if (!sources.contains(tag)) sources.add(tag);
        theme.m_128365_("WitnessSources", sources);
        root.m_128405_("Witnesses", root.m_128451_("Witnesses") | expected.aspect().mask());
        if (book) root.m_128379_("UnderworldBookWitness", true);
        stateChanged(root);
        return Status.SUCCESS;
    }

    public static Status override(CompoundTag root, Collection<TravailAspect> aspects, Override value) {
        // Nulls are rejected up front, and identity checks in the loop return before any write, so
        // a bad aspect leaves both masks untouched.
        if (value == null || aspects == null || aspects.stream().anyMatch(Objects::isNull)) return Status.INVALID_DATA;
        if (!JourneyState.supported(root)) return Status.INVALID_DATA;
        int beforeWitness = root.m_128451_("ForcedWitnesses"), beforeMalice = root.m_128451_("ForcedMalices");
        int witnesses = beforeWitness, malices = beforeMalice;
        for (TravailAspect aspect : aspects) {
            // Identity is only required once the root is initialized; before that, any aspect may
            // be forced.
            if (root.m_128471_("Initialized") && JourneyState.identity(root, aspect) == null) return Status.INVALID_DATA;
            witnesses &= ~aspect.mask();
            malices &= ~aspect.mask();
            if (value == Override.WITNESS) witnesses |= aspect.mask();
            if (value == Override.MALICE) malices |= aspect.mask();
        }
        // Compares against the starting masks, so an empty collection gives NO_CHANGE, as does
        // WITNESS on aspects already forced witness and not malice.
        if (witnesses == beforeWitness && malices == beforeMalice) return Status.NO_CHANGE;
        root.m_128405_("ForcedWitnesses", witnesses);
        root.m_128405_("ForcedMalices", malices);
        stateChanged(root);
        return Status.SUCCESS;
    }

    private JourneyOperations() {}
}
