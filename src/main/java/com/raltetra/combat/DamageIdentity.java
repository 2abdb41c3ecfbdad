package com.raltetra.combat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** The source a hit started as, seen through the conversions relics make of it. */
public final class DamageIdentity {
    /** A source that replaced another; it keeps the entities and remembers the one it replaced. */
    private static final class Converted extends DamageSource {
        private final DamageSource original;

        Converted(LivingEntity target, DamageSource original) {
            super(DirectStrikeDamage.source(target.level(), original.getDirectEntity(), original.getEntity()).typeHolder(),
                    original.getDirectEntity(), original.getEntity());
            this.original = original;
        }
    }

    /** The source as it was made; a source that was never converted is returned as it is. */
    public static DamageSource original(DamageSource source) {
        return source instanceof Converted converted ? converted.original : source;
    }

    /** The same hit as a direct strike; converting a converted source keeps it. */
    public static DamageSource convert(LivingEntity target, DamageSource source) {
        return source instanceof Converted ? source : new Converted(target, source);
    }

    private DamageIdentity() {}
}
