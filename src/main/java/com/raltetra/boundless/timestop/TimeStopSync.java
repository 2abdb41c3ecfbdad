package com.raltetra.boundless.timestop;

import com.raltetra.diagnostics.HotPathMetrics;
import com.raltetra.network.TimeStopCuePacket;
import com.raltetra.network.TimeStopPacket;
import com.raltetra.network.TravailNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;

///  Sends each player the time-stop fields within range of them, together with
///  the entities each field exempts, skipping packets identical to the last one
///  sent to that player.
public final class TimeStopSync {
    private TimeStopSync() {}

    /// Last packet delivered to each player, so unchanged sync ticks send nothing.
    private static final Map<ServerPlayer, TimeStopPacket> LAST = new WeakHashMap<>();

    /// Drops the cached packet for a player, so the next sync always delivers.
    public static void forget(ServerPlayer player) {
        LAST.remove(player);
    }

    /// Drops all cached packets.
    public static void clear() {
        LAST.clear();
    }

    public static void send(ServerLevel level) {
        if (level.players().isEmpty()) return;
        // The set holds a field seen by several players only once, so each field is compiled once.
        var playerFields = new LinkedHashSet<TimeStopManager.Field>();
        var visiblePlayerFields = new LinkedHashMap<ServerPlayer, List<TimeStopManager.Field>>();
        var active = TimeStopManager.fields(level);
        for (var player : level.players()) {
            var fields = new ArrayList<TimeStopManager.Field>();
            for (var field : active) {
                if (reaches(field, player)) fields.add(field);
            }
            visiblePlayerFields.put(player, fields);
            playerFields.addAll(fields);
        }

        var projectiles = playerFields.isEmpty()
                ? java.util.List.<Projectile>of() : ProjectileIndex.snapshot(level);
        // Owner chains are resolved at most once per entity instance, and the result is shared
        // across all fields in this send.
        var owners = new IdentityHashMap<Entity, UUID>();
        var compileCache = new IdentityHashMap<TimeStopManager.Field, TimeStopPacket.View>();
        for (var field : playerFields) {
            var compiled = new HashSet<>(field.allies);
            for (var entity : level.getEntities((Entity) null, new AABB(field.center, field.center)
                    .inflate(field.radius + 16.0))) include(entity, field, compiled, owners);
            for (var projectile : projectiles) include(projectile, field, compiled, owners);
            compileCache.put(field, new TimeStopPacket.View(field.id, field.center,
                    field.radius, Set.copyOf(compiled)));
        }
        visiblePlayerFields.forEach((player, playerVisible) -> {
            var payload = new TimeStopPacket(level.dimension().location(),
                    playerVisible.stream().map(compileCache::get).toList());
            // A player without a connection is skipped and not cached, so it gets the packet on a
            // later sync.
            if (player.connection != null && !payload.equals(LAST.get(player))) {
                HotPathMetrics.Counter.SYNC_PACKETS.add(1);
                TravailNetwork.sendTimeStop(player, payload);
                LAST.put(player, payload);
            }
        });
    }

    /// Whether the player's packet carries the field: the player has a connection and stands within
    /// range. For example, a view distance of 10 gives 10 * 16 + 256 = 416 blocks, measured beyond
    /// the field's radius.
    private static boolean reaches(TimeStopManager.Field field, ServerPlayer player) {
        int range = player.server.getPlayerList().getViewDistance() * 16 + 256;
        return player.connection != null && field.center.distanceToSqr(player.position()) < sq(range + field.radius);
    }

    /// The cue of a field that just started (its level's dimension and its centre), to the players
    /// its packet reaches.
    public static void cue(ServerLevel level, TimeStopManager.Field field) {
        var cue = new TimeStopCuePacket(level.dimension().location(), field.center);
        for (var player : level.players()) if (reaches(field, player)) TravailNetwork.sendTimeStopCue(player, cue);
    }

    private static void include(Entity entity, TimeStopManager.Field field,
                                Set<UUID> allies, Map<Entity, UUID> owners) {
        // The ally set stops growing at 4096 entries, which bounds the packet size.
        if (allies.size() >= 4096 || allies.contains(entity.getUUID())) return;
        if (!owners.containsKey(entity)) {
            HotPathMetrics.Counter.OWNER_LOOKUPS.add(1);
            owners.put(entity, TimeStopExemptions.owner(entity));
        }
        var owner = owners.get(entity);
        // The check uses the field's own allies, not the compiled set, so only the root owner
        // decides.
        if (owner != null && field.allies.contains(owner)) allies.add(entity.getUUID());
    }

    private static double sq(double v) { return v * v; }
}
