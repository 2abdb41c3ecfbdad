package com.raltetra.boundless.timestop;

import com.raltetra.runtime.effects.StiffState;
import com.raltetra.runtime.effects.VisualDeprivation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Entity clock hooks. A frozen tick only pauses player state and counts down invulnerability
 * when the entity accepts the current clock value as a new mark.
 */
@EventBusSubscriber(modid = "the_long_travail")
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
        if (entity instanceof LivingEntity && entity.invulnerableTime > 0) entity.invulnerableTime--;
    }

    /** A frozen entity skips its tick and gets the frozen tick instead. */
    @SubscribeEvent
    public static void entityTick(EntityTickEvent.Pre e) {
        if (!TimeStopManager.frozen(e.getEntity())) {
            normal(e.getEntity());
            return;
        }
        tick(e.getEntity());
        e.setCanceled(true);
    }

    private static long clock(Entity entity) {
        // Server levels use the server's tick count; any other level falls back to its own game
        // time.
        return entity.level() instanceof ServerLevel level ? level.getServer().getTickCount() : entity.level().getGameTime();
    }

    public static void clear() {}

    private FrozenEntityClock() {}
}
