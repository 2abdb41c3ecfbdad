package com.raltetra.boundless.timestop;

import com.raltetra.boundless.TimeStopGeometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The time-stop fields of each server level. An entity inside a field's sphere is frozen unless
 * the field spares it as an ally.
 */
public final class TimeStopManager {
    private static final Map<ServerLevel, TimeStopManager> MANAGERS = new WeakHashMap<>();

    /** One time-stop sphere; compared by identity. */
    public static final class Field {
        public final UUID id = UUID.randomUUID();
        public final Vec3 center;
        public final double radius;
        public final Set<UUID> allies;

        Field(Vec3 center, double radius, Set<UUID> allies) {
            this.center = center;
            this.radius = radius;
            this.allies = allies;
        }
    }

    private final List<Field> fields = new ArrayList<>();

    /** The level's fields, read-only; none for a level that never had one. */
    public static Collection<Field> fields(ServerLevel level) {
        TimeStopManager manager = MANAGERS.get(level);
        return manager == null ? List.of() : Collections.unmodifiableList(manager.fields);
    }

    /** Client-side entities and levels without fields are never frozen. */
    public static boolean frozen(Entity e) {
        if (!(e.level() instanceof ServerLevel level)) return false;
        TimeStopManager manager = MANAGERS.get(level);
        if (manager == null) return false;
        for (Field field : manager.fields) {
            if (TimeStopGeometry.overlaps(field.center, field.radius, e.position(), 0) && !field.allies.contains(e.getUUID())) return true;
        }
        return false;
    }

    private TimeStopManager() {
    }
}
