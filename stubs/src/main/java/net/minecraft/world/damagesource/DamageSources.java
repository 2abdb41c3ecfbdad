// Stand-in for Minecraft's DamageSources: sources of the registered damage types, made for a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), direct, causing);
    }

    /**
     * Each call makes a new source here; the game's DamageSources builds generic, magic, inFire
     * and lava once per instance and returns that same object.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL, null, null); }

    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    // Used by the Boundless part.
    public DamageSource arrow(net.minecraft.world.entity.projectile.AbstractArrow arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    // Used by the Flourishing part (items burning in fire and lava).
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE, null, null); }

    public DamageSource lava() { return source(DamageTypes.LAVA, null, null); }
}
