/*
 * Holds two process-wide gates that each settle once per launch whether an optional integration
 * runs: check stores absent, enabled or disabled from the install flag and a probe, and later
 * calls return the stored answer. disable can switch a gate off at any point and logs one warning.
 */
package com.raltetra.compat;

import java.io.IOException;

import org.slf4j.LoggerFactory;

/** One-shot gates for optional integrations.
 *
 * <p>A failed check disables only the affected integration for this launch.
 */
public final class OptionalCompatState {
  private OptionalCompatState() {}

  public static final Gate GRAVESTONE = new Gate("Gravestone item reconciliation");
  public static final Gate CAELUS = new Gate("Caelus Icarus flight adapter");

  @FunctionalInterface
  public interface Probe {
    boolean supported() throws ClassNotFoundException, IOException;
  }

  public static final class Gate {
    private enum Status { UNCHECKED, ABSENT, ENABLED, DISABLED }

    private final String feature;
    /**
     * Volatile so the unsynchronized enabled() sees a status written under the lock.
     */
    private volatile Status status = Status.UNCHECKED;

    Gate(String feature) {
      this.feature = feature;
    }

    /**
     * If the probe returns false or throws ClassNotFoundException, IOException or LinkageError,
     * the gate is disabled. Any other exception propagates and leaves the gate UNCHECKED, so the
     * next call probes again.
     */
    public synchronized boolean check(boolean installed, Probe probe) {
      if (status != Status.UNCHECKED) return enabled();
      if (!installed) {
        status = Status.ABSENT;
        return false;
      }
      try {
        if (probe.supported()) {
          status = Status.ENABLED;
        } else {
          disable("unsupported method, field or instruction layout");
        }
      } catch (ClassNotFoundException | IOException | LinkageError error) {
        disable(error.toString());
      }
      return enabled();
    }

    public boolean enabled() {
      return status == Status.ENABLED;
    }

    public synchronized void disable(String reason) {
      if (status == Status.DISABLED) return;
      status = Status.DISABLED;
      LoggerFactory.getLogger("the_long_travail.compat").warn(
          "Disabled {} for this launch: {}", feature, reason);
    }
  }
}
