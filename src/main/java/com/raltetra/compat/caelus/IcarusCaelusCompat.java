/*
 * Asks the caelus API whether a living entity is denied fall flying. The answer is false when the
 * compat is disabled, and a linkage failure disables it and also answers false.
 */
package com.raltetra.compat.caelus;

import com.illusivesoulworks.caelus.api.CaelusApi;
import com.raltetra.compat.OptionalCompatState;

import net.minecraft.world.entity.LivingEntity;

public final class IcarusCaelusCompat {
    private IcarusCaelusCompat() {}

    public static boolean denied(LivingEntity wearer) {
        if (!OptionalCompatState.CAELUS.enabled()) return false;

        try {
            return Access.denied(wearer);
        } catch (LinkageError failure) {
            OptionalCompatState.CAELUS.disable(failure.toString());
            return false;
        }
    }

    /**
     * Keeps CaelusApi references in a nested class so a linkage failure surfaces inside the try
     * above.
     */
    private static final class Access {
        static boolean denied(LivingEntity wearer) {
            return CaelusApi.getInstance().canFallFly(wearer) == CaelusApi.TriState.DENY;
        }
    }
}
