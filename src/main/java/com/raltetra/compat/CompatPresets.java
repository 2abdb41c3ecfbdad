/*
 * Builds the fixed default entries for optional mods, grouped into fluid rules, biomes,
 * structures, effects, rewards and golden-age denylists. Each group method walks its mods in
 * source order and hands each mod's id, display name and default lists to a caller-supplied
 * factory, so the caller decides the element type and this class never sees it. The factories are
 * called eagerly, once per entry, every time a group method runs, and each result is an
 * unmodifiable list. No state is kept between calls, so methods can be called in any order.
 */
package com.raltetra.compat;

import com.raltetra.TravailAspect;
import com.raltetra.compat.alexscaves.AlexsCavesBiomeDefaults;
import com.raltetra.compat.alexsmobs.AlexsMobsEffectDefaults;
import com.raltetra.compat.apprenticecodex.ApprenticeCodexRewardDefaults;
import com.raltetra.compat.aquamirae.AquamiraeStructureDefaults;
import com.raltetra.compat.arsnouveau.ArsNouveauEffectDefaults;
import com.raltetra.compat.arsnouveau.ArsNouveauStructureDefaults;
import com.raltetra.compat.cataclysm.CataclysmEffectDefaults;
import com.raltetra.compat.cataclysm.CataclysmStructureDefaults;
import com.raltetra.compat.celestialcore.CelestialCoreRewardDefaults;
import com.raltetra.compat.celestialenchantments.CelestialEnchantmentsGoldenAgeDefaults;
import com.raltetra.compat.curseofpandora.CurseOfPandoraRewardDefaults;
import com.raltetra.compat.eeeabsmobs.EEEABMobsStructureDefaults;
import com.raltetra.compat.enigmaticaddons.EnigmaticAddonsEffectDefaults;
import com.raltetra.compat.enigmaticaddons.EnigmaticAddonsRewardDefaults;
import com.raltetra.compat.enigmaticdelicacy.EnigmaticDelicacyGoldenAgeDefaults;
import com.raltetra.compat.enigmaticdelicacy.EnigmaticDelicacyRewardDefaults;
import com.raltetra.compat.enigmaticlegacy.EnigmaticLegacyGoldenAgeDefaults;
import com.raltetra.compat.enigmaticlegacy.EnigmaticLegacyRewardDefaults;
import com.raltetra.compat.goety.GoetyEffectDefaults;
import com.raltetra.compat.goety.GoetyStructureDefaults;
import com.raltetra.compat.goetyawaken.GoetyAwakenEffectDefaults;
import com.raltetra.compat.goetyawaken.GoetyAwakenStructureDefaults;
import com.raltetra.compat.incendium.IncendiumBiomeDefaults;
import com.raltetra.compat.incendium.IncendiumStructureDefaults;
import com.raltetra.compat.ironsspellbooks.IronsSpellbooksEffectDefaults;
import com.raltetra.compat.ironsspellbooks.IronsSpellbooksRewardDefaults;
import com.raltetra.compat.ironsspellbooks.IronsSpellbooksStructureDefaults;
import com.raltetra.compat.ironsspellsdelight.IronsSpellsDelightEffectDefaults;
import com.raltetra.compat.l2complements.L2ComplementsGoldenAgeDefaults;
import com.raltetra.compat.l2complements.L2ComplementsRewardDefaults;
import com.raltetra.compat.legendarymonsters.LegendaryMonstersStructureDefaults;
import com.raltetra.compat.maid.MaidFluidDefaults;
import com.raltetra.compat.morepotioneffects.MorePotionEffectsDefaults;
import com.raltetra.compat.mowziesmobs.MowziesMobsStructureDefaults;
import com.raltetra.compat.terralith.TerralithBiomeDefaults;
import com.raltetra.compat.terralith.TerralithStructureDefaults;
import com.raltetra.compat.townsandtowers.TownsAndTowersStructureDefaults;
import com.raltetra.compat.traveloptics.TravelOpticsStructureDefaults;
import com.raltetra.compat.youkaisfeasts.YoukaisFeastsEffectDefaults;
import com.raltetra.compat.youkaishomecoming.YoukaisHomecomingEffectDefaults;

import java.util.List;
import java.util.function.Function;

/** Compatibility defaults for optional mods. */
public final class CompatPresets {
  private CompatPresets() {}

  /**
   * Carries the mod, item list and flag of one rule from MaidFluidDefaults.rules() in a type
   * declared here, so callers of fluid() work only with this record.
   */
  public record FluidRule(String mod, List<String> items, String flag) {}

  /**
   * Maps rules one to one, keeping their order; an empty rule list gives an empty list, and
   * Stream.toList makes the result unmodifiable.
   */
  public static List<FluidRule> fluid() {
    return MaidFluidDefaults.rules().stream()
        .map(r -> new FluidRule(r.mod(), r.items(), r.flag()))
        .toList();
  }

  @FunctionalInterface
  public interface SpatialFactory<T> {
    T create(String id, String modName, String key, Function<TravailAspect, List<String>> defaults);
  }

  /**
   * Yields three entries in the order Terralith, Incendium, Alex's Caves; because List.of rejects
   * null elements, a factory that returns null makes this throw NullPointerException.
   */
  public static <T> List<T> biomes(SpatialFactory<T> f) {
    return List.of(
        f.create("terralith", "Terralith", "presets.exploration.terralithBiomesAdded", TerralithBiomeDefaults::biomes),
        f.create("incendium", "Incendium", "presets.exploration.incendiumBiomesAdded", IncendiumBiomeDefaults::biomes),
        f.create("alexscaves", "Alex's Caves", "presets.exploration.alexsCavesBiomesAdded", AlexsCavesBiomeDefaults::biomes));
  }

  /**
   * Yields thirteen entries; Terralith and Incendium also appear in biomes(), but the two groups
   * are separate lists, so the same mod id appearing in both is not a duplicate within one list.
   */
  public static <T> List<T> structures(SpatialFactory<T> f) {
    return List.of(
        f.create("eeeabsmobs", "EEEAB's Mobs", "presets.exploration.eeeabsmobsStructuresAdded", EEEABMobsStructureDefaults::structures),
        f.create("legendary_monsters", "Legendary Monsters", "presets.exploration.legendarymonstersStructuresAdded", LegendaryMonstersStructureDefaults::structures),
        f.create("cataclysm", "Cataclysm", "presets.exploration.cataclysmStructuresAdded", CataclysmStructureDefaults::structures),
        f.create("terralith", "Terralith", "presets.exploration.terralithStructuresAdded", TerralithStructureDefaults::structures),
        f.create("goetyawaken", "Goety Awaken", "presets.exploration.goetyAwakenStructuresAdded", GoetyAwakenStructureDefaults::structures),
        f.create("towns_and_towers", "Towns and Towers", "presets.exploration.townsAndTowersStructuresAdded", TownsAndTowersStructureDefaults::structures),
        f.create("goety", "Goety", "presets.exploration.goetyStructuresAdded", GoetyStructureDefaults::structures),
        f.create("incendium", "Incendium", "presets.exploration.incendiumStructuresAdded", IncendiumStructureDefaults::structures),
        f.create("irons_spellbooks", "Iron's Spells and Spellbooks", "presets.exploration.ironsSpellbooksStructuresAdded", IronsSpellbooksStructureDefaults::structures),
        f.create("ars_nouveau", "Ars Nouveau", "presets.exploration.arsNouveauStructuresAdded", ArsNouveauStructureDefaults::structures),
        f.create("aquamirae", "Aquamirae", "presets.exploration.aquamiraeStructuresAdded", AquamiraeStructureDefaults::structures),
        f.create("mowziesmobs", "Mowzie's Mobs", "presets.exploration.mowziesMobsStructuresAdded", MowziesMobsStructureDefaults::structures),
        f.create("traveloptics", "T.O Magic and Extras", "presets.exploration.travelOpticsStructuresAdded", TravelOpticsStructureDefaults::structures));
  }

  @FunctionalInterface
  public interface PairFactory<T> {
    /**
     * What the two lists mean depends on the caller: effects() passes far-reach then deep-valley
     * lists, while rewards() passes fishing items then phantom drops.
     */
    T create(String id, String modName, List<String> first, List<String> second);
  }

  /**
   * Yields eleven entries; both default lists of every mod are fetched before its factory call, so
   * each call to effects() runs all twenty-two default methods again.
   */
  public static <T> List<T> effects(PairFactory<T> f) {
    return List.of(
        f.create("goety", "Goety", GoetyEffectDefaults.farReach(), GoetyEffectDefaults.deepValley()),
        f.create("more_potion_effects", "More Potion Effects", MorePotionEffectsDefaults.farReach(), MorePotionEffectsDefaults.deepValley()),
        f.create("youkaisfeasts", "Youkai's Feasts", YoukaisFeastsEffectDefaults.farReach(), YoukaisFeastsEffectDefaults.deepValley()),
        f.create("youkaishomecoming", "Youkai's Homecoming", YoukaisHomecomingEffectDefaults.farReach(), YoukaisHomecomingEffectDefaults.deepValley()),
        f.create("irons_spells_delight", "Iron's Spells Delight", IronsSpellsDelightEffectDefaults.farReach(), IronsSpellsDelightEffectDefaults.deepValley()),
        f.create("goetyawaken", "Goety Awaken", GoetyAwakenEffectDefaults.farReach(), GoetyAwakenEffectDefaults.deepValley()),
        f.create("cataclysm", "Cataclysm", CataclysmEffectDefaults.farReach(), CataclysmEffectDefaults.deepValley()),
        f.create("enigmaticaddons", "Enigmatic Addons", EnigmaticAddonsEffectDefaults.farReach(), EnigmaticAddonsEffectDefaults.deepValley()),
        f.create("irons_spellbooks", "Iron's Spells and Spellbooks", IronsSpellbooksEffectDefaults.farReach(), IronsSpellbooksEffectDefaults.deepValley()),
        f.create("alexsmobs", "Alex's Mobs", AlexsMobsEffectDefaults.farReach(), AlexsMobsEffectDefaults.deepValley()),
        f.create("ars_nouveau", "Ars Nouveau", ArsNouveauEffectDefaults.farReach(), ArsNouveauEffectDefaults.deepValley()));
  }

  /**
   * Yields eight entries, each pairing a mod's fishing items (first) with its phantom drops
   * (second); as in effects(), List.of throws if the factory returns null.
   */
  public static <T> List<T> rewards(PairFactory<T> f) {
    return List.of(
        f.create("l2complements", "L2 Complements", L2ComplementsRewardDefaults.fishingItems(), L2ComplementsRewardDefaults.phantomDrops()),
        f.create("curseofpandora", "Curse of Pandora", CurseOfPandoraRewardDefaults.fishingItems(), CurseOfPandoraRewardDefaults.phantomDrops()),
        f.create("celestial_core", "Celestial Core", CelestialCoreRewardDefaults.fishingItems(), CelestialCoreRewardDefaults.phantomDrops()),
        f.create("irons_spellbooks", "Iron's Spells and Spellbooks", IronsSpellbooksRewardDefaults.fishingItems(), IronsSpellbooksRewardDefaults.phantomDrops()),
        f.create("apprenticecodex", "Apprentice Codex", ApprenticeCodexRewardDefaults.fishingItems(), ApprenticeCodexRewardDefaults.phantomDrops()),
        f.create("enigmaticlegacy", "Enigmatic Legacy", EnigmaticLegacyRewardDefaults.fishingItems(), EnigmaticLegacyRewardDefaults.phantomDrops()),
        f.create("enigmaticaddons", "Enigmatic Addons", EnigmaticAddonsRewardDefaults.fishingItems(), EnigmaticAddonsRewardDefaults.phantomDrops()),
        f.create("enigmaticdelicacy", "Enigmatic Delicacy", EnigmaticDelicacyRewardDefaults.fishingItems(), EnigmaticDelicacyRewardDefaults.phantomDrops()));
  }

  @FunctionalInterface
  public interface GoldenFactory<T, P> {
    /**
     * P is the caller's preset type, which this class only passes through unchanged; the denylist
     * holds the ids to exclude for that mod.
     */
    T create(String id, String modName, P presets, List<String> denylist);
  }

  /**
   * Yields five entries: the three Enigmatic mods share the food preset and the last two share the
   * enchantment preset. For example, goldenAge(f, A, B) calls f.create("enigmaticlegacyplus", ...,
   * A, [one id]) and f.create("l2complements", ..., B, its enchantment blacklist). Enigmatic
   * Legacy Plus takes its single-id denylist inline rather than from a defaults class.
   */
  public static <T, P> List<T> goldenAge(GoldenFactory<T, P> f, P food, P enchantment) {
    return List.of(
        f.create("enigmaticlegacy", "Enigmatic Legacy", food, EnigmaticLegacyGoldenAgeDefaults.foodBlacklist()),
        f.create("enigmaticlegacyplus", "Enigmatic Legacy Plus", food,
            List.of("enigmaticlegacyplus:astral_fruit")),
        f.create("enigmaticdelicacy", "Enigmatic Delicacy", food, EnigmaticDelicacyGoldenAgeDefaults.foodBlacklist()),
        f.create("l2complements", "L2 Complements", enchantment, L2ComplementsGoldenAgeDefaults.enchantmentBlacklist()),
        f.create("celestial_enchantments", "Celestial Enchantments", enchantment, CelestialEnchantmentsGoldenAgeDefaults.enchantmentBlacklist()));
  }
}
