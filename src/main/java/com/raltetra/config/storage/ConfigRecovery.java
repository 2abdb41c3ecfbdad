/*
 * Loads a config file for a spec, replacing unparsable content with defaults, running the
 * general.toml upgrade, and validating the result before rewriting the file. If any problems are
 * found, the original bytes are archived under an invalid folder with an errors list; a clean
 * upgrade instead keeps a one-time backup beside the file. Before writing, it checks that the file
 * on disk still matches what was read, and it reports issues only after the write.
 */
package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.raltetra.migration.config.ConfigUpgrade;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

final class ConfigRecovery {
  static CommentedConfig prepare(Path root, Path path, ModConfigSpec spec) throws IOException {
    // Null marks a missing file, kept distinct from an empty one so that checkUnchanged can
    // compare against it later.
    var original = Files.exists(path) ? Files.readAllBytes(path) : null;
    List<String> issues = new ArrayList<>();
    CommentedConfig config;
    try {
      config = ConfigFileIO.parse(original == null ? new byte[0] : original);
    } catch (ParsingException failure) {
      config = ConfigFileIO.parse(new byte[0]);
      issues.add(
        "文件无法解析，恢复本文件默认值 / File could not be parsed; restored defaults: " +
          failure.getMessage()
      );
    }
    // The short-circuit means upgradeGeneral runs only after a clean parse and only for
    // general.toml.
    var upgraded =
      issues.isEmpty() &&
      path.getFileName().toString().equals("general.toml") &&
      ConfigUpgrade.upgradeGeneral(path, config);
    issues.addAll(ConfigValidation.validate(config, spec, null).issues());
    // Issues take priority over the upgrade backup, and a missing file has nothing to archive.
    if (original != null && !issues.isEmpty()) archive(root, path, original, issues);
    else if (original != null && upgraded) {
      var backup = path.resolveSibling("general.toml.pre-items-upgrade.bak");
      // An existing backup is left alone, so the first pre-upgrade copy survives later runs.
      if (!Files.exists(backup)) Files.write(backup, original, StandardOpenOption.CREATE_NEW);
    }
    // Throws before the overwrite if another writer changed the file after it was read.
    checkUnchanged(path, original);
    ConfigFileIO.write(path, config);
    for (var issue : issues) ConfigProblems.report(path, issue);
    return config;
  }

  static Path archive(Path root, Path path, byte[] original, List<String> issues)
    throws IOException {
    var base = root.toAbsolutePath().normalize();
    var source = path.toAbsolutePath().normalize();
    // Paths are normalized first so that `..` segments cannot slip a file outside root;
    // Path.startsWith compares whole name elements.
    if (!source.startsWith(base)) throw new IOException("Config outside directory: " + path);
    var archiveRoot = base.resolve("invalid");
    Files.createDirectories(archiveRoot);
    // The temp directory adds a unique suffix after the timestamp, so two archives in the same
    // second do not collide.
    var directory = Files.createTempDirectory(
      archiveRoot,
      LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")) + "_"
    );
    // The copy mirrors the path relative to root; for example, root/sub/a.toml goes to
    // invalid/<stamp>_<suffix>/sub/a.toml.
    var copy = directory.resolve(base.relativize(source));
    Files.createDirectories(copy.getParent());
    Files.write(copy, original, StandardOpenOption.CREATE_NEW);
    Files.writeString(
      directory.resolve("errors.txt"),
      "File: " + base.relativize(source) + "\n" + String.join("\n", issues) + "\n",
      StandardCharsets.UTF_8,
      StandardOpenOption.CREATE_NEW
    );
    // Reads the copy back and compares it byte for byte before the caller overwrites the original.
    if (!Arrays.equals(original, Files.readAllBytes(copy))) throw new IOException(
      "Config backup verification failed: " + copy
    );
    return copy;
  }

  static void checkUnchanged(Path path, byte[] expected) throws IOException {
    var actual = Files.exists(path) ? Files.readAllBytes(path) : null;
    // Arrays.equals treats two nulls as equal, so a file that is still missing passes, while one
    // created in the meantime fails.
    if (!Arrays.equals(expected, actual)) throw new IOException("Config changed while reading: " + path);
  }

  private ConfigRecovery() {}
}
