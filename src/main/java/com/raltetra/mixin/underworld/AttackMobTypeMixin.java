/*
 * Wraps the entity-type test inside EntityPredicate.matches so that a target AttackMobTypeContext
 * treats as undead passes predicates on the undead or smite-sensitive tags. The same target fails
 * predicates on the bane-of-arthropods or impaling tags. Every other predicate, and every target
 * the context does not flag, gets the vanilla type check unchanged.
 */
package com.raltetra.mixin.underworld;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.raltetra.underworld.AttackMobTypeContext;

import java.util.Optional;

import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.EntityTypePredicate;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets targets treated as undead match undead and smite type predicates, and fail arthropod and impaling ones.
 */
@Mixin(EntityPredicate.class)
public abstract class AttackMobTypeMixin {
    @WrapOperation(
            method = "matches(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/entity/Entity;)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/advancements/critereon/EntityTypePredicate;matches(Lnet/minecraft/world/entity/EntityType;)Z")
    )
    private boolean travail$attackType(EntityTypePredicate predicate, EntityType<?> type,
                                       Operation<Boolean> original, @Local(argsOnly = true) Entity target) {
        if (AttackMobTypeContext.treatsAsUndead(target)) {
            // unwrapKey is empty when the predicate lists entity types directly instead of naming
            // a tag, so both filters below fail and the original check decides.
            final Optional<TagKey<EntityType<?>>> key = predicate.types().unwrapKey();

            if (key.filter(tag -> tag.equals(EntityTypeTags.UNDEAD) || tag.equals(EntityTypeTags.SENSITIVE_TO_SMITE)).isPresent()) {
                return true;
            }

            if (key.filter(tag -> tag.equals(EntityTypeTags.SENSITIVE_TO_BANE_OF_ARTHROPODS) || tag.equals(EntityTypeTags.SENSITIVE_TO_IMPALING)).isPresent()) {
                return false;
            }
        }

        // Reached for unrelated tags too, so a predicate on any other tag still compares the real
        // entity type.
        return original.call(predicate, type);
    }
}
