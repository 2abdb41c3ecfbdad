/*
 * Runs one-off config upgrades that do not fit the schema. witnessRewards works on aspect files on
 * disk: it moves fishing rewards from underworld.toml to abyss.toml and the curio slot setting
 * from boundless.toml to underworld.toml. upgradeGeneral applies two loot-table upgrades, each
 * guarded by an upgrades.* marker so that it runs once. beforeValidation edits a loaded config
 * against its spec before validation. It drops retired keys, swaps untouched old defaults, calls
 * ConfigPresetMigration and converts environment peaks, adding a notice to issues for each
 * conversion. The shared removeKey prunes any parent groups that a removal leaves empty.
 */
package com.raltetra.migration.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.raltetra.RalteTra;
import com.raltetra.config.storage.ConfigFileIO;
import com.raltetra.config.storage.ConfigValidation;
import com.raltetra.loot.UnifiedLootConfig;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Non-schema migrations that still depend on config or compatibility state. */
public final class ConfigUpgrade {

	// 将钓鱼奖励从underworld.toml移到abyss.toml，并把额外饰品槽设置从boundless.toml移到underworld.toml
	public static void witnessRewards(Path aspects) throws IOException {
		Path underworldFile = aspects.resolve("underworld.toml");
		Path boundlessFile = aspects.resolve("boundless.toml");
		if (!Files.exists(underworldFile) && !Files.exists(boundlessFile)) return;

		var underworld = ConfigFileIO.readForMigration(underworldFile);
		var boundless = ConfigFileIO.readForMigration(boundlessFile);
		String fishing = "travail.witness.fishing.";
		String slot = "travail.witness.extraGenericCurioSlots";

		// Both groups store into the same presets.witness key, so when both hold a value, the one
		// from presets.witness (read second) wins.
		Map<String, Object> rewards = new LinkedHashMap<>();
		for (String key : List.of("fishingSpecialItemChance", "fishingSpecialItems")) {
			if (underworld.contains(fishing + key)) {
				rewards.put(fishing + key, underworld.getRaw(fishing + key));
			}
		}

		boolean changed = false;
		for (String group : List.of("travail.witness.compatInitialization", "presets.witness")) {
			if (!(underworld.getRaw(group) instanceof CommentedConfig presets)) continue;
			// Keys are copied first because removeKey can delete the namespace entry from presets
			// while the loop runs.
			for (String namespace : List.copyOf(presets.valueMap().keySet())) {
				String suffix = namespace + ".fishingItemsAdded";
				if (underworld.contains(group + "." + suffix)) {
					rewards.put("presets.witness." + suffix, underworld.getRaw(group + "." + suffix));
				}
				// The result is not added to changed here: a removal only happens when the value
				// was collected, and rewards.isEmpty() already marks that change.
				removeKey(underworld, group + "." + suffix);
				changed |= removeKey(underworld, group + "." + namespace + ".fishingEntitiesAdded");
			}
		}

		if (!rewards.isEmpty()) {
			Path abyssFile = aspects.resolve("abyss.toml");
			var abyss = ConfigFileIO.readForMigration(abyssFile);
			for (var entry : rewards.entrySet()) {
				// Values the player already has in abyss.toml are kept; only missing keys are
				// filled.
				if (!abyss.contains(entry.getKey())) abyss.set(entry.getKey(), entry.getValue());
			}
			ConfigFileIO.write(abyssFile, abyss);
		}

		changed |= !rewards.isEmpty();
		for (String key : List.of(
				"fishingSpecialItemChance",
				"fishingSpecialItems",
				"fishingEntityChance",
				"fishingEntities")) {
			changed |= removeKey(underworld, fishing + key);
		}
		// underworld.toml is written in this branch even when changed is false, because it may
		// have gained the slot key. It is also written before boundless.toml drops that key.
		if (boundless.contains(slot)) {
			if (!underworld.contains(slot)) underworld.set(slot, boundless.getRaw(slot));
			ConfigFileIO.write(underworldFile, underworld);
			removeKey(boundless, slot);
			ConfigFileIO.write(boundlessFile, boundless);
		} else if (changed) {
			ConfigFileIO.write(underworldFile, underworld);
		}
	}

	// Removes the key and then every parent group left empty by the removal.
	private static boolean removeKey(com.electronwill.nightconfig.core.CommentedConfig config,
			String key) {
		// Returns false for an absent key, so callers can track whether anything changed.
		if (!config.contains(key)) return false;
		while (true) {
			config.removeComment(key);
			config.remove(key);
			int dot = key.lastIndexOf('.');
			if (dot < 0) return true;
			key = key.substring(0, dot);
			// For example, removing a.b.c when a.b holds only c also removes a.b, and then a if it
			// is now empty; pruning stops at the first non-empty group or non-group value.
			if (!(config.getRaw(key) instanceof CommentedConfig group) || !group.isEmpty())
				return true;
		}
	}

	public static boolean upgradeGeneral(Path file, CommentedConfig config) {
		// Keeping the first result in a variable, with sixThemeItems placed first in the OR, makes
		// both upgrades always run.
		boolean changed = boundless(file, config);
		return sixThemeItems(file, config) || changed;
	}

	public static void beforeValidation(CommentedConfig config, ModConfigSpec spec,
			List<String> issues) {
		// The duration key is dropped only when the spec has the grant count that takes its place.
		if (spec.getSpec().getRaw("travail.witness.cleanseOrGrantCount") != null) {
			removeKey(config, "travail.witness.grantedEffectDurationSeconds");
		}
		for (String group : List.of("items.spring_corner", "items.affection", "items.tokaido")) {
			if (spec.getSpec().contains(group)) removeKey(config, group + ".slots");
		}
		// For example, if strikeCooldownSeconds is not yet in the file and lootingBonusPerLevel is
		// exactly 0.05, it becomes 0.025; a player's 0.04 stays.
		migrate107Default(config, spec, "items.sun_chaser.strikeCooldownSeconds",
				"items.sun_chaser.lootingBonusPerLevel", 0.05, 0.025);
		migrate107Default(config, spec, "items.kagotsurube.physicalBonus",
				"items.kagotsurube.insight", 15.0, 12.0);
		// Runs after the key removals and before the peak conversion.
		ConfigPresetMigration.migrate(config, spec);
		migrateEnvironmentPeak(config, spec, "items.icarus.", "sunnyPeak", "sunnyExtraPeak",
				issues);
		migrateEnvironmentPeak(config, spec, "items.midnight_lafite.", "shelteredNonClearPeak",
				"shelteredNonClearExtraPeak", issues);
	}

	/** 当新键尚未写入时，将仍为旧默认值的设置替换为新默认值，保留玩家改过的值 */
	private static void migrate107Default(CommentedConfig config, ModConfigSpec spec,
			String newKey, String key, double oldDefault, double newDefault) {
		if (spec.getSpec().contains(newKey) && !config.contains(newKey)
				&& config.getRaw(key) instanceof Number value
				&& value.doubleValue() == oldDefault) {
			config.set(key, newDefault);
		}
	}

	private static void migrateEnvironmentPeak(CommentedConfig config,
			ModConfigSpec spec, String prefix, String oldKey, String newKey, List<String> issues) {
		// Converts only once: the spec must define the new key, the file must lack it, and the old
		// key must be present.
		if (spec.getSpec().getRaw(prefix + newKey) == null
				|| config.getRaw(prefix + newKey) != null
				|| config.getRaw(prefix + oldKey) == null)
			return;
		// If ConfigValidation.number throws IllegalArgumentException, the old key is left
		// unconverted and no issue is added.
		try {
			double peak = ConfigValidation.number(config.getRaw(prefix + oldKey)).doubleValue();
			Object base = config.getRaw(prefix + "malicePeak");
			// A missing malicePeak counts as 0.5.
			double ordinary = base == null ? 0.5 : ConfigValidation.number(base).doubleValue();
			// BigDecimal keeps decimal inputs exact: a peak of 0.3 with a base of 0.1 gives 0.2,
			// where plain double subtraction gives 0.19999999999999998.
			double extra = BigDecimal.valueOf(peak)
					.subtract(BigDecimal.valueOf(ordinary)).doubleValue();
			// Clamped to [0.01, 1000]; a peak of 0.4 over a base of 0.5 gives -0.1, which is
			// stored as 0.01.
			config.set(prefix + newKey, Math.max(0.01, Math.min(1000.0, extra)));
			issues.add(prefix + oldKey + " -> " + newKey
					+ ": 环境总峰值已迁移为额外增量，下限0.01 / "
					+ "Total peak migrated to additional bonus, minimum 0.01");
		} catch (IllegalArgumentException ignored) {}
	}

	private static boolean boundless(Path file, CommentedConfig config) {
		if (!Files.exists(file)) return false;
		Object version = config.get("upgrades.boundlessRelics");
		// A marker of 1 or more means the upgrade was already applied.
		if (version instanceof Number n && n.intValue() >= 1) return false;
		Object raw = config.get("loot.tables");
		if (raw instanceof Config tables) {
			Object table = tables.get(List.of("minecraft:chests/end_city_treasure"));
			if (table instanceof Config end) {
				Object items = end.get("items");
				if (items instanceof List<?> list
						&& list.equals(List.of("the_long_travail:icarus|2|1|1",
						"the_long_travail:free_and_easy_wandering|3|1|1",
						"the_long_travail:star_voice|2|1|1"))) {
					var updated = new ArrayList<Object>(list);
					updated.add("the_long_travail:lorentz_fantasy|3|1|1");
					end.set("items", updated);
				} else if (items instanceof List<?> list
						&& list.stream().noneMatch(x -> x.toString()
								.startsWith("the_long_travail:lorentz_fantasy|"))) {
					RalteTra.LOGGER.warn("Custom End City loot preserved; add the_long_travail:lorentz_fantasy manually if desired: {}", file);
				}
			}
		}
		// The marker is set even when no table matched, so the upgrade is never tried again.
		config.set("upgrades.boundlessRelics", 1);
		return true;
	}

	private static boolean sixThemeItems(Path file, CommentedConfig config) {
		if (!Files.exists(file)) return false;
		Object version = config.get("upgrades.sixThemeItems");
		if (version instanceof Number n && n.intValue() >= 1) return false;
		Object raw = config.get("loot.tables");
		if (raw instanceof Config tables) {
			var defaults = UnifiedLootConfig.defaults();
			for (String id : List.of("village/village_temple", "desert_pyramid", "jungle_temple",
					"end_city_treasure")) {
				String key = "minecraft:chests/" + id;
				if (!(tables.get(List.of(key)) instanceof Config current)) continue;
				var updated = (Config) defaults.get(List.of(key));
				List<String> entries = updated.get("items");
				// Rebuilds the old default list: the current defaults without holy_fool, with
				// "|3|" turned into "|1|" for the desert pyramid and jungle temple. For example,
				// "x|3|1|1" becomes "x|1|1|1".
				var oldEntries = entries.stream().filter(x -> !x.startsWith("the_long_travail:holy_fool|"))
						.map(x -> id.endsWith("pyramid") || id.equals("jungle_temple")
								? x.replace("|3|", "|1|") : x)
						.toList();
				Object chance = current.get("chance");
				// The old default chance was 0.20 for the End City and 0.15 for the others,
				// compared with a 1e-9 tolerance.
				double oldChance = id.equals("end_city_treasure") ? 0.20 : 0.15;
				// Only tables whose items and chance both still match the old defaults are
				// replaced with the new defaults.
				if (oldEntries.equals(current.get("items")) && chance instanceof Number n
						&& Math.abs(n.doubleValue() - oldChance) < 1.0e-9) {
					current.set("chance", updated.get("chance"));
					current.set("items", new ArrayList<>(entries));
				} else if (current.get("items") instanceof List<?> list && list.stream()
						.noneMatch(x -> x.toString().startsWith("the_long_travail:holy_fool|"))) {
					RalteTra.LOGGER.warn("Custom loot preserved; add the_long_travail:holy_fool manually if desired: {} {}", file, key);
				}
			}
		}
		config.set("upgrades.sixThemeItems", 1);
		return true;
	}

	private ConfigUpgrade() {}
}
