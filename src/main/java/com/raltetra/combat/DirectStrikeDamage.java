package com.raltetra.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Direct strikes: the follow-up hits relics deal, all of one damage type. */
public final class DirectStrikeDamage {
    /** The mod's one damage type (data/the_long_travail/damage_type), shared by every direct strike. */
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "don_quixote_strike"));

    public static DamageSource source(Level level, Entity direct, Entity cause) {
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TYPE),
                direct, cause);
    }

    /** The strike as a fraction of the health taken before the hit; 20 health at 0.1 gives 2. */
    public static double fromHealthSnapshot(double health, double fraction) {
        double amount = health * fraction;
        // Non-finite or non-positive results give 0, which callers skip.
        return Double.isFinite(amount) && amount > 0 ? amount : 0;
    }

    private DirectStrikeDamage() {}
}
