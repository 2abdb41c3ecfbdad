/*
 * Wraps two Enchantment entry points, damage modification and post-attack effects, so that they
 * run inside an AttackMobTypeContext. The context holds the attacking living entity and the struck
 * entity. Each context is opened with try-with-resources, so it is closed whether the original
 * method returns or throws. AttackMobTypeMixin reads the context during any EntityPredicate check
 * the enchantment makes while it is open.
 */
package com.raltetra.mixin.underworld;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.raltetra.underworld.AttackMobTypeContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantedItemInUse;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentTarget;

import org.apache.commons.lang3.mutable.MutableFloat;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Opens an attack context around the enchantment damage and post-attack hooks.
 */
@Mixin(Enchantment.class)
public abstract class UnderworldEnchantmentMixin {
    @WrapMethod(method = "modifyDamage")
    private void travail$damage(ServerLevel level, int enchantmentLevel, ItemStack item, Entity target, DamageSource source,
                                MutableFloat damage, Operation<Void> original) {
        // The attacker is the damage source's causing entity only when that entity is a
        // LivingEntity; a missing or non-living cause passes null, while the target is always
        // passed.
        try (AttackMobTypeContext ignored = AttackMobTypeContext.open(
                source.getEntity() instanceof LivingEntity attacker ? attacker : null, target)) {
            original.call(level, enchantmentLevel, item, target, source, damage);
        }
    }

    @WrapMethod(method = "doPostAttack(Lnet/minecraft/server/level/ServerLevel;ILnet/minecraft/world/item/enchantment/EnchantedItemInUse;Lnet/minecraft/world/item/enchantment/EnchantmentTarget;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;)V")
    private void travail$post(ServerLevel level, int enchantmentLevel, EnchantedItemInUse item, EnchantmentTarget target,
                              Entity victim, DamageSource source, Operation<Void> original) {
        // Only the ATTACKER target records the source's living entity as attacker; for every other
        // EnchantmentTarget the attacker is null, and the victim is passed in all cases.
        try (AttackMobTypeContext ignored = AttackMobTypeContext.open(
                target == EnchantmentTarget.ATTACKER && source.getEntity() instanceof LivingEntity attacker
                        ? attacker : null,
                victim
        )) {
            original.call(level, enchantmentLevel, item, target, victim, source);
        }
    }
}
