package com.raltetra.boundless;

/**
 * Returns a counter for the container's ticks, for callers to compare between reads.
 */
public interface TickContainerRevision{long travail$tickRevision();} // Reports the tick container's revision counter.
