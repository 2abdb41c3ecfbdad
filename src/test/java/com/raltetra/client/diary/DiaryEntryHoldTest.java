package com.raltetra.client.diary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DiaryEntryHoldTest {
    @Test
    void theFirstKeyHeldForHalfASecondOpensItsEntryAndReleasingDrainsTheHold() {
        DiaryEntryHold hold = new DiaryEntryHold();
        assertNull(hold.advance(0.3, false, true, true));
        // The catalog key owns the hold, so the diary key joining it changes nothing.
        assertEquals(DiaryEntryHold.Entry.CATALOG, hold.advance(0.3, true, true, true));

        hold.reset();
        assertNull(hold.advance(0.4, true, false, true));
        assertNull(hold.advance(0.2, false, false, true));
        assertEquals(0.4, hold.fraction(), 1e-9);
        // Outside an eligible screen nothing starts.
        hold.reset();
        assertNull(hold.advance(1, true, false, false));
        assertEquals(0, hold.fraction());
    }
}
