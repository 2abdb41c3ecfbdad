package com.raltetra.valley;

import cpw.mods.modlauncher.api.INameMappingService;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

final class VanillaExecution {
    /**
     * Resolved when the instance is built; a missing or renamed method makes the constructor
     * throw, which resolve() turns into IllegalStateException.
     */
    private final MethodHandle death = exact(LivingEntity.class, "m_6667_", DamageSource.class);
    private final MethodHandle removal = exact(Entity.class, "m_142467_", Entity.RemovalReason.class);
    private static VanillaExecution instance;

    private VanillaExecution() throws ReflectiveOperationException {
    }

    // Binds the owner's own method body via invokespecial, so subclass overrides are skipped.
    private static MethodHandle exact(final Class<?> owner, final String srg, final Class<?> argument)
            throws ReflectiveOperationException {
        // The SRG name is mapped to the runtime name, so the same lookup works in development and
        // production mappings.
        final String name = ObfuscationReflectionHelper.remapName(INameMappingService.Domain.METHOD, srg);
        return MethodHandles.privateLookupIn(owner, MethodHandles.lookup()).findSpecial(
                owner, name, MethodType.methodType(void.class, argument), owner);
    }

    /**
     * Synchronized so the handles are resolved at most once; after a failure instance stays null
     * and the next call retries.
     */
    static synchronized VanillaExecution resolve() {
        if (instance == null) {
            try {
                instance = new VanillaExecution();
            } catch (final ReflectiveOperationException ex) {
                throw new IllegalStateException("Cannot resolve vanilla execution bodies", ex);
            }
        }
        return instance;
    }

    void die(final LivingEntity target, final DamageSource source) {
        try {
            // invokeExact needs the exact void(LivingEntity, DamageSource) shape, so the arguments
            // keep their declared types.
            death.invokeExact(target, source);
        } catch (final RuntimeException | Error ex) {
            throw ex;
        } catch (final Throwable ex) {
            throw new IllegalStateException("Vanilla death invocation failed", ex);
        }
    }

    void remove(final Entity target) {
        try {
            removal.invokeExact(target, Entity.RemovalReason.KILLED);
        } catch (final RuntimeException | Error ex) {
            throw ex;
        } catch (final Throwable ex) {
            throw new IllegalStateException("Vanilla removal invocation failed", ex);
        }
    }
}
