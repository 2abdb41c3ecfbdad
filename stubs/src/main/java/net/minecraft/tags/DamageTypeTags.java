// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tags the mod and the host name, with their vanilla members.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * The game's DamageTypeTags holds only the keys; which types a tag has comes from the loaded data
 * packs and can change, which the fixed VANILLA lists here cannot show.
 */
public interface DamageTypeTags {
    TagKey<DamageType> IS_FIRE = tag("is_fire");
    TagKey<DamageType> IS_PROJECTILE = tag("is_projectile");
    TagKey<DamageType> IS_FALL = tag("is_fall");
    TagKey<DamageType> IS_EXPLOSION = tag("is_explosion");
    TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor");
    TagKey<DamageType> BYPASSES_EFFECTS = tag("bypasses_effects");
    TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance");
    TagKey<DamageType> BYPASSES_COOLDOWN = tag("bypasses_cooldown");
    TagKey<DamageType> BYPASSES_INVULNERABILITY = tag("bypasses_invulnerability");

    /** The vanilla data pack's members of each tag above, among the types DamageTypes lists. */
    Map<TagKey<DamageType>, List<ResourceKey<DamageType>>> VANILLA = Map.of(
            IS_FIRE, List.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA, DamageTypes.FIREBALL),
            IS_PROJECTILE, List.of(DamageTypes.ARROW, DamageTypes.TRIDENT, DamageTypes.MOB_PROJECTILE, DamageTypes.FIREBALL),
            IS_FALL, List.of(DamageTypes.FALL),
            IS_EXPLOSION, List.of(DamageTypes.EXPLOSION, DamageTypes.PLAYER_EXPLOSION, DamageTypes.FIREBALL),
            BYPASSES_ARMOR, List.of(DamageTypes.ON_FIRE, DamageTypes.FALL, DamageTypes.FLY_INTO_WALL, DamageTypes.GENERIC,
                    DamageTypes.GENERIC_KILL, DamageTypes.MAGIC, DamageTypes.WITHER, DamageTypes.STARVE,
                    DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.INDIRECT_MAGIC),
            BYPASSES_EFFECTS, List.of(DamageTypes.STARVE),
            BYPASSES_RESISTANCE, List.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL),
            BYPASSES_COOLDOWN, List.of(),
            BYPASSES_INVULNERABILITY, List.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL));

    private static TagKey<DamageType> tag(String id) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }
}
