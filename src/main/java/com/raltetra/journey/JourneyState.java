/*
 * Reads and validates the "LongTravail" compound in an item's custom data, sorting each aspect's
 * saved state into legacy, current, uninitialized, corrupt or unsupported. format first calls
 * supported on the root, then checks the journey id and the aspect's requirements compound, its
 * lists, status strings and witness sources; identity and validConditions both start from format.
 * Witness bit masks merge natural and forced witnesses, and forced malices clear bits. Every
 * method is static and only reads tags.
 */
package com.raltetra.journey;

import com.raltetra.TravailAspect;
import com.raltetra.common.ItemCustomData;

import java.util.HashSet;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class JourneyState {
  public enum Format { LEGACY, CURRENT, UNINITIALIZED, CORRUPT, UNSUPPORTED }
  public static final ResourceLocation BOOK_SOURCE = ResourceLocation.fromNamespaceAndPath("the_long_travail", "book_of_the_dead");

  public static CompoundTag root(ItemStack stack) {
    // With no custom data, an empty compound stands in, so later getters read defaults such as 0
    // and false.
    return stack.has(DataComponents.CUSTOM_DATA) ? ItemCustomData.read(stack).getCompound("LongTravail") : new CompoundTag();
  }

  public static boolean supported(CompoundTag root) {
    // A field that is present with the wrong tag type makes the whole root unsupported; an absent
    // field passes.
    for (String field : new String[] {"Witnesses", "ForcedWitnesses", "ForcedMalices"}) if (root.contains(field) && !root.contains(field, Tag.TAG_INT)) return false;
    for (String field : new String[] {"StateRevision", "RequirementsRevision"}) if (root.contains(field) && !root.contains(field, Tag.TAG_LONG)) return false;
    if (root.contains("Initialized") && !root.contains("Initialized", Tag.TAG_BYTE)) return false;
    // A missing Version reads as 0 through getInt, so it counts as version 0; only 0 to 2 are
    // accepted.
    return (!root.contains("Version") || root.contains("Version", Tag.TAG_INT)) && root.getInt("Version") >= 0 && root.getInt("Version") <= 2;
  }

  public static boolean validStorage(ItemStack stack) {
    // Returns false only when the key exists and holds something other than a compound.
    return !stack.has(DataComponents.CUSTOM_DATA)
            || !ItemCustomData.read(stack).contains("LongTravail")
            || ItemCustomData.read(stack).contains("LongTravail", Tag.TAG_COMPOUND);
  }

  public static boolean validLists(CompoundTag theme) {
    for (String name : new String[] {"Biomes", "Structures", "CompletedBiomes", "CompletedStructures"})
      if (theme.contains(name) || !name.startsWith("Completed")) {
        if (!theme.contains(name, Tag.TAG_LIST)) return false;
        ListTag list = (ListTag) theme.get(name);
        if (!list.isEmpty() && list.getElementType() != Tag.TAG_STRING) return false;
        var unique = new HashSet<String>();
        for (int i = 0; i < list.size(); i++) {
          String stored = list.getString(i); ResourceLocation id = ResourceLocation.tryParse(stored);
          // Each entry must parse and serialise back to the same text, so "oak" fails because it
          // would become "minecraft:oak". Duplicate entries also fail.
          if (id == null || !id.toString().equals(stored) || !unique.add(stored)) return false;
        }
      }
    // An id may not be both pending and completed in the same category.
    for (String name : new String[] {"Biomes", "Structures"})
      for (Tag entry : theme.getList(name, Tag.TAG_STRING))
        if (theme.getList("Completed" + name, Tag.TAG_STRING).contains(entry)) return false;
    return true;
  }

  public static Format format(CompoundTag root, TravailAspect aspect) {
    if (!JourneyState.supported(root)) return Format.UNSUPPORTED;
    // A missing Initialized flag reads as false.
    if (!root.getBoolean("Initialized")) return Format.UNINITIALIZED;
    if (!root.hasUUID("JourneyId") || !root.contains("Requirements", Tag.TAG_COMPOUND)) return Format.CORRUPT;
    CompoundTag requirements = root.getCompound("Requirements");
    if (!requirements.contains(aspect.id(), Tag.TAG_COMPOUND)) return Format.CORRUPT;
    CompoundTag theme = requirements.getCompound(aspect.id());
    if (!JourneyState.validLists(theme)) return Format.CORRUPT;
    if (theme.contains("ThemeFormat")) {
      if (!theme.contains("ThemeFormat", Tag.TAG_INT)) return Format.CORRUPT;
      // Only ThemeFormat 1 is understood; any other integer is unsupported, not corrupt.
      if (theme.getInt("ThemeFormat") != 1) return Format.UNSUPPORTED;
      if (!theme.hasUUID("Epoch") || !theme.contains("ConditionVersion", Tag.TAG_INT) || theme.getInt("ConditionVersion") != 2
              || !JourneyState.validStatus(theme.getString("BiomesStatus")) || !JourneyState.validStatus(theme.getString("StructuresStatus")))
        return Format.CORRUPT;
      return JourneyState.validSources(theme) ? Format.CURRENT : Format.CORRUPT;
    }
    // Without ThemeFormat, keys that belong only to the current format mark the theme as corrupt.
    if (theme.contains("Epoch") || theme.contains("ConditionVersion")) return Format.CORRUPT;
    // Legacy themes need valid status strings only from Version 2 on.
    if (root.getInt("Version") >= 2 && (!JourneyState.validStatus(theme.getString("BiomesStatus")) || !JourneyState.validStatus(theme.getString("StructuresStatus"))))
      return Format.CORRUPT;
    return JourneyState.validSources(theme) ? Format.LEGACY : Format.CORRUPT;
  }

  private static boolean validSources(CompoundTag theme) {
    // An absent list is valid. Unlike validLists, entries here only need to parse, with no check
    // for canonical form or duplicates.
    if (!theme.contains("WitnessSources")) return true;
    if (!theme.contains("WitnessSources", Tag.TAG_LIST)) return false;
    ListTag sources = (ListTag) theme.get("WitnessSources");
    if (!sources.isEmpty() && sources.getElementType() != Tag.TAG_STRING) return false;
    for (int i = 0; i < sources.size(); i++) if (ResourceLocation.tryParse(sources.getString(i)) == null) return false;
    return true;
  }

  public static record AspectJourneyKey(UUID journeyId, TravailAspect aspect, UUID epoch) {
    public AspectJourneyKey { Objects.requireNonNull(journeyId); Objects.requireNonNull(aspect); Objects.requireNonNull(epoch); }
  }

  public static AspectJourneyKey identity(CompoundTag root, TravailAspect aspect) {
    Format format = JourneyState.format(root, aspect);
    // Callers get null for any format other than LEGACY or CURRENT.
    if (format != Format.LEGACY && format != Format.CURRENT) return null;
    UUID journey = root.getUUID("JourneyId");
    // Legacy themes have no Epoch, so the journey id also serves as the epoch.
    return new AspectJourneyKey(journey, aspect, format == Format.LEGACY ? journey : root.getCompound("Requirements").getCompound(aspect.id()).getUUID("Epoch"));
  }

  public static AspectJourneyKey identity(ItemStack stack, TravailAspect aspect) {
    return identity(root(stack), aspect);
  }

  public static boolean validConditions(CompoundTag root, TravailAspect aspect) {
    Format format = JourneyState.format(root, aspect);
    if (format != Format.LEGACY && format != Format.CURRENT) return false;
    CompoundTag theme = root.getCompound("Requirements").getCompound(aspect.id());
    if (!JourneyState.validLists(theme)) return false;
    // Legacy roots below Version 2 skip the status check. All others need READY or DISABLED in
    // both status strings.
    return (format == Format.LEGACY && root.getInt("Version") < 2)
            || (JourneyState.validStatus(theme.getString("BiomesStatus")) && JourneyState.validStatus(theme.getString("StructuresStatus")));
  }

  private static boolean validStatus(String status) {
    return status.equals("READY") || status.equals("DISABLED");
  }

  public static boolean hasWitness(CompoundTag root, TravailAspect aspect) {
    int mask = aspect.mask();
    // A forced malice overrides any witness. With mask 0b100, Witnesses 0b100 and ForcedMalices
    // 0b100, the result is false.
    return (root.getInt("ForcedMalices") & mask) == 0
            && ((root.getInt("ForcedWitnesses") | root.getInt("Witnesses")) & mask) != 0;
  }

  public static int effectiveMask(CompoundTag root) {
    // Example: Witnesses 0b000011, ForcedWitnesses 0b100000 and ForcedMalices 0b000001 give
    // 0b100010. Only the low six bits are kept.
    return (root.getInt("Witnesses") | root.getInt("ForcedWitnesses"))
            & ~root.getInt("ForcedMalices") & 0b111111;
  }

  public static boolean hasSource(ItemStack diary, TravailAspect aspect, ResourceLocation source) {
    CompoundTag root = root(diary);
    // The source must match a stored string exactly. For the underworld aspect, the book source
    // also counts when the separate UnderworldBookWitness flag is set.
    return root.getCompound("Requirements").getCompound(aspect.id()).getList("WitnessSources", Tag.TAG_STRING)
            .contains(StringTag.valueOf(source.toString()))
            || (aspect == TravailAspect.UNDERWORLD && source.equals(BOOK_SOURCE) && root.getBoolean("UnderworldBookWitness"));
  }

  /**
   * Reads 0 when no revision is stored.
   */
  public static long stateRevision(ItemStack diary) { return root(diary).getLong("StateRevision"); }

  private JourneyState() {}
}
