/*
 * Tracks, per maid UUID, which living entities have recently fought a maid wearing the Sword &
 * Lantern, and turns that into a damage bonus. The hit hooks confirmed and received feed record,
 * which stamps the enemy and the fight window. tick and bonus call update, which ends a stale
 * fight window, drops old enemies and refreshes a cached entity scan. bonus then merges that scan
 * with level players, remembered enemies and the pending target, and passes the counts to
 * SwordLanternState.damageBonus. forget and clear drop the state when the item changes, the maid
 * leaves or the server stops.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.Iterables;
import com.raltetra.boundless.timestop.TimeStopExemptions;
import com.raltetra.config.SwordLanternConfig;
import com.raltetra.registry.ModRegistry;
import com.raltetra.underworld.UnderworldItems;
import com.raltetra.valley.lantern.SwordLanternState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** The Sword & Lantern fight-arc of maids, which inspects nearby foreign entities. */
public final class MaidLanternCombat {

    /**
     * Per-maid memory: enemies maps an entity UUID to the tick it was last hit or hit back. start
     * and last bound the current fight and are -1 when there is none. scan uses Long.MIN_VALUE to
     * mean "never scanned".
     */
    private static final class State {
        final Map<UUID, Long> enemies = new HashMap<>();
        List<LivingEntity> nearby = List.of();
        double radius = -1;
        long scan = Long.MIN_VALUE;
        long start = -1;
        long last = -1;
    }

    /**
     * Keyed by maid UUID; an entry lives until forget or clear removes it.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    public static boolean equipped(EntityMaid p) {
        return !MaidAccess.equipped(p, ModRegistry.SWORD_AND_LANTERN).isEmpty();
    }

    /**
     * Friendly means the maid itself or allied in either direction. When the maid has an owner it
     * also means a teammate player, anything whose TimeStopExemptions owner is the owner, or
     * anything owned by an online teammate of the owner. Without an owner only the alliance checks
     * apply.
     */
    private static boolean friendly(EntityMaid p, LivingEntity e) {
        if (e == p || p.isAlliedTo(e) || e.isAlliedTo(p)) return true;
        ServerPlayer master = MaidAccess.owner(p);
        if (master == null) return false;
        if (e instanceof Player other && SwordLanternState.teammates(master, other)) return true;
        UUID id = TimeStopExemptions.owner(e);
        if (master.getUUID().equals(id)) return true;
        ServerPlayer other = id == null ? null : p.getServer().getPlayerList().getPlayer(id);
        return other != null && SwordLanternState.teammates(master, other);
    }

    private static boolean eligible(EntityMaid p, LivingEntity e) {
        return SwordLanternState.nearby(p, e) && e.isAttackable() && !friendly(p, e) && (!(e instanceof Player other) || !other.isCreative() && MaidAccessoryRuntime.canHarm(p, other));
    }

    private static State update(EntityMaid p) {
        State s = STATES.computeIfAbsent(p.getUUID(), id -> new State());
        long now = p.level().getGameTime();
        // Ends the fight window once no hit has been recorded for the TIMEOUT tick count, so the
        // next record sets a new start tick.
        if (s.last >= 0 && now - s.last >= SwordLanternConfig.ticks(SwordLanternConfig.TIMEOUT)) {
            s.start = -1;
            s.last = -1;
        }
        // Drops enemies last hit at least MEMORY ticks ago, enemies that are unloaded or not
        // living, and enemies no longer eligible, such as one that became a teammate.
        s.enemies.entrySet().removeIf(entry -> {
            Entity e = ((ServerLevel) p.level()).getEntity(entry.getKey());
            return now - entry.getValue() >= SwordLanternConfig.ticks(SwordLanternConfig.MEMORY) || !(e instanceof LivingEntity living) || !eligible(p, living);
        });
        double radius = SwordLanternConfig.RADIUS.get();
        // The explicit sentinel check is required because now - Long.MIN_VALUE overflows to a
        // negative value and would never reach 10. Otherwise the scan is redone every 10 ticks, or
        // at once when the configured radius changes.
        if (s.scan == Long.MIN_VALUE || now - s.scan >= 10 || s.radius != radius) {
            s.radius = radius;
            s.nearby = p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(radius), e -> SwordLanternState.nearby(p, e));
            s.scan = now;
        }
        return s;
    }

    private static boolean enemy(EntityMaid p, State s, LivingEntity e, LivingEntity pending) {
        // A target is hostile only if it is eligible and is either the pending attack target, a
        // mob targeting this maid, or a remembered enemy.
        return eligible(p, e) && (e == pending || e instanceof Mob mob && mob.getTarget() == p || s.enemies.containsKey(e.getUUID()));
    }

    public static double bonus(EntityMaid p, LivingEntity pending) {
        if (!equipped(p)) {
            forget(p);
            return 0;
        }
        State s = update(p);
        Set<UUID> seen = new HashSet<>();
        int enemies = 0;
        boolean undead = false;
        boolean alone = true;
        // Beyond the cached scan, the candidates include every player in the level and the
        // remembered enemies, which may have come close since the last scan; the nearby filter
        // below still applies to them.
        List<LivingEntity> nearbySnapshot = s.nearby;
        List<LivingEntity> candidates = new ArrayList<>();
        candidates.addAll(((ServerLevel) p.level()).players());
        for (UUID id : s.enemies.keySet()) {
            Entity e = ((ServerLevel) p.level()).getEntity(id);
            if (e instanceof LivingEntity living) candidates.add(living);
        }
        if (pending != null) candidates.add(pending);
        for (LivingEntity e : Iterables.concat(nearbySnapshot, candidates)) {
            // seen dedupes by UUID, so an entity that is both scanned and remembered is counted
            // once.
            if (!seen.add(e.getUUID()) || !SwordLanternState.nearby(p, e)) continue;
            boolean hostile = enemy(p, s, e, pending);
            if (hostile) {
                enemies++;
                // The pending target is judged by the maid's own undead perception check; every
                // other target only by the vanilla undead tag.
                undead |= e == pending ? UnderworldItems.seesTargetAsUndead(p, e) : e.getType().is(EntityTypeTags.UNDEAD);
            }
            // alone becomes false for any nearby player that is not hostile, or for any non-player
            // whose TimeStopExemptions owner equals the maid's non-null owner UUID.
            if (e instanceof Player && !hostile || !(e instanceof Player) && Objects.equals(p.getOwnerUUID(), TimeStopExemptions.owner(e)) && p.getOwnerUUID() != null) alone = false;
        }
        return SwordLanternState.damageBonus(p, enemies, undead, alone, s.start);
    }

    public static void confirmed(LivingEntity victim, EntityMaid attacker) {
        if (attacker != null && attacker != victim) record(attacker, victim);
    }

    public static void received(LivingEntity victim, DamageSource source) {
        if (victim instanceof EntityMaid maid && source.getEntity() instanceof LivingEntity cause && cause != maid) record(maid, cause);
    }

    private static void record(EntityMaid p, LivingEntity other) {
        // Repeats the eligible filters directly, using the configured squared radius as the
        // distance limit and also excluding spectators.
        if (!equipped(p) || other == p || other.level() != p.level() || p.distanceToSqr(other) > SwordLanternConfig.radiusSquared() || other.isSpectator() || friendly(p, other) || other instanceof Player target && (target.isCreative() || !MaidAccessoryRuntime.canHarm(p, target))) return;
        State s = update(p);
        long now = p.level().getGameTime();
        // start keeps the first hit tick of the fight while last moves with each hit; for example,
        // hits at ticks 100 and 160 give start 100 and last 160.
        if (s.start < 0) s.start = now;
        s.last = now;
        s.enemies.put(other.getUUID(), now);
    }

    public static void tick(EntityMaid p) {
        if (equipped(p)) update(p);
        else forget(p);
    }

    public static void forget(EntityMaid p) {
        STATES.remove(p.getUUID());
    }

    public static void clear() {
        STATES.clear();
    }

    private MaidLanternCombat() {
    }
}
