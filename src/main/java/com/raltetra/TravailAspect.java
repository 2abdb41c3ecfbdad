package com.raltetra;

import java.util.Locale;

/**
 * The six aspects of the journey. The order is fixed: ordinals index per-aspect lists such as
 * ModRegistry.ESSENCES, and mask() sets one of the six low bits of a stored aspect set.
 */
public enum TravailAspect {
    FLOURISHING,
    ABYSS,
    FAR_REACH,
    DEEP_VALLEY,
    UNDERWORLD,
    BOUNDLESS;

    /** The lower-case id used in translation keys, item ids and config files, e.g. "far_reach". */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public int mask() {
        return 1 << ordinal();
    }
}
