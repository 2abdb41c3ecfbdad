/*
 * Decides which entry, diary or catalog, a press-and-hold opens: the first key held while open
 * claims ownership, with the diary winning when both are down, and ownership is released once the
 * progress drains back to zero.
 */
package com.raltetra.client.diary;

public final class DiaryEntryHold {
    public enum Entry { DIARY, CATALOG }

    private final DiaryHoldProgress progress = new DiaryHoldProgress();
    private Entry owner;

    public Entry advance(double elapsedSeconds, boolean diaryDown, boolean catalogDown, boolean open) {
        if (owner == null && open && elapsedSeconds > 0) {
            if (diaryDown) owner = Entry.DIARY;
            else if (catalogDown) owner = Entry.CATALOG;
        }
        if (progress.advance(elapsedSeconds, open && owner != null && (diaryDown || catalogDown))) {
            return owner;
        }
        if (progress.fraction() == 0) owner = null;
        return null;
    }

    public double fraction() { return progress.fraction(); }

    public void reset() {
        progress.reset();
        owner = null;
    }
}
