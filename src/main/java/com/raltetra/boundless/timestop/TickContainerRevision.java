package com.raltetra.boundless.timestop;

/// Exposes a tick container's revision counter.
public interface TickContainerRevision {
    /**
     * Returns the container's revision counter as it stands now.
     */
    long travail$tickRevision();
}
