/*
 * Rebuilds a parsed TOML config into a new insertion-ordered config so that known keys are written
 * in a fixed order for each file and table, with any remaining keys following in their source
 * order. The entry point takes the file name from the path and recurses into every nested table,
 * passing the table's key path so `preferred` can choose the order for that level. Each key's
 * comment is copied across together with its value.
 */
package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class ConfigLayout {
  static CommentedConfig arrange(Path file, UnmodifiableCommentedConfig source) {
    return arrange(file.getFileName().toString(), List.of(), source);
  }

  private static CommentedConfig arrange(
    String file,
    List<String> path,
    UnmodifiableCommentedConfig source
  ) {
    // The LinkedHashMap backing keeps entries in the order they are set below, which is what makes
    // the reordering last when the config is written.
    var result = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    // Preferred keys are listed first even when the source lacks them; the containsKey check below
    // skips those.
    var keys = new ArrayList<>(preferred(file, path));
    // Keys missing from the preferred list are appended once each, in source order. For example,
    // root keys [b, travail, a] in an unlisted file give the order [travail, items, presets, b,
    // a], and items and presets are then skipped if they are absent.
    source.valueMap().keySet().forEach(key -> {
      if (!keys.contains(key)) keys.add(key);
    });
    for (var key : keys) {
      if (!source.valueMap().containsKey(key)) continue;
      var value = source.valueMap().get(key);
      if (value instanceof UnmodifiableCommentedConfig child) {
        var childPath = new ArrayList<>(path);
        childPath.add(key);
        value = arrange(file, childPath, child);
      }
      // A single-element path makes a key containing dots a single key rather than a nested path.
      var entryPath = List.of(key);
      result.set(entryPath, value);
      var comment = source.getComment(entryPath);
      if (comment != null) result.setComment(entryPath, comment);
    }
    return result;
  }

  /**
   * Picks the order for a table by file name at the root, and by table path alone below it, so
   * nested paths match in any file. An empty list leaves that level in source order.
   */
  private static List<String> preferred(String file, List<String> path) {
    if (path.isEmpty())
      return switch (file) {
        case "general.toml" -> List.of(
          "starter",
          "requirements",
          "malice",
          "receivedMalice",
          "carrying",
          "journeyDetection",
          "effectLimits",
          "rewardDelivery",
          "compatibility",
          "effects",
          "loot",
          "upgrades"
        );
        case "client.toml" -> List.of(
          "nameEffects",
          "visualDeprivation",
          "messages",
          "timeStop"
        );
        // Every root file other than the two named ones gets this order.
        default -> List.of("travail", "items", "presets");
      };
    if (path.equals(List.of("presets"))) return List.of(
      "exploration",
      "witness",
      "golden_age",
      "perfect_fluid"
    );
    if (path.equals(List.of("travail")))
      return List.of("requirements", "malice", "witness", "visualDeprivation");
    if (path.equals(List.of("items", "phosphophyllite"))) return List.of(
      "maliceAttributes",
      "maliceDamage",
      "witnessAttributes",
      "witnessDamage",
      "healTrigger",
      "healChance",
      "healFraction",
      "healCooldownTicks",
      "healExcludedDamageTypes",
      "excludedAttributes",
      "damageAffectsCreativeAndSpectator"
    );
    if (path.equals(List.of("items", "azrael"))) return List.of(
      "maliceChance",
      "targetChance",
      "selfChance",
      "selfExecutionAffectsCreativeAndSpectator",
      "targetExecutionAffectsCreativeAndSpectator",
      "executionWatchSeconds",
      "damageAttempts",
      "genericKillFallback",
      "directDeathFallback"
    );
    if (path.equals(List.of("items", "boundless", "star"))) return List.of(
      "maliceChance",
      "maliceDuration",
      "maliceInterval",
      "witnessChance",
      "witnessDuration",
      "witnessInterval",
      "witnessCooldown",
      "radius",
      "groupLimit",
      "maxFieldsPerChunk",
      "affectCreativeAndSpectator"
    );
    return List.of();
  }

  private ConfigLayout() {}
}
