/*
 * Keeps Warden anger off any living entity that EffectCombatRules.peaceful accepts. New anger
 * toward such an entity is refused and wiped. At the start of each anger tick, both the suspect
 * list and the per-UUID anger map are purged of such entities.
 */
package com.raltetra.mixin.babel;

import com.raltetra.combat.EffectCombatRules;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.warden.AngerManagement;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops Wardens from gaining or keeping anger toward any actor under the
 * shared peaceful-effect rule.
 */
@Mixin(AngerManagement.class)
public abstract class PeacefulAngerMixin {

    @Shadow
    @Final
    protected ArrayList<Entity> suspects;

    @Shadow
    @Final
    protected Object2IntMap<UUID> angerByUuid;

    @Shadow
    public abstract void clearAnger(Entity entity);

    @Inject(method = "increaseAnger", at = @At("HEAD"), cancellable = true)
    private void travail$increase(Entity entity, int anger, CallbackInfoReturnable<Integer> cir) {
        if (entity instanceof LivingEntity living && EffectCombatRules.peaceful(living)) {
            clearAnger(entity);
            // Reports 0 as the new anger level after clearing any stored anger, so callers act as
            // if the entity caused no disturbance.
            cir.setReturnValue(0);
        }
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void travail$clear(ServerLevel level, Predicate<Entity> predicate, CallbackInfo ci) {
        // Iterates from the end so that removals from suspects made by clearAnger leave the
        // indices still to visit unchanged.
        for (int i = suspects.size() - 1; i >= 0; i--) {
            Entity entity = suspects.get(i);
            if (entity instanceof LivingEntity living && EffectCombatRules.peaceful(living)) {
                clearAnger(entity);
            }
        }

        // A second pass over the UUID map catches anger entries whose entity is not in suspects.
        // UUIDs the level cannot resolve to a loaded entity are kept.
        angerByUuid.keySet().removeIf(id -> {
            Entity found = level.getEntity(id);
            return found instanceof LivingEntity target && EffectCombatRules.peaceful(target);
        });
    }
}
