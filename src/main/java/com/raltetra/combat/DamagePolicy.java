package com.raltetra.combat;

/** How CombatContext handles one hit; DamageTrace prints it. */
public enum DamagePolicy {
    /** A hit as the host starts it: attributes, purification and the relic hooks all apply. */
    NORMAL,
    /** A hit that DamageReplay delivers again: already settled, so no insight or critical roll. */
    REPLAY,
    /** A hit of Azrael's execution: no attribute handling at all. */
    EXECUTION
}
