package com.raltetra.config.storage;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * Collects config problems from any thread and hands them to a sink in batches: one message per
 * file, repeated reports counted instead of repeated. A non-forced flush emits at most once per
 * interval, so a file reloaded over and over cannot flood the log.
 */
final class ConfigDiagnostics {
  /** Shortest time between two non-forced emissions. */
  private static final long INTERVAL = TimeUnit.SECONDS.toNanos(5);
  /** Distinct problems kept per batch and per session; further ones are only counted. */
  private static final int LIMIT = 200;

  private record Problem(Path file, String detail) {}

  private final LongSupplier nanoTime;
  private final Consumer<String> sink;
  /** Problems not yet emitted, with how often each was reported. */
  private final Map<Problem, Integer> pending = new LinkedHashMap<>();
  /** Distinct problems since the last forced flush; backs size(). */
  private final Set<Problem> session = new HashSet<>();
  private int omitted;
  private boolean emitted;
  private long lastEmission;

  ConfigDiagnostics(LongSupplier nanoTime, Consumer<String> sink) {
    this.nanoTime = nanoTime;
    this.sink = sink;
  }

  /** Records one problem; nothing reaches the sink until a flush. */
  synchronized void report(Path file, String detail) {
    var problem = new Problem(file, detail);
    if (session.size() < LIMIT) {
      session.add(problem);
    }
    if (pending.containsKey(problem) || pending.size() < LIMIT) {
      pending.merge(problem, 1, Integer::sum);
    } else {
      omitted++;
    }
  }

  /**
   * Emits the pending problems. Without force this does nothing while the interval since the last
   * emission has not passed. A forced flush also ends the session, so size() starts again at 0.
   */
  void flush(boolean force) {
    List<String> messages;
    synchronized (this) {
      if (force) {
        session.clear();
      }
      if (pending.isEmpty() && omitted == 0) {
        return;
      }
      long now = nanoTime.getAsLong();
      // The difference is compared, not the raw values, so a wrapping clock still works.
      if (!force && emitted && now - lastEmission < INTERVAL) {
        return;
      }
      messages = render();
      pending.clear();
      omitted = 0;
      emitted = true;
      lastEmission = now;
    }
    // The sink runs outside the lock, so reporters never wait on logging.
    messages.forEach(sink);
  }

  /** Distinct problems reported since the last forced flush, emitted or not (at most LIMIT). */
  synchronized int size() {
    return session.size();
  }

  private List<String> render() {
    var byFile = new LinkedHashMap<Path, List<String>>();
    pending.forEach(
        (problem, count) ->
            byFile
                .computeIfAbsent(problem.file(), file -> new ArrayList<>())
                .add(problem.detail() + (count > 1 ? " (x" + count + ")" : "")));
    var messages = new ArrayList<String>();
    byFile.forEach(
        (file, details) ->
            messages.add(
                details.size() == 1
                    ? file + ": " + details.get(0)
                    : file + ": " + details.size() + " problems\n  - " + String.join("\n  - ", details)));
    if (omitted > 0) {
      messages.add(omitted + " further config problem reports omitted");
    }
    return messages;
  }
}
