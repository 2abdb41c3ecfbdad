package com.raltetra.combat;

import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

/** Combat rules that come from the mod's effects. */
public final class EffectCombatRules {
    /** The living entity that caused a hit, else the maid the integration finds behind it. */
    public static LivingEntity actor(DamageSource source) {
        return source.getEntity() instanceof LivingEntity living ? living : MaidIntegration.damageActor(source);
    }

    /** Among All Things: mobs leave the entity alone and its health is not taken. */
    public static boolean peaceful(LivingEntity entity) {
        return has(entity, ModRegistry.AMONG_ALL_THINGS);
    }

    /** Revival, from Last Affairs: the entity moves at half speed on the ground. */
    public static boolean revival(LivingEntity entity) {
        return has(entity, ModRegistry.REVIVAL);
    }

    /** Mara Transformation: the entity loses health over time. */
    public static boolean mara(LivingEntity entity) {
        return has(entity, ModRegistry.MARA_TRANSFORMATION);
    }

    private static boolean has(LivingEntity entity, Holder<MobEffect> effect) {
        return entity.hasEffect(effect);
    }

    private EffectCombatRules() {}
}
