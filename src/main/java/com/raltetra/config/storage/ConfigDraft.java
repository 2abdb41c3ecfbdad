package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * An editable copy of one managed file, as it was when the draft was opened. Edits are kept apart
 * from the opened content and applied to a fresh parse on save, so a failed save leaves the draft
 * as the user left it.
 */
public final class ConfigDraft {
  /** One value of the spec; name is its dotted key path, e.g. "items.icarus.malicePeak". */
  public record Field(String name, ModConfigSpec.ValueSpec rule) {}

  private final ManagedConfig owner;
  private final byte[] opened;
  private final CommentedConfig original;
  private final List<Field> fields;
  private final Map<Field, Object> edits = new LinkedHashMap<>();

  ConfigDraft(ManagedConfig owner, byte[] opened) throws IOException {
    this.owner = owner;
    this.opened = opened.clone();
    try {
      original = ConfigFileIO.parse(this.opened);
    } catch (ParsingException failure) {
      throw new IOException("Cannot read configuration for editing: " + failure.getMessage(), failure);
    }
    var list = new ArrayList<Field>();
    collect(owner.definition().getSpec(), "", list);
    fields = List.copyOf(list);
  }

  /** Every value of the spec, in definition order. */
  public List<Field> fields() {
    return fields;
  }

  /** The field's edited value, else its value in the file, else its default, as editable text. */
  public String text(Field field) {
    if (edits.containsKey(field)) {
      return format(edits.get(field));
    }
    Object value = original.getRaw(path(field));
    return format(value != null ? value : field.rule().getDefault());
  }

  /**
   * Parses text into the type of the field's default and keeps it for save.
   *
   * @throws IllegalArgumentException when the text does not parse or the rule refuses the value
   */
  public void edit(Field field, String text) {
    if (!fields.contains(field)) {
      throw new IllegalArgumentException("Not a field of this configuration: " + field.name());
    }
    Object value;
    try {
      value = parse(field.rule().getDefault(), text);
    } catch (ArithmeticException | ParsingException failure) {
      // "12.5" for a whole number, or broken TOML for a table.
      throw new IllegalArgumentException("Cannot read " + field.name() + ": " + failure.getMessage(), failure);
    }
    if (!field.rule().test(value)) {
      throw new IllegalArgumentException("Value refused for " + field.name() + ": " + text);
    }
    edits.put(field, value);
  }

  /**
   * Writes the opened content with the edits applied. Fails when the file changed since the draft
   * was opened or when validation reports any issue.
   */
  public void save() throws IOException {
    var candidate = ConfigFileIO.parse(opened);
    edits.forEach((field, value) -> candidate.set(path(field), value));
    owner.saveDraft(opened, candidate);
  }

  /**
   * Text for a value as the editor shows it: strings as they are, decimals without exponent, a
   * list of plain values one per line, a table as a TOML document.
   */
  public static String format(Object value) {
    if (value == null) {
      return "";
    }
    if (value instanceof Enum<?> constant) {
      return constant.name();
    }
    if ((value instanceof Double || value instanceof Float)
        && Double.isFinite(((Number) value).doubleValue())) {
      var plain = BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
      // 30.0 stays "30.0" rather than "30", so the field still reads as a decimal.
      return plain.contains(".") ? plain : plain + ".0";
    }
    if (value instanceof List<?> list && list.stream().allMatch(ConfigDraft::plain)) {
      return String.join("\n", list.stream().map(ConfigDraft::format).toList());
    }
    if (value instanceof UnmodifiableConfig table) {
      return toml(table);
    }
    if (value instanceof List<?> list) {
      // A list holding tables or lists is shown as a TOML document with the single key "value".
      var wrapper = CommentedConfig.inMemory();
      wrapper.set(List.of("value"), list);
      return toml(wrapper);
    }
    return value.toString();
  }

  /** Strings, numbers, booleans and enum constants fit on one line of a list. */
  private static boolean plain(Object value) {
    return value instanceof String && !((String) value).contains("\n")
        || value instanceof Number
        || value instanceof Boolean
        || value instanceof Enum<?>;
  }

  /** Writes a table as a TOML document; every nested table gets its own [header]. */
  private static String toml(UnmodifiableConfig table) {
    var writer = new TomlWriter();
    writer.setWriteTableInlinePredicate(child -> false);
    writer.setIndent("    ");
    writer.setNewline("\n");
    writer.setIndentArrayElementsPredicate(list -> !list.isEmpty());
    var text = new StringWriter();
    writer.write(commented(table), text);
    return text.toString().strip();
  }

  /** The writer inlines any table that is not a CommentedConfig, so nested tables are converted. */
  private static CommentedConfig commented(UnmodifiableConfig table) {
    var copy = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    for (var entry : table.entrySet()) {
      var key = List.of(entry.getKey());
      Object value = entry.getValue();
      copy.set(key, value instanceof UnmodifiableConfig child ? commented(child) : value);
      if (table instanceof UnmodifiableCommentedConfig source && source.getComment(key) != null) {
        copy.setComment(key, source.getComment(key));
      }
    }
    return copy;
  }

  /**
   * Reads text as the type of sample, the rule's default; the rule then judges the result. Leading
   * and trailing blanks are dropped, and in a list each line is one entry.
   */
  private static Object parse(Object sample, String text) {
    var trimmed = text.strip();
    if (sample instanceof Boolean) {
      return switch (trimmed.toLowerCase(Locale.ROOT)) {
        case "true" -> true;
        case "false" -> false;
        default -> throw new IllegalArgumentException("Expected true or false");
      };
    }
    if (sample instanceof Number) {
      // Same rules as loading: "12.0" and "1e3" are whole numbers; "12.5", "NaN" and "0x10" are
      // refused.
      var number = ConfigValidation.number(trimmed);
      if (sample instanceof Integer) {
        return new BigDecimal(trimmed).intValueExact();
      }
      if (sample instanceof Long) {
        return new BigDecimal(trimmed).longValueExact();
      }
      return number.doubleValue();
    }
    if (sample instanceof Enum<?> constant) {
      for (var option : constant.getDeclaringClass().getEnumConstants()) {
        if (option.name().equalsIgnoreCase(trimmed)) {
          // Stored by name, as TOML holds enums as strings.
          return option.name();
        }
      }
      throw new IllegalArgumentException("Unknown option: " + trimmed);
    }
    if (sample instanceof List<?> list && list.stream().allMatch(ConfigDraft::plain)) {
      Object element = list.isEmpty() ? "" : list.get(0);
      var values = new ArrayList<Object>();
      for (var line : text.split("\\R")) {
        if (!line.isBlank()) {
          values.add(element instanceof String ? line.strip() : parse(element, line));
        }
      }
      return values;
    }
    if (sample instanceof UnmodifiableConfig) {
      return ConfigFileIO.parse(text.getBytes(StandardCharsets.UTF_8));
    }
    if (sample instanceof List<?>) {
      var wrapper = ConfigFileIO.parse(text.getBytes(StandardCharsets.UTF_8));
      if (wrapper.size() != 1 || !(wrapper.get(List.of("value")) instanceof List<?> list)) {
        throw new IllegalArgumentException("Expected one key \"value\" holding a list");
      }
      return list;
    }
    return trimmed;
  }

  private static void collect(UnmodifiableConfig spec, String prefix, List<Field> out) {
    for (var entry : spec.valueMap().entrySet()) {
      var name = prefix + entry.getKey();
      if (entry.getValue() instanceof UnmodifiableConfig section) {
        collect(section, name + ".", out);
      } else if (entry.getValue() instanceof ModConfigSpec.ValueSpec rule) {
        out.add(new Field(name, rule));
      }
    }
  }

  /** Spec keys never contain dots, since the builder splits paths on them. */
  private static List<String> path(Field field) {
    return List.of(field.name().split("\\."));
  }
}
