package com.raltetra.farreach.icarus;

import com.raltetra.combat.DamageClassTags;
import com.raltetra.config.FarReachItemsConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/**
 * Combat coefficients and damage immunities of the Wings of Icarus.
 */
public final class IcarusCombat {

    private IcarusCombat() {}

    /** Witness-coefficient baseline: 0 without open sky, configurable under it. */
    public static double witnessBonus(LivingEntity wearer) {
        return IcarusEnvironment.openSky(wearer) ? FarReachItemsConfig.get("icarus.witnessBonus") : 0.0;
    }

    /**
     * Malice coefficient from linear sunlight; 0 when there is no sunlight. The
     * configured peak scales that exposure, and sunny weather under open sky adds
     * a configured extra peak.
     */
    public static double maliceBonus(LivingEntity wearer, double sunlight) {
        // Exactly zero exposure returns before any config or weather lookup. Any nonzero value,
        // however small, is scaled by the peak.
        if (sunlight == 0.0) {
            return 0.0;
        }
        double peak = FarReachItemsConfig.get("icarus.malicePeak")
                + (IcarusEnvironment.sunny(wearer.level()) && IcarusEnvironment.openSky(wearer)
                        ? FarReachItemsConfig.get("icarus.sunnyExtraPeak") : 0.0);
        // Worked example: sunlight 0.5 with a peak of 0.4 plus a sunny extra of 0.2 gives 0.5 *
        // 0.6 = 0.3.
        return sunlight * peak;
    }

    /**
     * Base immunity: fall damage and flying into a wall.
     */
    public static boolean baseImmune(DamageSource source) {
        return source.is(DamageTypeTags.IS_FALL) || source.is(DamageTypes.FLY_INTO_WALL);
    }

    /**
     * Witness immunity: all magic damage, plus configured extras ("#tag" or
     * "damage_type_id").
     */
    public static boolean witnessImmune(DamageSource source) {
        // Magic is checked first, so the configured list is scanned only for non-magic damage.
        if (source.is(DamageClassTags.MAGIC)) {
            return true;
        }
        for (String entry : FarReachItemsConfig.EXTRA_IMMUNITIES.get()) {
            boolean isTag = entry.startsWith("#");
            // A leading "#" marks a tag and is stripped before parsing. Entries that do not parse
            // are skipped without error.
            ResourceLocation id = ResourceLocation.tryParse(isTag ? entry.substring(1) : entry);
            if (id == null) {
                continue;
            }
            // Tags match by membership. Plain ids compare against the damage type's registry key,
            // so a type holder without a key never matches an id entry.
            if (isTag ? source.is(TagKey.create(Registries.DAMAGE_TYPE, id))
                    : source.typeHolder().unwrapKey()
                            .map(key -> key.location().equals(id))
                            .orElse(false)) {
                return true;
            }
        }
        return false;
    }
}
