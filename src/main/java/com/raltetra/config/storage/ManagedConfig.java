/*
 * Wraps a ModConfigSpec as the IConfigSpec that the loader sees: it validates and repairs each
 * loaded config, then lets editor code write changes back to the same file. acceptConfig may
 * archive and rewrite the file, records its bytes as the accepted baseline and announces reloads
 * through ConfigReloadCoordinator. update, openDraft and saveDraft refuse to write when the file
 * has drifted from that baseline, so outside edits are not overwritten. Every method that changes
 * state is synchronized on the instance.
 */
package com.raltetra.config.storage;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.raltetra.compat.attributeslib.AttributesLibEffectDefaults;
import com.raltetra.config.ConfigReloadCoordinator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ManagedConfig implements IConfigSpec {
    private final ModConfigSpec definition;
    private final Path root;
    private final Path path;
    /**
     * The live config: null before the first load and after an unload.
     */
    private CommentedConfig active;
    /**
     * The file bytes as of the last accepted load or write, compared against the disk to detect
     * outside edits.
     */
    private byte[] acceptedBytes;
    /**
     * False when validation rejected the loaded file; every write path then refuses to run.
     */
    private boolean writable;
    /**
     * Bytes of the last editor save, kept so that acceptConfig does not announce the same reload
     * twice.
     */
    private byte[] lastEditorWrite;

    public ModConfigSpec definition() {
        return definition;
    }

    /**
     * The predicate edits a freshly parsed copy and returns whether to save it; true is returned
     * only when the file was written.
     */
    public synchronized boolean update(final Predicate<CommentedConfig> edit) {
        if (active == null || !writable) {
            return false;
        }
        try {
            final var disk = Files.readAllBytes(path);
            final var next = ConfigFileIO.parse(disk);
            // A byte difference is tolerated when the parsed content still equals the active
            // config, e.g. whitespace-only changes.
            if (!Arrays.equals(disk, acceptedBytes) && !next.equals(active)) {
                return false;
            }
            if (!edit.test(next)) {
                return false;
            }
            // The returned bytes become the new baseline for later drift checks.
            acceptedBytes = ConfigFileIO.writeChecked(path, next, disk);
            // The active config is updated in place rather than replaced.
            active.putAll(next);
            definition.afterReload();
            return true;
        } catch (final IOException failure) {
            ConfigProblems.report(path, "Cannot update optional mod presets: " + failure.getMessage());
            return false;
        }
    }

    /**
     * Stricter than update: the bytes must match the baseline exactly, and the snapshot travels
     * with the draft to saveDraft.
     */
    public synchronized ConfigDraft openDraft() throws IOException {
        final var opened = Files.readAllBytes(path);
        if (active == null || !writable || !Arrays.equals(opened, acceptedBytes)) {
            throw new IOException("Configuration is not ready for editing: " + path);
        }
        return new ConfigDraft(this, opened);
    }

    synchronized void saveDraft(final byte[] opened, final CommentedConfig candidate) throws IOException {
        if (active == null || !writable) {
            throw new IOException("Configuration is read-only");
        }
        ConfigRecovery.checkUnchanged(path, opened);
        final var result = ConfigValidation.validate(candidate, definition, active);
        // Unlike loading, which repairs fixable issues, an editor save fails on any issue at all.
        if (result.rejected() || !result.issues().isEmpty()) {
            throw new IllegalArgumentException(String.join("\n", result.issues()));
        }
        acceptedBytes = ConfigFileIO.writeChecked(path, candidate, opened);
        // Remembered so that the next load of these exact bytes is not announced a second time.
        lastEditorWrite = acceptedBytes;
        active.putAll(candidate);
        definition.afterReload();
        ConfigReloadCoordinator.onConfigReloading(definition);
    }

    ManagedConfig(final ModConfigSpec definition, final String file, final Path root) throws IOException {
        this.definition = definition;
        this.root = root;
        path = root.resolve(file);
        // Runs before any load, with the root, the resolved path and the spec.
        ConfigRecovery.prepare(root, path, definition);
    }

    @Override
    public boolean isEmpty() {
        return definition.isEmpty();
    }

    @Override
    public void validateSpec(final ModConfig config) {
        definition.validateSpec(config);
    }

    @Override
    public boolean isCorrect(final UnmodifiableCommentedConfig candidate) {
        // Accepts every candidate here; checking and repair happen in acceptConfig through
        // ConfigValidation.
        return true;
    }

    @Override
    public void correct(final CommentedConfig config) {
        definition.correct(config);
    }

    @Override
    public synchronized void acceptConfig(final IConfigSpec.ILoadedConfig loaded) {
        // A null load unloads: active is cleared and null is passed on to the definition.
        if (loaded == null) {
            active = null;
            definition.acceptConfig(null);
            return;
        }
        try {
            // Read before any rewrite, so the archive and writeChecked both see the file as it was
            // loaded.
            final var original = Files.readAllBytes(path);
            final var candidate = loaded.config();
            final var result = ConfigValidation.validate(candidate, definition, active);
            // Presets are applied only to configs that were not rejected; the short-circuit skips
            // the call otherwise.
            final var presetAdded = !result.rejected() && AttributesLibEffectDefaults.apply(candidate);
            if (!result.issues().isEmpty()) {
                // Fixable issues archive the original and write the corrected candidate. A
                // rejected file is only reported, left unchanged and made read-only.
                if (!result.rejected()) {
                    ConfigRecovery.archive(root, path, original, result.issues());
                    ConfigFileIO.writeChecked(path, candidate, original);
                }
                for (final var issue : result.issues()) {
                    ConfigProblems.report(path, issue);
                }
            }
            // With issues present, the write above already included any presets, because it writes
            // the same candidate object.
            if (presetAdded && result.issues().isEmpty()) {
                ConfigFileIO.writeChecked(path, candidate, original);
            }
            // Only second and later loads are announced; the first load is not.
            final var reloading = active != null;
            definition.acceptConfig(loaded);
            active = candidate;
            writable = !result.rejected();
            // Re-read after any rewrite so the baseline is the exact file content.
            acceptedBytes = Files.readAllBytes(path);
            // A reload caused by our own editor save has already been announced in saveDraft
            final var alreadyPublished = Arrays.equals(lastEditorWrite, acceptedBytes);
            lastEditorWrite = null;
            // E.g. saveDraft writes bytes B and remembers B; a later load reading B skips the
            // announcement, but different bytes are announced. The memory is cleared either way,
            // so at most one load is skipped.
            if (reloading && !alreadyPublished) {
                ConfigReloadCoordinator.onConfigReloading(definition);
            }
        } catch (final IOException failure) {
            throw new UncheckedIOException("Cannot load " + path, failure);
        }
    }
}
