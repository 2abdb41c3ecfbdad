/*
 * Hold timer that fills with elapsed seconds while held and drains at the same rate otherwise,
 * clamped between 0 and 0.5 seconds, and reports true once full.
 */
package com.raltetra.client.diary;

public final class DiaryHoldProgress {
    public static final double DURATION = 0.5;
    private double seconds;

    public boolean advance(double elapsedSeconds, boolean held) {
        seconds = Math.max(0, Math.min(DURATION,
                seconds + Math.max(0, elapsedSeconds) * (held ? 1 : -1)));
        return seconds >= DURATION;
    }

    public double fraction() { return seconds / DURATION; }
    public void reset() { seconds = 0; }
}
