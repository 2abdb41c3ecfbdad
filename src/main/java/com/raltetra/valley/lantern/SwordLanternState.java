package com.raltetra.valley.lantern;

import com.raltetra.boundless.timestop.TimeStopExemptions;
import com.raltetra.compat.ftbteams.FtbTeamsCompat;
import com.raltetra.config.SwordLanternConfig;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.underworld.UnderworldItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * The Sword & Lantern fight memory of players: the player's side of the rule whose maid side is
 * compat/maid/MaidLanternCombat. The nearby and teammate rules here serve both sides.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class SwordLanternState {

    /**
     * Per-player fight memory. enemies maps an entity UUID to the game time it was last recorded;
     * start and last are -1 while no fight is running.
     */
    private static final class State {
        final Map<UUID, Long> enemies = new HashMap<>();
        long start = -1;
        long last = -1;
    }

    /**
     * Keyed by player UUID with strong references, so an entry goes away only when the lantern is
     * found unequipped, the player logs out or the server stops.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    /** Any lantern in the belt slot counts, lit or not: the light switch does not sheathe the sword. */
    private static boolean equipped(Player p) {
        return LanternSources.hasEquippedLantern(p, stack -> true);
    }

    /** FTB Teams decides; a relationship that cannot be read counts as teammates. */
    public static boolean teammates(ServerPlayer actor, Player other) {
        return FtbTeamsCompat.lanternTeammates(actor, other);
    }

    /**
     * Whether other counts for the holder's lantern: a living, non-spectator entity other than the
     * holder, in the same level, within the configured radius (a sphere, not the scan box).
     */
    public static boolean nearby(LivingEntity holder, LivingEntity other) {
        return other != holder && other.isAlive() && !other.isSpectator() && other.level() == holder.level()
            && holder.position().distanceToSqr(other.position()) <= SwordLanternConfig.radiusSquared();
    }

    /**
     * Alliance counts in either direction: the vanilla team, an FTB teammate, or an entity owned
     * by the player or by a teammate.
     */
    private static boolean friendly(ServerPlayer p, LivingEntity e) {
        if (e == p || p.isAlliedTo(e) || e.isAlliedTo(p)) return true;
        if (e instanceof Player other && teammates(p, other)) return true;
        UUID id = TimeStopExemptions.owner(e);
        if (p.getUUID().equals(id)) return true;
        ServerPlayer other = id == null ? null : p.getServer().getPlayerList().getPlayer(id);
        return other != null && teammates(p, other);
    }

    /** The player who caused a hit that landed records its target. */
    public static void confirmed(LivingEntity target, DamageSource source) {
        if (source.getEntity() instanceof ServerPlayer player && player != target) record(player, target);
    }

    /** A player hit by a living entity records the attacker. */
    public static void received(LivingEntity target, DamageSource source) {
        if (target instanceof ServerPlayer player && source.getEntity() instanceof LivingEntity cause && cause != player) record(player, cause);
    }

    /**
     * The timeout reset runs first, so a fight idle for TIMEOUT ticks restarts its duration on the
     * next record. Pruning drops enemies forgotten, gone from the level or no longer nearby.
     */
    private static State update(ServerPlayer p) {
        State s = STATES.computeIfAbsent(p.getUUID(), id -> new State());
        long now = p.level().getGameTime();
        if (s.last >= 0 && now - s.last >= SwordLanternConfig.ticks(SwordLanternConfig.TIMEOUT)) {
            s.start = -1;
            s.last = -1;
        }
        s.enemies.entrySet().removeIf(entry -> {
            Entity e = ((ServerLevel) p.level()).getEntity(entry.getKey());
            return now - entry.getValue() >= SwordLanternConfig.ticks(SwordLanternConfig.MEMORY) || !(e instanceof LivingEntity living) || !nearby(p, living);
        });
        return s;
    }

    /** Who may be recorded as an enemy, or counted as one by the bonus (see record). */
    private static boolean eligible(ServerPlayer p, LivingEntity other) {
        return nearby(p, other) && !friendly(p, other) && !(other instanceof Player target && (target.isCreative() || !MaidIntegration.canHarm(p, target)));
    }

    /**
     * The player's twin of MaidLanternCombat.bonus, for a hit on pending: its enemies are the
     * eligible entities in range that it hits, that target it or that its memory holds, and it is
     * alone while no non-hostile player and none of its own entities is in range.
     */
    public static double bonus(ServerPlayer p, LivingEntity pending) {
        if (!equipped(p)) {
            STATES.remove(p.getUUID());
            return 0;
        }
        State s = update(p);
        int enemies = 0;
        boolean undead = false;
        boolean alone = true;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(SwordLanternConfig.RADIUS.get()), e -> nearby(p, e))) {
            boolean hostile = eligible(p, e) && (e == pending || e instanceof Mob mob && mob.getTarget() == p || s.enemies.containsKey(e.getUUID()));
            if (hostile) {
                enemies++;
                // As the maid's: the pending target through seesTargetAsUndead, the others by the vanilla undead tag.
                undead |= e == pending ? UnderworldItems.seesTargetAsUndead(p, e) : e.getType().is(EntityTypeTags.UNDEAD);
            }
            if (e instanceof Player ? !hostile : p.getUUID().equals(TimeStopExemptions.owner(e))) alone = false;
        }
        return damageBonus(p, enemies, undead, alone, s.start);
    }

    /**
     * SwordLanternConfig.damageBonus for a holder (player or maid) with that many enemies, whose
     * fight started at start (-1 while none runs).
     */
    public static double damageBonus(LivingEntity holder, int enemies, boolean undead, boolean alone, long start) {
        return SwordLanternConfig.damageBonus(
            enemies >= SwordLanternConfig.CROWD_MINIMUM.get(),
            undead,
            alone,
            start >= 0 && holder.level().getGameTime() - start > SwordLanternConfig.ticks(SwordLanternConfig.DURATION),
            holder.getHealth() < holder.getMaxHealth() * SwordLanternConfig.HEALTH.get());
    }

    private static void record(ServerPlayer p, LivingEntity other) {
        // A player found without the lantern loses the fight memory it had.
        if (!equipped(p)) {
            STATES.remove(p.getUUID());
            return;
        }
        // Same filter as the maid's: in range, not a spectator, not friendly, and a player only
        // when this player may harm it.
        if (!eligible(p, other)) return;
        State s = update(p);
        long now = p.level().getGameTime();
        // start is set only on the first record after a reset, and last moves on every record.
        if (s.start < 0) s.start = now;
        s.last = now;
        s.enemies.put(other.getUUID(), now);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        STATES.remove(e.getEntity().getUUID());
    }

    /** Cleared so the memory does not carry into a later server started in the same process. */
    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        STATES.clear();
    }

    private SwordLanternState() {
    }
}
