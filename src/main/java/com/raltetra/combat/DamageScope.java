package com.raltetra.combat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** One outermost hit with the hits nested in it; CombatContext opens and closes it. */
public final class DamageScope {
    private static final ThreadLocal<Set<UUID>> SUN = new ThreadLocal<>();
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    static void open() {
        if (DEPTH.get() == 0) SUN.set(new HashSet<>());
        DEPTH.set(DEPTH.get() + 1);
    }

    static void close() {
        int depth = DEPTH.get() - 1;
        DEPTH.set(Math.max(0, depth));
        if (depth <= 0) SUN.remove();
    }

    /** True the first time an attacker asks within the scope, so Sun Chaser strikes once per hit chain. */
    public static boolean claimSun(UUID attacker) {
        Set<UUID> claimed = SUN.get();
        return claimed == null || claimed.add(attacker);
    }

    private DamageScope() {}
}
