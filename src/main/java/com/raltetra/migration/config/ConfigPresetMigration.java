/*
 * Moves each old compatInitialization group of a loaded config into its presets group, pairing
 * OLD_GROUPS and NEW_GROUPS by index. migrate copies the whole old group when the preset slot is
 * empty, or fills in only the keys that are missing through the recursive mergeMissing when a
 * preset group already exists. It then deletes the old group and its comment. A pair is skipped
 * when the spec has no group at the new path or the old path holds no group.
 */
package com.raltetra.migration.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Moves old compatibility override folders into their canonical preset folders. */
final class ConfigPresetMigration {

	/**
	 * Entry i here pairs with entry i of NEW_GROUPS, so both lists must keep the same order and
	 * length.
	 */
	private static final List<String> OLD_GROUPS = List.of(
		"travail.requirements.compatInitialization",
		"travail.witness.compatInitialization",
		"items.golden_age.compatInitialization",
		"items.perfect_fluid.compatInitialization");
	private static final List<String> NEW_GROUPS = List.of(
		"exploration", "witness", "golden_age", "perfect_fluid");

	static void migrate(CommentedConfig config, ModConfigSpec spec) {
		Object parent = config.getRaw("presets");
		// A non-group value at presets stops the whole migration; an absent presets is fine,
		// because set creates the missing parent.
		if (parent != null && !(parent instanceof CommentedConfig)) return;

		for (int i = 0; i < OLD_GROUPS.size(); i++) {
			String oldPath = OLD_GROUPS.get(i);
			String newPath = "presets." + NEW_GROUPS.get(i);
			if (!(spec.getSpec().getRaw(newPath) instanceof UnmodifiableConfig)
					|| !(config.getRaw(oldPath) instanceof CommentedConfig oldGroup)) continue;
			Object current = config.getRaw(newPath);
			if (current == null) {
				config.set(newPath, oldGroup);
				String comment = config.getComment(oldPath);
				if (comment != null) config.setComment(newPath, comment);
			} else if (current instanceof CommentedConfig newGroup) {
				mergeMissing(newGroup, oldGroup);
			} else {
				// Leaves the old group in place when the preset path holds a plain value, so
				// nothing is lost.
				continue;
			}
			config.remove(oldPath);
			config.removeComment(oldPath);
		}
	}

	private static void mergeMissing(CommentedConfig target, CommentedConfig source) {
		for (CommentedConfig.Entry entry : source.entrySet()) {
			// A one-element key list makes a key that contains dots count as one name rather than
			// a path.
			List<String> key = List.of(entry.getKey());
			Object current = target.getRaw(key);
			if (current == null) {
				target.set(key, entry.getValue());
				String comment = source.getComment(key);
				if (comment != null) target.setComment(key, comment);
			} else if (current instanceof CommentedConfig child
					&& entry.getValue() instanceof CommentedConfig oldChild) {
				// Only nested groups on both sides are merged; a value already present in the
				// target always wins over the old one.
				mergeMissing(child, oldChild);
			}
		}
	}

	private ConfigPresetMigration() {}
}
