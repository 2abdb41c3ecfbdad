package com.raltetra.boundless;

import com.raltetra.data.StiffState;
import com.raltetra.data.VisualDeprivation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Entity clock hooks. A frozen tick only pauses player state and counts down invulnerability
 * when the entity accepts the current clock value as a new mark.
 */
public final class FrozenEntityClock {
    /** Entity methods injected at runtime; the mixin carries their actual patches. */
    public interface Clock {
        /**
         * Returns true only when the version is new for this entity; tick() uses false to skip
         * repeated work at the same clock value.
         */
        boolean travail$markClock(long version);
    }

    /**
     * Records the current clock for living entities without side effects, so a frozen tick later
     * at the same clock value does nothing.
     */
    public static void normal(Entity entity) {
        if (entity instanceof LivingEntity) ((Clock) entity).travail$markClock(clock(entity));
    }

    /**
     * Pausing and the invulnerability countdown happen at most once per clock value, however often
     * a frozen tick fires.
     */
    public static void tick(Entity entity) {
        long version = clock(entity);
        if (!((Clock) entity).travail$markClock(version)) return;
        if (entity instanceof ServerPlayer player) {
            StiffState.pause(player);
            VisualDeprivation.pause(player);
        }
        if (entity instanceof LivingEntity && entity.f_19802_ > 0) entity.f_19802_--;
    }

    private static long clock(Entity entity) {
        // Server levels use the server's tick count; any other level falls back to its own game
        // time.
        return entity.m_9236_() instanceof ServerLevel level ? level.m_7654_().m_129921_() : entity.m_9236_().m_46467_();
    }

    public static void clear() {}

    private FrozenEntityClock() {}
}
