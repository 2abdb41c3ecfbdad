/*
 * Reads and validates the journey record kept under the "LongTravail" key of an item's tag data.
 * supported and validLists check key types and list contents, and format combines them to classify
 * one aspect's record as LEGACY, CURRENT, UNINITIALIZED, CORRUPT or UNSUPPORTED; identity and
 * validConditions act only on the first two. The witness helpers combine three int bitmasks, in
 * which ForcedMalices clears bits that Witnesses or ForcedWitnesses set. All helpers are static
 * and only read; none writes to the stack.
 */
package com.raltetra.data;

import com.raltetra.TravailAspect;

import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class JourneyState {
    public static final ResourceLocation BOOK_SOURCE = new ResourceLocation("the_long_travail", "book_of_the_dead");
    /**
     * UNSUPPORTED means a key has an unexpected type or a version this code does not read, while
     * CORRUPT means the version is readable but required parts are missing or malformed.
     */
    public enum Format { LEGACY, CURRENT, UNINITIALIZED, CORRUPT, UNSUPPORTED }

    public static CompoundTag root(ItemStack stack) {
        // When the first check on the stack fails, a new empty compound is returned that is not
        // attached to the stack.
        return stack.m_41782_() ? stack.m_41783_().m_128469_("LongTravail") : new CompoundTag();
    }

    /**
     * Each key is optional, but when present it must hold the tag type the getters below expect.
     */
    public static boolean supported(CompoundTag root) {
        for (String key : new String[] { "Witnesses", "ForcedWitnesses", "ForcedMalices" })
            if (root.m_128441_(key) && !root.m_128425_(key, 3)) return false;
        for (String key : new String[] { "StateRevision", "RequirementsRevision" }) {
            if (root.m_128441_(key) && !root.m_128425_(key, 4)) return false;
        }
        if (root.m_128441_("Initialized") && !root.m_128425_("Initialized", 1)) return false;
        // Because && binds tighter than ||, an absent Version passes, and a present one must lie
        // in 0 to 2, so Version 3 makes format return UNSUPPORTED.
        return !root.m_128441_("Version") || root.m_128425_("Version", 3)
            && root.m_128451_("Version") >= 0 && root.m_128451_("Version") <= 2;
    }

    public static boolean validStorage(ItemStack stack) {
        // Storage is valid when there is no journey key at all, or when it holds the tag type that
        // root reads as a compound.
        return !stack.m_41782_() || !stack.m_41783_().m_128441_("LongTravail") || stack.m_41783_().m_128425_("LongTravail", 10);
    }

    public static boolean validLists(CompoundTag theme) {
        for (String key : new String[] { "Biomes", "Structures", "CompletedBiomes", "CompletedStructures" }) {
            // Biomes and Structures are required lists; the Completed lists may be absent.
            if (!theme.m_128441_(key) && key.startsWith("Completed")) continue;
            if (!theme.m_128425_(key, 9)) return false;
            ListTag list = (ListTag) theme.m_128423_(key);
            // An empty list carries no element type, so only non-empty lists are checked for
            // string elements.
            if (!list.isEmpty() && list.m_7264_() != 8) return false;
            HashSet<String> unique = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                String value = list.m_128778_(i);
                var id = ResourceLocation.m_135820_(value);
                // Each entry must parse and print back identically, and must appear only once; a
                // list holding the same id twice fails on the second add.
                if (id == null || !id.toString().equals(value) || !unique.add(value)) return false;
            }
        }
        // An id may not be both pending and completed; the same id in Biomes and CompletedBiomes
        // makes the theme invalid.
        for (String key : new String[] { "Biomes", "Structures" }) {
            for (Tag value : theme.m_128437_(key, 8)) {
                if (theme.m_128437_("Completed" + key, 8).contains(value)) return false;
            }
        }
        return true;
    }

    /**
     * Checks run from the outermost layer inward, so the first failing layer decides the result; a
     * theme with ThemeFormat 2 is UNSUPPORTED even if its lists are sound.
     */
    public static Format format(CompoundTag root, TravailAspect aspect) {
        if (!supported(root)) return Format.UNSUPPORTED;
        if (!root.m_128471_("Initialized")) return Format.UNINITIALIZED;
        if (!root.m_128403_("JourneyId") || !root.m_128425_("Requirements", 10)) return Format.CORRUPT;
        CompoundTag requirements = root.m_128469_("Requirements");
        if (!requirements.m_128425_(aspect.id(), 10)) return Format.CORRUPT;
        CompoundTag theme = requirements.m_128469_(aspect.id());
        if (!validLists(theme)) return Format.CORRUPT;
        // A ThemeFormat key marks the CURRENT layout, which needs an Epoch UUID, ConditionVersion
        // 2, both statuses set and valid sources.
        if (theme.m_128441_("ThemeFormat")) {
            if (!theme.m_128425_("ThemeFormat", 3)) return Format.CORRUPT;
            if (theme.m_128451_("ThemeFormat") != 1) return Format.UNSUPPORTED;
            return theme.m_128403_("Epoch") && theme.m_128425_("ConditionVersion", 3)
                && theme.m_128451_("ConditionVersion") == 2
                && validStatus(theme.m_128461_("BiomesStatus")) && validStatus(theme.m_128461_("StructuresStatus"))
                && validSources(theme) ? Format.CURRENT : Format.CORRUPT;
        }
        // Without ThemeFormat, the CURRENT-only keys must be absent, and status strings are
        // required only from Version 2 on.
        if (theme.m_128441_("Epoch") || theme.m_128441_("ConditionVersion")) return Format.CORRUPT;
        if (root.m_128451_("Version") >= 2 && (!validStatus(theme.m_128461_("BiomesStatus"))
            || !validStatus(theme.m_128461_("StructuresStatus")))) return Format.CORRUPT;
        return validSources(theme) ? Format.LEGACY : Format.CORRUPT;
    }

    /**
     * Sources are optional, but when present they must form a list of parseable ids; unlike
     * validLists, duplicates and non-round-tripping spellings pass here.
     */
    private static boolean validSources(CompoundTag theme) {
        if (!theme.m_128441_("WitnessSources")) return true;
        if (!theme.m_128425_("WitnessSources", 9)) return false;
        ListTag values = (ListTag) theme.m_128423_("WitnessSources");
        if (!values.isEmpty() && values.m_7264_() != 8) return false;
        for (int i = 0; i < values.size(); i++) if (ResourceLocation.m_135820_(values.m_128778_(i)) == null) return false;
        return true;
    }

    public record AspectJourneyKey(UUID journeyId, TravailAspect aspect, UUID epoch) {
        /**
         * Null components are rejected at construction, so identity returns null rather than
         * building a partial key.
         */
        public AspectJourneyKey { Objects.requireNonNull(journeyId); Objects.requireNonNull(aspect); Objects.requireNonNull(epoch); }
    }

    public static AspectJourneyKey identity(CompoundTag root, TravailAspect aspect) {
        Format format = format(root, aspect);
        if (format != Format.LEGACY && format != Format.CURRENT) return null;
        UUID journey = root.m_128342_("JourneyId");
        // LEGACY themes have no Epoch, so the journey id also serves as the epoch.
        return new AspectJourneyKey(journey, aspect, format == Format.LEGACY ? journey
            : root.m_128469_("Requirements").m_128469_(aspect.id()).m_128342_("Epoch"));
    }

    public static AspectJourneyKey identity(ItemStack stack, TravailAspect aspect) { return identity(root(stack), aspect); }

    public static boolean validConditions(CompoundTag root, TravailAspect aspect) {
        Format format = format(root, aspect);
        if (format != Format.LEGACY && format != Format.CURRENT) return false;
        CompoundTag theme = root.m_128469_("Requirements").m_128469_(aspect.id());
        if (!validLists(theme)) return false;
        // LEGACY records below Version 2 pass on the list checks alone; all others need READY or
        // DISABLED in both statuses.
        return format == Format.LEGACY && root.m_128451_("Version") < 2
            || validStatus(theme.m_128461_("BiomesStatus")) && validStatus(theme.m_128461_("StructuresStatus"));
    }

    private static boolean validStatus(String status) { return status.equals("READY") || status.equals("DISABLED"); }
    public static boolean hasWitness(CompoundTag root, TravailAspect aspect) {
        int mask = aspect.mask();
        // A forced malice bit vetoes the aspect whatever its witnesses: mask 4 with Witnesses 4
        // and ForcedMalices 4 gives false.
        return (root.m_128451_("ForcedMalices") & mask) == 0
            && ((root.m_128451_("ForcedWitnesses") | root.m_128451_("Witnesses")) & mask) != 0;
    }
    public static int effectiveMask(CompoundTag root) {
        // The same rule for all aspects at once, cut to the low six bits: Witnesses 0b1010,
        // ForcedWitnesses 0b0001 and ForcedMalices 0b0010 give 0b1001.
        return (root.m_128451_("Witnesses") | root.m_128451_("ForcedWitnesses")) & ~root.m_128451_("ForcedMalices") & 0x3f;
    }
    public static boolean hasSource(ItemStack diary, TravailAspect aspect, ResourceLocation source) {
        CompoundTag root = root(diary);
        // Besides the recorded source list, the underworld aspect also accepts BOOK_SOURCE when
        // the separate UnderworldBookWitness flag is set.
        return root.m_128469_("Requirements").m_128469_(aspect.id()).m_128437_("WitnessSources", 8)
            .contains(StringTag.m_129297_(source.toString()))
            || aspect == TravailAspect.UNDERWORLD && source.equals(BOOK_SOURCE) && root.m_128471_("UnderworldBookWitness");
    }
    public static long stateRevision(ItemStack diary) { return root(diary).m_128454_("StateRevision"); }
    private JourneyState() {}
}
