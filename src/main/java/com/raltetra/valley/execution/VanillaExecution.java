/*
 * Resolves, once per process, method handles that call LivingEntity.die and Entity.remove in their
 * base form, skipping any override in an entity subclass. FinalExecution gets the shared instance
 * from resolve and calls die and remove through it.
 */
package com.raltetra.valley.execution;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

final class VanillaExecution {
    private final MethodHandle death;
    private final MethodHandle removal;
    private static VanillaExecution instance;

    private VanillaExecution() throws ReflectiveOperationException {
        death = exact(LivingEntity.class, "die", DamageSource.class);
        removal = exact(Entity.class, "remove", Entity.RemovalReason.class);
    }

    // Binds the owner's own implementation, bypassing subclass overrides.
    private static MethodHandle exact(Class<?> owner, String name, Class<?> argument)
        throws ReflectiveOperationException {
        // findSpecial with owner as the special caller needs private access in owner, which
        // privateLookupIn provides. It throws a ReflectiveOperationException when that access is
        // refused.
        return MethodHandles.privateLookupIn(owner, MethodHandles.lookup()).findSpecial(
            owner,
            name,
            MethodType.methodType(void.class, argument),
            owner
        );
    }

    /**
     * Synchronized lazy setup. On failure instance stays null, so the next call tries again.
     */
    static synchronized VanillaExecution resolve() {
        if (instance == null) {
            try {
                instance = new VanillaExecution();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot resolve vanilla execution bodies", ex);
            }
        }
        return instance;
    }

    void die(LivingEntity target, DamageSource source) {
        try {
            // Runtime exceptions and errors pass through unchanged; only checked throwables are
            // wrapped.
            death.invokeExact(target, source);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new IllegalStateException("Vanilla death invocation failed", ex);
        }
    }

    void remove(Entity target) {
        try {
            // Always removes with reason KILLED.
            removal.invokeExact(target, Entity.RemovalReason.KILLED);
        } catch (RuntimeException | Error ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new IllegalStateException("Vanilla removal invocation failed", ex);
        }
    }
}
