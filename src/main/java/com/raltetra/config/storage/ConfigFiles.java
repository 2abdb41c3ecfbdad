package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.raltetra.config.TravailConfig;
import com.raltetra.migration.config.ConfigUpgrade;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Creates one ManagedConfig per TravailConfig file under config/the_long_travail/, registers it with
 * the mod container and reloads it whenever the file changes on disk.
 */
public final class ConfigFiles {
  private static final Map<String, ManagedConfig> registered = new LinkedHashMap<>();

  /** Keyed by the file's path under the mod's config folder, in registration order. */
  public static Map<String, ManagedConfig> registered() {
    return Collections.unmodifiableMap(registered);
  }

  public static void register(ModContainer container) {
    final var root = FMLPaths.CONFIGDIR.get().resolve("the_long_travail");
    try {
      // Moves settings between aspect files before any of them is read.
      ConfigUpgrade.witnessRewards(root.resolve("aspects"));
      for (final var entry : TravailConfig.SPECS.entrySet()) {
        final var managed = new ManagedConfig(entry.getValue(), entry.getKey(), root);
        container.registerConfig(ModConfig.Type.COMMON, managed, "the_long_travail/" + entry.getKey());
        registered.put(entry.getKey(), managed);
      }
      // Watched only once every file is prepared, so preparing one is not taken for an edit.
      for (final var entry : registered.entrySet()) {
        final var path = root.resolve(entry.getKey());
        ConfigWatcher.watch(path, () -> reload(entry.getValue(), path));
      }
    } catch (final IOException failure) {
      throw new UncheckedIOException("Cannot prepare configuration files in " + root, failure);
    }
  }

  /** Loads the edited file; a file that no longer parses keeps the active values and is reported. */
  private static void reload(final ManagedConfig managed, final Path path) {
    final CommentedConfig config;
    try {
      config = ConfigFileIO.read(path);
    } catch (final IOException | ParsingException failure) {
      ConfigProblems.report(path, "Cannot read the edited file: " + failure.getMessage());
      return;
    }
    managed.acceptConfig(new IConfigSpec.ILoadedConfig() {
      @Override
      public CommentedConfig config() {
        return config;
      }

      @Override
      public void save() {
        try {
          ConfigFileIO.write(path, config);
        } catch (final IOException failure) {
          throw new UncheckedIOException(failure);
        }
      }
    });
  }

  private ConfigFiles() {}
}
