// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types the mod and the host name.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's DamageTypes holds only keys and has no ALL list; a server's damage type registry is
 * filled from data packs and holds many more types than these.
 */
public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> LAVA = key("lava");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> FLY_INTO_WALL = key("fly_into_wall");
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> WITHER = key("wither");
    ResourceKey<DamageType> STARVE = key("starve");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> TRIDENT = key("trident");
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    ResourceKey<DamageType> FIREBALL = key("fireball");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    ResourceKey<DamageType> THORNS = key("thorns");
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");

    /** Every vanilla type above, as a server's damage type registry holds them. */
    List<ResourceKey<DamageType>> ALL = List.of(IN_FIRE, ON_FIRE, LAVA, FALL, FLY_INTO_WALL, GENERIC, GENERIC_KILL, MAGIC,
            WITHER, STARVE, FELL_OUT_OF_WORLD, MOB_ATTACK, PLAYER_ATTACK, ARROW, TRIDENT, MOB_PROJECTILE, FIREBALL, EXPLOSION,
            PLAYER_EXPLOSION, THORNS, INDIRECT_MAGIC);

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }
}
