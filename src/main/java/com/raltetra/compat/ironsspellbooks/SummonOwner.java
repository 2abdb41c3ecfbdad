package com.raltetra.compat.ironsspellbooks;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.world.entity.Entity;

/**
 * Resolves the owning entity of an Iron's Spellbooks summon.
 */
public final class SummonOwner {

    /**
     * Returns the summoner if {@code entity} is an Iron's Spellbooks summon,
     * otherwise {@code null}.
     */
    public static Entity get(final Entity entity) {
        // A null entity fails the instanceof test, so it returns null instead of throwing.
        return entity instanceof final IMagicSummon summon
                ? summon.getSummoner()
                : null;
    }

    private SummonOwner() {}
}
