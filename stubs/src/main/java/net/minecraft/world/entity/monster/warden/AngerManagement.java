// Stand-in for Minecraft's AngerManagement: a warden's anger at each suspect (no warden is in the stand-in world).
package net.minecraft.world.entity.monster.warden;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class AngerManagement {
    /** Minecraft's ceiling of a warden's anger. */
    private static final int MAX_ANGER = 150;
    protected final ArrayList<Entity> suspects = new ArrayList<>();
    protected final Object2IntMap<UUID> angerByUuid = new Object2IntOpenHashMap<>();

    /** Anger fades by one a tick; a suspect whose anger is gone, or that the predicate rejects, is dropped. */
    public void tick(ServerLevel level, Predicate<Entity> predicate) {
        for (UUID id : new ArrayList<>(angerByUuid.keySet())) {
            int anger = angerByUuid.getInt(id) - 1;
            if (anger <= 0) angerByUuid.removeInt(id);
            else angerByUuid.put(id, anger);
        }
        suspects.removeIf(entity -> !angerByUuid.containsKey(entity.getUUID()) || !predicate.test(entity));
    }

    /** Adds anger toward the entity, up to the ceiling; returns its new anger. */
    public int increaseAnger(Entity entity, int anger) {
        int total = Math.min(MAX_ANGER, angerByUuid.getInt(entity.getUUID()) + anger);
        angerByUuid.put(entity.getUUID(), total);
        if (!suspects.contains(entity)) suspects.add(entity);
        return total;
    }

    public void clearAnger(Entity entity) {
        angerByUuid.removeInt(entity.getUUID());
        suspects.remove(entity);
    }
}
