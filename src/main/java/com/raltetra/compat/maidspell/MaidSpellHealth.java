/*
 * Lowers maid health through MaidSpell's guarded write when that mod is loaded and its write
 * method was found; otherwise the plain write is left to setHealth or to the caller. Guard is a
 * nested class, so its static handle is resolved only on first use. available() checks the mod
 * list before touching Guard.
 */
package com.raltetra.compat.maidspell;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.yimeng261.maidspell.mixin.accessor.LivingEntityHealthAccessor;
import com.github.yimeng261.maidspell.utils.MaidHealthWriteGuard;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.runtime.effects.HealthLoss;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

/** Routes maid health writes through MaidSpell's guarded health write when it is available. */
public final class MaidSpellHealth {
    private MaidSpellHealth() {}

    private static boolean available() {
        // The mod check comes first, so && never touches Guard, or the MaidSpell classes it loads,
        // when the mod is absent.
        return ModList.get().isLoaded("touhou_little_maid_spell") && Guard.WRITE != null;
    }

    /** Clamp health to the remaining maximum after a modifier lowers it (a player's with a plain write). */
    public static void clampAfterModifierRemoval(LivingEntity maid) {
        float maximum = maid.getMaxHealth();
        // Skipped for a non-finite or non-positive maximum, and when health is already within it.
        if (!Float.isFinite(maximum) || maximum <= 0.0F || maid.getHealth() <= maximum) return;
        // Guard.lower ignores targets below 1, so a maid with a maximum of 0.5 keeps her health
        // here.
        if (available() && MaidIntegration.isMaid(maid)) Guard.lower(maid, maximum);
        else maid.setHealth(maximum);
    }

    /**
     * Route a nonlethal generic effect write through MaidSpell's guarded write
     * when it is available. False = caller performs the ordinary write.
     */
    public static boolean applyNonlethalEffectLoss(LivingEntity maid, float nextHealth) {
        if (!MaidIntegration.isMaid(maid) || !available()) return false;
        // Returns true even when HealthLoss blocks the loss or lower declines, so the caller skips
        // its own write either way.
        if (!HealthLoss.blocks(maid, nextHealth)) Guard.lower(maid, nextHealth);
        return true;
    }

    /** Initialized only after MaidSpell is known present. */
    private static final class Guard {
        /**
         * Null after a failed lookup, which keeps available() false from then on.
         */
        static final MethodHandle WRITE = resolve();

        private static MethodHandle resolve() {
            try {
                MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(
                        MaidHealthWriteGuard.class, MethodHandles.lookup());
                MethodType signature = MethodType.methodType(void.class,
                        EntityMaid.class, EntityDataAccessor.class, float.class, boolean.class);
                MethodHandle write = lookup.findStatic(MaidHealthWriteGuard.class, "writeAuthorized", signature);
                // Binds the health accessor as argument 1, leaving (EntityMaid, float, boolean)
                // with a void return to match invokeExact below.
                return MethodHandles.insertArguments(write, 1, LivingEntityHealthAccessor.maidspell$getHealthAccessor());
            } catch (ReflectiveOperationException | LinkageError failure) {
                LoggerFactory.getLogger("the_long_travail.compat")
                        .warn("MaidSpell guarded health write unavailable", failure);
                return null;
            }
        }

        static void lower(LivingEntity entity, float target) {
            float current = entity.getHealth();
            if (!(entity instanceof EntityMaid maid) || entity.level().isClientSide
                    || !entity.isAlive() || !Float.isFinite(current) || !Float.isFinite(entity.getMaxHealth())
                    || !Float.isFinite(target) || target < 1.0F || target >= current) return;
            try {
                WRITE.invokeExact(maid, target, false);
            } catch (RuntimeException | Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new IllegalStateException("MaidSpell guarded health write failed", failure);
            }
        }
    }
}
