package com.raltetra.client;

/** Tracks a hold on the diary or catalogue key. */
public final class DiaryEntryHold {
    public enum Entry { DIARY, CATALOG }

    private final DiaryHoldProgress progress = new DiaryHoldProgress();
    private Entry owner;

    /** Returns the owning entry once its hold completes, otherwise null. */
    public Entry advance(double seconds, boolean diary, boolean catalogue, boolean eligible) {
        // Ownership is settled only on a real, eligible frame, and once set it is kept until
        // progress drains to zero.
        if (owner == null && eligible && seconds > 0.0) {
            // The diary key takes precedence when both keys are down.
            if (diary) owner = Entry.DIARY;
            else if (catalogue) owner = Entry.CATALOG;
        }
        // Releasing both keys or losing eligibility drains progress rather than resetting it.
        if (progress.advance(seconds, eligible && owner != null && (diary || catalogue)))
            return owner;
        // The owner is held through a partial drain, so pressing the other key mid-hold continues
        // the first entry.
        if (progress.fraction() == 0.0) owner = null;
        return null;
    }

    public double fraction() {
        return progress.fraction();
    }

    public void reset() {
        progress.reset();
        owner = null;
    }
}
