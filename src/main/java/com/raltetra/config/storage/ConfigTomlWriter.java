/*
 * Turns a NightConfig tree into TOML text by hand, appending table headers, comment lines and
 * key/value pairs to one shared StringBuilder in a depth-first walk. During that walk, the
 * top-level presets table and any table whose last key is compatInitialization are set aside. They
 * are then sorted by the lowest group of their keys and written last, under a single PRESETS
 * banner. Each value is rendered by a throwaway TomlWriter and spliced after its dotted key.
 * Stored comments pass through clean, which strips banner and group texts that this class writes
 * again itself.
 */
package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-call state in output and presets, so write builds a fresh instance on every call.
 */
final class ConfigTomlWriter {
  private static final Gson JSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final String PRESETS =
      "预设注入区\nPreset injection\n用于补入模组联动的预设配置。\nAdds preset configuration for mod compatibility.\ntrue：停止补入；false：等待补入。\ntrue: stop additions; false: pending.\n";
  private static final String PREVIOUS_PRESETS =
      "预设处理记录（高级）\nPreset processing records (advanced)\ntrue：停止补入；false：等待补入。此处记录预设处理状态，不控制物品效果。\ntrue: stop additions; false: pending. These records do not enable or disable item effects.\n";
  private static final String LEGACY_PRESETS =
      "── 联动预设处理记录（高级） / Preset processing records (advanced) ──\n预设是内置的联动配置条目，满足条件时只补入池中缺少的内容；普通玩家通常无需修改这里。\nPresets are built-in compatibility entries that add missing pool content when eligible. Most players can leave these records alone.\ntrue：停止补入（已处理或手动跳过）；false：等待处理。不是功能启用开关。\ntrue: stop additions (processed or manually skipped); false: pending. These are not feature switches.\n上一级“配置说明.txt”：预设介绍 [P00]；重试与跳过 [P01]；配置键读法 [C02]。\nSee ../Configuration Guide.txt: preset basics [P00], retry/skip [P01], dotted keys [C02].\n";
  /**
   * Each entry is "label|guide code", and its index is the number that group returns, so the order
   * must match group's cases.
   */
  private static final List<String> GROUPS =
      List.of(
          "群系预设 / Biome presets|P02",
          "结构预设 / Structure presets|P03",
          "奖励预设 / Reward presets|P04",
          "增益效果预设 / Beneficial effect presets|P06",
          "食物黑名单预设 / Food blacklist presets|P07",
          "附魔黑名单预设 / Enchantment blacklist presets|P07",
          "完美流体黑名单预设 / Perfect Fluid blacklist presets|P08");

  private record Table(List<String> path, UnmodifiableConfig values, String comment) {}

  private record Field(List<String> path, Object value, String comment) {}

  private final StringBuilder output = new StringBuilder();
  private final List<Table> presets = new ArrayList<>();

  static String write(Path file, UnmodifiableCommentedConfig config) {
    var writer = new ConfigTomlWriter();
    // The root table has an empty path, so no header is printed for it, and defer is true so
    // preset tables are collected rather than written here.
    writer.table(new Table(List.of(), ConfigLayout.arrange(file, config), null), false, true);
    // List.sort is stable, so tables in the same group keep their walk order; a table with no
    // recognised key sorts last with GROUPS.size().
    writer.presets.sort(Comparator.comparingInt(t -> firstGroup(t.values())));
    boolean first = true;
    for (var table : writer.presets) {
      // The banner goes out once, before the first deferred table; with no preset tables, it is
      // not written at all.
      if (first) {
        writer.comments(
            PRESETS,
            "");
      }
      // The top-level presets table goes back through table with defer off, so its two-level
      // children reach presetTable through the check there.
      if (table.path().equals(List.of("presets"))) {
        writer.table(table, false, false);
      } else {
        writer.presetTable(table);
      }
      first = false;
    }
    return writer.output.toString();
  }

  private void table(Table table, boolean array, boolean defer) {
    // Deferral applies only on the first pass; a table whose path is empty is never deferred.
    if (defer
        && !table.path().isEmpty()
        && (table.path().equals(List.of("presets"))
            || table.path().get(table.path().size() - 1).equals("compatInitialization"))) {
      presets.add(table);
      return;
    }
    if (!array && table.path().size() == 2 && table.path().get(0).equals("presets")) {
      presetTable(table);
      return;
    }
    comments(clean(table.comment()), "");
    if (!table.path().isEmpty()) {
      output.append(array ? "[[" : "[").append(key(table.path())).append(array ? "]]\n" : "]\n");
    }
    fields(table.values(), table.path(), defer);
  }

  /**
   * Writes one preset section, either as nested tables or flattened into dotted keys under group
   * headings.
   */
  private void presetTable(Table table) {
    comments(clean(table.comment()), "");
    output.append('[').append(key(table.path())).append("]\n");
    // Flattening would lose an empty sub-table, an array of tables or a sub-table comment, so any
    // of these keeps the nested layout.
    if (hasTableComments(table.values())) {
      fields(table.values(), table.path(), false);
    } else {
      var fields = new ArrayList<Field>();
      flatten(table.values(), List.of(), fields);
      // For example, {a:{xBiomesAdded:true}} becomes the field path [a, xBiomesAdded], written as
      // an indented a.xBiomesAdded = true under the biome heading.
      fields.sort(Comparator.comparingInt(f -> group(f.path().get(f.path().size() - 1))));
      int previous = -1;
      for (var field : fields) {
        int category = group(field.path().get(field.path().size() - 1));
        // Starting previous at -1 forces a heading before the first field; keys in the catch-all
        // group 7 get no heading.
        if (category != previous && category < GROUPS.size()) {
          output.append('\n');
          comments(groupComment(category), "    ");
        }
        field(field, false);
        previous = category;
      }
    }
    output.append('\n');
  }

  /**
   * Plain values are written before any child table header, because in TOML every key after a
   * header belongs to that header.
   */
  private void fields(UnmodifiableConfig config, List<String> path, boolean defer) {
    boolean first = true;
    for (var entry : config.valueMap().entrySet()) {
      if (entry.getValue() instanceof UnmodifiableConfig || tables(entry.getValue())) {
        continue;
      }
      if (!first) {
        output.append('\n');
      }
      field(
          new Field(
              List.of(entry.getKey()), entry.getValue(), comment(config, entry.getKey())),
          path.isEmpty());
      first = false;
    }
    // The root adds a blank line only when it wrote at least one value; every other section always
    // ends with one.
    if (!path.isEmpty() || !first) {
      output.append('\n');
    }
    for (var entry : config.valueMap().entrySet()) {
      var childPath = new ArrayList<String>(path);
      childPath.add(entry.getKey());
      if (entry.getValue() instanceof UnmodifiableConfig child) {
        table(new Table(childPath, child, comment(config, entry.getKey())), false, defer);
      } else if (tables(entry.getValue())) {
        boolean firstTable = true;
        // The cast holds because tables has already checked that every element is a config; only
        // the first [[ ]] block carries the comment.
        for (var child : (List<?>) entry.getValue()) {
          table(
              new Table(
                  childPath,
                  (UnmodifiableConfig) child,
                  firstTable ? comment(config, entry.getKey()) : null),
              true,
              false);
          firstTable = false;
        }
      }
    }
  }

  /**
   * Root-level values are written unindented; all other values get four spaces.
   */
  private void field(Field field, boolean root) {
    String indent = root ? "" : "    ";
    comments(clean(field.comment()), indent);
    var value = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    value.set(List.of("value"), field.value());
    var container = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    // Wrapping a nested value in a section table makes TomlWriter indent it, including multi-line
    // arrays.
    if (!root) {
      container.set("section", value);
    }
    var writer = new TomlWriter();
    writer.setIndent("    ");
    writer.setNewline("\n");
    writer.setIndentArrayElementsPredicate(list -> !list.isEmpty());
    // Only the wrapper table is written as a [section] header; any table held by the value itself
    // comes out inline.
    writer.setWriteTableInlinePredicate(child -> child != value);
    var text = new StringWriter();
    writer.write(root ? value : container, text);
    String serialized = text.toString();
    // substring(start + 5) skips the word value and keeps " = ...", so "value = 3" yields " = 3",
    // which follows the real key.
    int start = serialized.indexOf("value = ");
    if (start < 0) {
      throw new IllegalStateException("Missing serialized configuration value");
    }
    output.append(indent)
        .append(key(field.path()))
        .append(serialized.substring(start + 5).stripTrailing())
        .append('\n');
  }

  private void comments(String comment, String indent) {
    if (comment == null || comment.isEmpty()) {
      return;
    }
    // split drops trailing empty strings, but an empty line inside the text still becomes a bare
    // #.
    for (var line : comment.split("\n")) {
      output.append(indent).append('#').append(line).append('\n');
    }
  }

  /**
   * A key made only of letters, digits, _ or - stays bare; any other key is quoted, so ["loot",
   * "a.b"] becomes loot."a.b".
   */
  private static String key(List<String> path) {
    return String.join(
        ".",
        path.stream().map(k -> k.matches("[A-Za-z0-9_-]+") ? k : JSON.toJson(k)).toList());
  }

  private static String comment(UnmodifiableConfig config, String key) {
    return config instanceof UnmodifiableCommentedConfig commented
        ? commented.getComment(List.of(key))
        : null;
  }

  /**
   * An empty list is not treated as an array of tables, so it is written as a plain value.
   */
  private static boolean tables(Object value) {
    return value instanceof List<?> list
        && !list.isEmpty()
        && list.stream().allMatch(UnmodifiableConfig.class::isInstance);
  }

  private static void flatten(
      UnmodifiableConfig config, List<String> path, List<Field> fields) {
    for (var entry : config.valueMap().entrySet()) {
      var child = new ArrayList<String>(path);
      child.add(entry.getKey());
      if (entry.getValue() instanceof UnmodifiableConfig nested) {
        flatten(nested, child, fields);
      } else {
        fields.add(new Field(child, entry.getValue(), comment(config, entry.getKey())));
      }
    }
  }

  private static boolean hasTableComments(UnmodifiableConfig config) {
    for (var entry : config.valueMap().entrySet()) {
      if (tables(entry.getValue())) {
        return true;
      }
      if (entry.getValue() instanceof UnmodifiableConfig child
          && (child.isEmpty()
              || comment(config, entry.getKey()) != null
              || hasTableComments(child))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gives the smallest group number among all leaf keys, or GROUPS.size() when there are none.
   */
  private static int firstGroup(UnmodifiableConfig config) {
    var fields = new ArrayList<Field>();
    flatten(config, List.of(), fields);
    return fields.stream()
        .mapToInt(f -> group(f.path().get(f.path().size() - 1)))
        .min()
        .orElse(GROUPS.size());
  }

  /**
   * The suffix checks run first, so any key ending in BiomesAdded or StructuresAdded maps to 0 or
   * 1 before the exact names are tried.
   */
  private static int group(String key) {
    if (key.endsWith("BiomesAdded")) {
      return 0;
    }
    if (key.endsWith("StructuresAdded")) {
      return 1;
    }
    return switch (key) {
      case "fishingItemsAdded", "phantomDropsAdded" -> 2;
      case "positiveEffectsAdded" -> 3;
      case "foodBlacklistAdded" -> 4;
      case "enchantmentBlacklistAdded" -> 5;
      case "maidSoulAdded", "monsterBattleDeviceAdded" -> 6;
      default -> GROUPS.size();
    };
  }

  /**
   * "群系预设 / Biome presets|P02" becomes "群系预设\nBiome presets\n", the exact form that clean removes.
   */
  private static String groupComment(int category) {
    return GROUPS.get(category).split("\\|")[0].replace(" / ", "\n") + "\n";
  }

  /**
   * Builds the older heading layout so that clean can find and strip it; only category 6 adds the
   * startup note.
   */
  private static String legacyGroupComment(int category) {
    var parts = GROUPS.get(category).split("\\|");
    return "── " + parts[0] + " ──\n详细规则：上一级“配置说明.txt”["
        + parts[1]
        + "]。\nDetails: ../Configuration Guide.txt ["
        + parts[1]
        + "].\n"
        + (category == 6
            ? "完整重启游戏或服务器时处理；须安装对应模组，且该组预设物品全部已注册。\n"
                + "Processed on full game/server startup, only with the mod installed and every item in that group registered.\n"
            : "");
  }

  private static String clean(String comment) {
    if (comment == null) {
      return "";
    }
    // A newline is added first so a banner at the very end still matches with its trailing
    // newline; the final step removes one newline again.
    String result =
        (comment + "\n")
            .replace(PRESETS, "")
            .replace(PREVIOUS_PRESETS, "")
            .replace(LEGACY_PRESETS, "");
    for (int i = 0; i < GROUPS.size(); i++) {
      result = result.replace(groupComment(i), "").replace(legacyGroupComment(i), "");
    }
    return result.endsWith("\n") ? result.substring(0, result.length() - 1) : result;
  }
}
