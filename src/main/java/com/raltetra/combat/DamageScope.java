package com.raltetra.combat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** One outermost hit with the hits nested in it; CombatContext opens and closes it. */
public final class DamageScope {
    private static final ThreadLocal<Set<UUID>> SUN = new ThreadLocal<>();

    static void open() {
        SUN.set(new HashSet<>());
    }

    static void close() {
        SUN.remove();
    }

    /** True the first time an attacker asks within the scope, so Sun Chaser strikes once per hit chain. */
    public static boolean claimSun(UUID attacker) {
        Set<UUID> claimed = SUN.get();
        return claimed == null || claimed.add(attacker);
    }

    private DamageScope() {}
}
