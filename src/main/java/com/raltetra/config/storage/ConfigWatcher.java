/*
 * Watches individual configuration files and runs each file's callback once changes to it have
 * settled. The first watch creates one shared WatchService and a daemon worker thread, and
 * registers the file's parent directory. remove cancels that directory's key once no watched file
 * remains in it. The worker turns events for registered files into pending deadlines and runs the
 * callbacks when they fall due. The callback and directory maps are static state guarded by the
 * class monitor, while the pending map is used only by the worker thread.
 */
package com.raltetra.config.storage;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class ConfigWatcher {
    /**
     * Keyed by absolute, normalized path so that lookups in run match paths resolved from watch
     * events.
     */
    private static final Map<Path, Runnable> callbacks = new HashMap<>();
    private static final Map<Path, WatchKey> directories = new HashMap<>();
    /**
     * Created lazily by the first watch call and assigned before the worker starts, so run always
     * sees it set.
     */
    private static WatchService service;

    static synchronized void watch(final Path file, final Runnable callback) throws IOException {
        // Normalizing makes spellings such as a/../cfg.toml and cfg.toml the same key, and it
        // matches directory.resolve(relative) in run.
        final var path = file.toAbsolutePath().normalize();
        if (service == null) {
            service = FileSystems.getDefault().newWatchService();
            final var worker = new Thread(ConfigWatcher::run, "TLT configuration watcher");
            // A daemon thread, so the worker never keeps the JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
        final var directory = path.getParent();
        // One registration per directory, so several files in one directory share a single key.
        if (!directories.containsKey(directory)) {
            directories.put(directory, directory.register(service, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE));
        }
        // Watching the same path again replaces its earlier callback.
        callbacks.put(path, callback);
    }

    static synchronized void remove(final Path file) {
        final var path = file.toAbsolutePath().normalize();
        callbacks.remove(path);
        final var directory = path.getParent();
        // The directory key stays registered while any other watched file still shares the
        // directory.
        if (callbacks.keySet().stream().noneMatch(p -> p.getParent().equals(directory))) {
            final var key = directories.remove(directory);
            if (key != null) {
                key.cancel();
            }
        }
    }

    private static void run() {
        final var pending = new HashMap<Path, Long>();
        while (true) {
            try {
                // A timed poll rather than take lets the loop wake every 250 ms to fire debounced
                // callbacks even when no new events arrive.
                final var key = service.poll(250, TimeUnit.MILLISECONDS);
                if (key != null) {
                    final var directory = (Path) key.watchable();
                    // Debounce: a change is handled only once the file has been quiet for a while
                    final var deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(300);
                    synchronized (ConfigWatcher.class) {
                        for (final WatchEvent<?> event : key.pollEvents()) {
                            // OVERFLOW means events were lost, so every watched file in that
                            // directory is rescheduled.
                            if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                                callbacks.keySet().stream()
                                        .filter(p -> p.getParent().equals(directory))
                                        .forEach(p -> pending.put(p, deadline));
                            } else if (event.context() instanceof final Path relative) {
                                final var file = directory.resolve(relative);
                                // Events for unwatched files in the same directory are ignored; a
                                // repeat event pushes the deadline out again, e.g. events at 0 and
                                // 200 ms give a deadline at 500 ms.
                                if (callbacks.containsKey(file)) {
                                    pending.put(file, deadline);
                                }
                            }
                        }
                        // reset returns false once the key is invalid, so the directory is dropped
                        // and a later watch registers it again.
                        if (!key.reset()) {
                            directories.remove(directory);
                        }
                    }
                }
                // Runs on every pass of the loop, including passes with no events.
                ConfigProblems.flush();
                final var iterator = pending.entrySet().iterator();
                while (iterator.hasNext()) {
                    final var entry = iterator.next();
                    // Entries not yet due are kept for a later pass.
                    if (System.nanoTime() < entry.getValue()) {
                        continue;
                    }
                    iterator.remove();
                    final Runnable callback;
                    // The callback is looked up at firing time, so a file removed during its quiet
                    // period gets no callback.
                    synchronized (ConfigWatcher.class) {
                        callback = callbacks.get(entry.getKey());
                    }
                    if (callback != null) {
                        try {
                            // Runs outside the lock, so watch and remove on other threads are not
                            // blocked while a reload is in progress.
                            callback.run();
                        } catch (final RuntimeException failure) {
                            // Only RuntimeException is caught here; it is reported against the
                            // file and the loop continues with the next entry.
                            ConfigProblems.report(entry.getKey(),
                                    "配置重载异常 / Configuration reload failed: " + failure);
                        }
                    }
                }
            } catch (final InterruptedException interrupted) {
                // Restores the interrupt flag and ends the worker thread.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private ConfigWatcher() {
    }
}
