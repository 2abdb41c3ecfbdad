package com.raltetra.boundless.timestop;

import com.raltetra.boundless.TimeStopGeometry;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.network.TimeStopPacket;
import com.raltetra.runtime.player.PlayerCooldowns;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The time-stop fields of each server level. An entity inside a field's sphere is frozen unless
 * the field spares it as an ally; BoundlessEvents ticks each level's manager.
 */
public final class TimeStopManager {
    private static final Map<ServerLevel, TimeStopManager> MANAGERS = new WeakHashMap<>();

    /**
     * One time-stop sphere; compared by identity. caster is the caster's id (a maid's stored
     * identity, else the entity UUID), and the field ends once the game time reaches end.
     */
    public static final class Field {
        public final UUID id = UUID.randomUUID();
        public final UUID caster;
        public final Vec3 center;
        public final double radius;
        public final Set<UUID> allies;
        public final long end;

        Field(UUID caster, Vec3 center, double radius, Set<UUID> allies, long end) {
            this.caster = caster;
            this.center = center;
            this.radius = radius;
            this.allies = allies;
            this.end = end;
        }
    }

    private final ServerLevel level;
    private final List<Field> fields = new ArrayList<>();
    /** Set when the level's exempt entities may have changed; the next tick resyncs. */
    private boolean syncDirty;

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
            if (TimeStopGeometry.overlaps(field.center, field.radius, e.position(), 0) && !TimeStopExemptions.exempt(e, field.allies)) return true;
        }
        return false;
    }

    /** A block is frozen when its centre lies inside any field of its level. */
    public static boolean frozen(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server)) return false;
        TimeStopManager manager = MANAGERS.get(server);
        // Most levels have no field most of the time: no point is made for them.
        if (manager == null || manager.fields.isEmpty()) return false;
        Vec3 point = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        for (Field field : manager.fields) {
            if (TimeStopGeometry.overlaps(field.center, field.radius, point, 0)) return true;
        }
        return false;
    }

    /** Whether the level has a field running. */
    public static boolean active(ServerLevel level) {
        return !fields(level).isEmpty();
    }

    /** The level's manager, made on first use. */
    public static TimeStopManager get(ServerLevel level) {
        return MANAGERS.computeIfAbsent(level, TimeStopManager::new);
    }

    /** Whether a field cast by this id is running in any level: its caster cannot cast again. */
    public static boolean locked(UUID caster) {
        for (TimeStopManager manager : MANAGERS.values()) {
            for (Field field : manager.fields) {
                if (field.caster.equals(caster)) return true;
            }
        }
        return false;
    }

    /**
     * Starts a field of ticks game ticks at center, sparing allies, unless a chunk it covers
     * already holds star.maxFieldsPerChunk fields or it would join a group of overlapping fields
     * that already holds star.groupLimit. A Witness field starts the caster's Witness cooldown.
     */
    public void startCaster(LivingEntity caster, boolean witness, long time, Vec3 center, double radius, int ticks, Set<UUID> allies) {
        if (ticks <= 0 || !(caster.level() instanceof ServerLevel level)) return;
        if (chunkFull(center, radius) || group(center, radius) >= BoundlessItemsConfig.get("star.groupLimit")) return;
        Field field = new Field(MaidIntegration.casterId(caster), center, radius, Set.copyOf(allies), time + ticks);
        fields.add(field);
        if (witness) {
            // Never shortens a running cooldown. Players keep it in persistent data, and maids in
            // their ledger through the integration.
            int cooldown = BoundlessItemsConfig.ticks("star.witnessCooldown");
            if (caster instanceof Player player) PlayerCooldowns.extendTicks(player, StarVoiceState.COOLDOWN, cooldown);
            else MaidIntegration.starCooldown(caster, cooldown);
        }
        TimeStopPacket.send(level);
        TimeStopSync.cue(level, field);
    }

    /** Whether any chunk the sphere covers is already covered by the per-chunk maximum of fields. */
    private boolean chunkFull(Vec3 center, double radius) {
        Set<Long> chunks = TimeStopGeometry.chunks(center, radius);
        Map<Long, Integer> counts = new HashMap<>();
        int max = (int) BoundlessItemsConfig.get("star.maxFieldsPerChunk");
        for (Field field : fields) {
            for (Long chunk : TimeStopGeometry.chunks(field.center, field.radius)) {
                if (chunks.contains(chunk) && counts.merge(chunk, 1, Integer::sum) >= max) return true;
            }
        }
        return false;
    }

    /**
     * The number of fields the sphere would be grouped with: those overlapping it, and those
     * overlapping any of them in turn.
     */
    private int group(Vec3 center, double radius) {
        List<Field> rest = new ArrayList<>(fields);
        Deque<Field> queue = new ArrayDeque<>();
        rest.removeIf(field -> TimeStopGeometry.overlaps(center, radius, field.center, field.radius) && queue.add(field));
        int size = 0;
        while (!queue.isEmpty()) {
            Field next = queue.poll();
            size++;
            rest.removeIf(field -> TimeStopGeometry.overlaps(next.center, next.radius, field.center, field.radius) && queue.add(field));
        }
        return size;
    }

    /**
     * Ends the fields whose time is up and resyncs the level when one ended. It goes by game time,
     * so running it more than once in a tick ends nothing twice.
     */
    private void expire(ServerLevel level) {
        long now = level.getGameTime();
        if (fields.removeIf(field -> now >= field.end)) TimeStopPacket.send(level);
    }

    /**
     * Runs in both phases of the server tick: ends the fields whose time is up, and after the tick
     * resyncs the level if something marked it dirty.
     */
    public void tick(boolean end) {
        expire(level);
        if (end && syncDirty) {
            syncDirty = false;
            TimeStopPacket.send(level);
        }
    }

    public void markSyncDirty() {
        syncDirty = true;
    }

    /** A player who joins resyncs the level they join, so its fields' allies include them. */
    public static void login(ServerPlayer player) {
        get(player.serverLevel()).markSyncDirty();
    }

    /** Ends every field of the server's levels, so what they held is released before it stops. */
    public static void stopping(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            TimeStopManager manager = MANAGERS.get(level);
            if (manager != null) manager.fields.clear();
        }
    }

    public static void clear() {
        MANAGERS.clear();
    }

    private TimeStopManager(ServerLevel level) {
        this.level = level;
    }
}
