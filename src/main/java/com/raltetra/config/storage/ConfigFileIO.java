package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Reads and writes the mod's TOML files. Files are UTF-8, parsed into insertion-ordered configs and
 * rendered by ConfigTomlWriter. Writes go through a temporary file that replaces the target, so a
 * crash never leaves a half-written config.
 */
public final class ConfigFileIO {
  /** Reads a file; a missing file gives an empty config. Bad TOML throws ParsingException. */
  public static CommentedConfig read(Path file) throws IOException {
    return parse(Files.exists(file) ? Files.readAllBytes(file) : new byte[0]);
  }

  /**
   * Same as read, but bad TOML becomes an IOException naming the file, so a migration stops before
   * it writes anything derived from a file it could not read.
   */
  public static CommentedConfig readForMigration(Path file) throws IOException {
    try {
      return read(file);
    } catch (ParsingException failure) {
      throw new IOException("Cannot migrate unreadable config " + file + ": " + failure.getMessage(), failure);
    }
  }

  /**
   * Parses UTF-8 TOML; empty input gives an empty config. Tables keep file order, comments are
   * kept, and equals compares values only.
   *
   * @throws ParsingException on invalid TOML or invalid UTF-8
   */
  static CommentedConfig parse(byte[] bytes) {
    String text;
    try {
      text = StandardCharsets.UTF_8.newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes))
          .toString();
    } catch (CharacterCodingException failure) {
      throw new ParsingException("Invalid UTF-8 in config file", failure);
    }
    // Editors on Windows may add a byte order mark, which the TOML parser rejects.
    if (text.startsWith("\uFEFF")) {
      text = text.substring(1);
    }
    var config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
    TomlFormat.instance().createParser().parse(new StringReader(text), config, ParsingMode.REPLACE);
    return config;
  }

  /** Renders the config and writes it, creating parent directories. Identical content is kept. */
  public static void write(Path file, CommentedConfig config) throws IOException {
    var bytes = render(file, config);
    var target = target(file);
    if (!Files.exists(target) || !Arrays.equals(bytes, Files.readAllBytes(target))) {
      replace(target, bytes);
    }
  }

  /**
   * Writes only if the file still holds expected (null: the file must be absent).
   *
   * @return the bytes now in the file
   * @throws IOException when the file changed since expected was read, or the write fails
   */
  static byte[] writeChecked(Path file, CommentedConfig config, byte[] expected) throws IOException {
    var bytes = render(file, config);
    ConfigRecovery.checkUnchanged(file, expected);
    // Skipping an identical write keeps the watcher from reloading a file that did not change.
    if (!Arrays.equals(bytes, expected)) {
      replace(target(file), bytes);
    }
    return bytes;
  }

  private static byte[] render(Path file, CommentedConfig config) {
    return ConfigTomlWriter.write(file, config).getBytes(StandardCharsets.UTF_8);
  }

  /** A symbolic link is followed, so the link itself survives the replacement. */
  private static Path target(Path file) throws IOException {
    return Files.isSymbolicLink(file) ? file.toRealPath() : file;
  }

  private static void replace(Path target, byte[] bytes) throws IOException {
    var directory = target.toAbsolutePath().getParent();
    Files.createDirectories(directory);
    // Not createTempFile: its owner-only permissions would carry over to the config file.
    var temporary = directory.resolve(
        "." + target.getFileName() + "." + Long.toHexString(ThreadLocalRandom.current().nextLong()) + ".tmp");
    try {
      Files.write(temporary, bytes, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
      try {
        Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
      } catch (AtomicMoveNotSupportedException unsupported) {
        Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
      }
    } finally {
      Files.deleteIfExists(temporary);
    }
  }

  private ConfigFileIO() {}
}
