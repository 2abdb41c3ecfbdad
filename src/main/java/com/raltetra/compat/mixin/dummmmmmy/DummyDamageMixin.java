package com.raltetra.compat.mixin.dummmmmmy;

import com.raltetra.combat.CombatContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Record each damage event on a Dummmmmmy target dummy in {@link CombatContext}, right after
 * the dummy updates its {@code totalDamageTakenInCombat} total.
 *
 * <p>{@code @Pseudo} keeps it off when Dummmmmmy isn't installed.
 */
@Pseudo
@Mixin(targets = "net.mehvahdjukaar.dummmmmmy.common.TargetDummyEntity", remap = false)
public abstract class DummyDamageMixin {

    /**
     * Shifting after the PUTFIELD means the hook runs once the dummy's combat total already
     * includes this hit. remap = false because the target is a mod class, not a Minecraft one.
     */
    @Inject(
            method = "onActuallyDamagedOrTrueDamageDetected",
            at = @At(value = "FIELD",
                    target = "Lnet/mehvahdjukaar/dummmmmmy/common/TargetDummyEntity;totalDamageTakenInCombat:F",
                    opcode = Opcodes.PUTFIELD,
                    shift = At.Shift.AFTER),
            remap = false)
    private void travail$recordDamage(float amount, DamageSource source, CallbackInfo ci) {
        // The cast relies on the target dummy being a LivingEntity at runtime.
        CombatContext.recordDummyDamage((LivingEntity) (Object) this, source, amount);
    }
}
