package com.raltetra.client;

/** Preserves continuous elapsed time while one hold source remains active. */
public final class DiaryHoldProgress {
    /** Seconds a key must be held to complete. */
    public static final double DURATION = 0.5;
    private double seconds;

    /** Moves progress up while active and down otherwise; returns true once full. */
    public boolean advance(double elapsedSeconds, boolean active) {
        // Progress stays within 0..DURATION, and a negative elapsed time counts as zero in both
        // directions.
        seconds = Math.max(0.0, Math.min(DURATION,
                seconds + Math.max(0.0, elapsedSeconds) * (active ? 1.0 : -1.0)));
        return seconds >= DURATION;
    }

    /** Returns the fraction already spent holding. */
    public double fraction() {
        // The result is a value from 0 to 1; at 0.25 seconds held it is 0.5.
        return seconds / DURATION;
    }

    /** Clears the hold. */
    public void reset() {
        seconds = 0.0;
    }
}
