package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.raltetra.migration.config.ConfigUpgrade;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Validates config values and keeps a last-known-good replacement for invalid entries. */
public final class ConfigValidation {
  /**
   * rejected is true only when a value or section was replaced by a fallback. Numeric string
   * conversions alone leave it false.
   */
  public record Result(List<String> issues, boolean rejected) {}

  /**
   * Parses a config number. Strings are accepted only when the whole trimmed string is numeric.
   *
   * @param value the value to parse
   * @return the numeric value
   * @throws IllegalArgumentException when parsing fails
   */
  public static Number number(Object value) {
    // NaN and infinities are rejected even when already numeric.
    if (value instanceof Number number && Double.isFinite(number.doubleValue())) {
      return number;
    }
    // Accepts " 0.5 ", "5.", ".5" and "1e3". Rejects "0x10", "NaN", "Infinity" and "1,5". "1e400"
    // matches but overflows to infinity, so it is rejected. Strings always come back as Double.
    if (value instanceof String text
        && text.trim().matches("[+-]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?")) {
      double number = Double.parseDouble(text.trim());
      if (Double.isFinite(number)) {
        return number;
      }
    }
    throw new IllegalArgumentException("必须为有限数值 / Expected a finite number");
  }

  /**
   * Checks and corrects a loaded config against the generated specification. Invalid entries keep
   * the previous accepted value when one exists, or use the default when none exists.
   *
   * @param config raw config loaded from disk
   * @param spec generated NeoForge config specification
   * @param previous last configuration that was accepted without replacements
   * @return validation messages and whether any value or section was replaced
   */
  static Result validate(CommentedConfig config, ModConfigSpec spec, CommentedConfig previous) {
    var issues = new ArrayList<String>();
    ConfigUpgrade.beforeValidation(config, spec, issues);
    boolean rejected = values(config, spec.getSpec(), previous, List.of(), issues);
    // A chance string is converted only when it lies in [0, 1]. Other strings stay as text, and no
    // conversion marks the result rejected.
    if (config.get("loot.tables") instanceof UnmodifiableConfig tables) {
      for (var entry : tables.entrySet()) {
        if (entry.getValue() instanceof CommentedConfig table
            && table.get("chance") instanceof String text) {
          try {
            double number = number(text).doubleValue();
            if (number >= 0.0 && number <= 1.0) {
              table.set("chance", number);
              issues.add("loot.tables.\"" + entry.getKey() + "\".chance: 数字字符串已转换 / Numeric string converted");
            }
          } catch (IllegalArgumentException ignored) {
            // Left unchanged when the text is not a finite number.
          }
        }
      }
    }
    // Report every entry the spec corrects or removes.
    spec.correct(config, (action, path, oldValue, newValue) -> {
      // Only entries that held a value are reported.
      if (oldValue != null) {
        issues.add(String.join(".", path) + ": 未识别的配置已移除 / Unknown setting removed");
      }
    });
    return new Result(List.copyOf(issues), rejected);
  }

  private static boolean values(
      CommentedConfig root,
      UnmodifiableConfig schema,
      CommentedConfig previous,
      List<String> parent,
      List<String> issues) {
    boolean rejected = false;
    for (var entry : schema.entrySet()) {
      var path = new ArrayList<String>(parent);
      path.add(entry.getKey());
      Object value = root.get(path);
      if (entry.getValue() instanceof UnmodifiableConfig child) {
        // A non-table where a section is expected is replaced with the previous section, or with
        // an empty one. The recursion below then fills in its values.
        if (value != null && !(value instanceof CommentedConfig)) {
          Object old = previous == null ? null : previous.get(path);
          root.set(
              path,
              old instanceof CommentedConfig
                  ? ConfigLayout.arrange(Path.of("snapshot.toml"), (CommentedConfig) old)
                  : CommentedConfig.inMemory());
          issues.add(String.join(".", path) + ": 配置分组无效，使用" + (old == null ? "默认值" : "上次有效值") + " / Invalid section, using fallback");
          rejected = true;
        }
        rejected |= values(root, child, previous, path, issues);
        continue;
      }
      // Missing values are skipped here and left to spec.correct.
      if (entry.getValue() instanceof ModConfigSpec.ValueSpec definition && value != null) {
        Object normalized = value;
        // The string is converted to the default's type. For Integer, "12", "12.0" and "1e3" give
        // 12, 12 and 1000. "12.5" or an out-of-range value throws, so the text stays and then
        // fails the test.
        if (definition.getDefault() instanceof Number && value instanceof String) {
          try {
            Number n = number(value);
            Object sample = definition.getDefault();
            if (sample instanceof Integer) {
              normalized = new BigDecimal(value.toString().trim()).intValueExact();
            } else if (sample instanceof Long) {
              normalized = new BigDecimal(value.toString().trim()).longValueExact();
            } else {
              normalized = n.doubleValue();
            }
          } catch (IllegalArgumentException | ArithmeticException ignored) {
          }
        }
        if (definition.test(normalized)) {
          // This is a reference comparison, true only when a conversion produced a new object.
          if (normalized != value) {
            root.set(path, normalized);
            issues.add(String.join(".", path) + ": 数字字符串已转换 / Numeric string converted");
          }
          continue;
        }
        Object old = previous == null ? null : previous.get(path);
        // The previous value is reused only if it still passes the current test; otherwise the
        // default is used.
        root.set(path, old != null && definition.test(old) ? old : definition.getDefault());
        issues.add(String.join(".", path) + ": 值无效，使用" + (old == null ? "默认值" : "上次有效值") + " / Invalid value, using fallback");
        rejected = true;
      }
    }
    return rejected;
  }

  private ConfigValidation() {}
}
