/*
 * Undoes a copied unified disk as far as possible. It removes the RS proxy, then the manager
 * entry, then deletes the directory tree, and moves on past each failure. Each failure becomes a
 * suppressed IOException on one aggregate exception, which is thrown at the end only if something
 * failed.
 */
package com.raltetra.compat.fluid;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.UUID;

final class UnifiedCopyCleanup {
    static void clean(UUID id, Path directory, Runnable removeProxy, Runnable removeEntry) throws IOException {
        var failures = new IOException("Incomplete copied unified disk cleanup: " + id +
            "; directory=" + directory);
        // RuntimeExceptions from either runnable are recorded rather than propagated, so the later
        // steps still run.
        attempt("RS proxy " + id, removeProxy, failures);
        attempt("manager entry " + id, removeEntry, failures);
        try {
            // Files are deleted as they are visited and each directory after its contents, so
            // deletion works bottom up.
            Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {
                private void delete(Path path) {
                    try {
                        Files.deleteIfExists(path);
                    } catch (IOException | RuntimeException failure) {
                        UnifiedCopyCleanup.record("delete " + path, failure, failures);
                    }
                }

                @Override
                public FileVisitResult visitFile(Path file,
                                                 BasicFileAttributes attributes) {
                    delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException failure) {
                    // A NoSuchFileException is ignored, so a missing directory or an
                    // already-removed file does not count as a failure.
                    if (!(failure instanceof NoSuchFileException)) UnifiedCopyCleanup.record("visit " + file, failure, failures);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException failure) {
                    // Deletion is still tried after a listing failure; if the directory is not
                    // empty, that delete fails and is recorded too.
                    if (failure != null) UnifiedCopyCleanup.record("list " + dir, failure, failures);
                    delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException | RuntimeException failure) {
            record("walk " + directory, failure, failures);
        }
        // Thrown only when at least one stage recorded a failure.
        if (failures.getSuppressed().length > 0) {
            throw failures;
        }
    }

    /**
     * Only RuntimeException is caught; errors still propagate.
     */
    private static void attempt(String stage, Runnable action, IOException failures) {
        try {
            action.run();
        } catch (RuntimeException failure) {
            record(stage, failure, failures);
        }
    }

    /**
     * Wraps the failure in an IOException whose message names the stage, keeping the original as
     * its cause.
     */
    private static void record(String stage, Exception failure, IOException failures) {
        failures.addSuppressed(new IOException(stage, failure));
    }

    private UnifiedCopyCleanup() {
    }
}
