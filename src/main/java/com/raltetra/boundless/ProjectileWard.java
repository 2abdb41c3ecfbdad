package com.raltetra.boundless;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.compat.ftbteams.FtbTeamsCompat;
import com.raltetra.compat.ironsspellbooks.SummonOwner;
import com.raltetra.mixin.boundless.LorentzArrowAccessor;
import com.raltetra.mixin.timestop.TimeStopProjectileAccessor;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Removes projectiles that would reach a Boundless diary wearer unless their
 * owner chain leads to the wearer or an ally.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class ProjectileWard {

    private ProjectileWard() {}

    /** Radius of the proximity sweep around the wearer. */
    private static final double RADIUS = 3.0;

    /** Discards every hostile projectile within {@link #RADIUS} of the wearer. */
    public static void scan(ServerPlayer wearer) {
        // The box inflation is a cube. The distance filter trims it to a sphere of radius 3 around
        // the wearer's position (squared limit 9.0).
        for (Projectile projectile : wearer.level().getEntitiesOfClass(
                Projectile.class,
                wearer.getBoundingBox().inflate(RADIUS),
                p -> p.distanceToSqr(wearer) <= RADIUS * RADIUS)) {
            intercept(wearer, projectile);
        }
    }

    /**
     * The at-impact ward: a hostile shot about to hit a Boundless wearer is
     * discarded and its impact cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void impact(ProjectileImpactEvent event) {
        // Only direct hits on a server player are handled. Block hits and other targets pass
        // through untouched.
        if (!(event.getRayTraceResult() instanceof EntityHitResult
                hit && hit.getEntity() instanceof ServerPlayer wearer)) {
            return;
        }
        if (!witness(wearer)) {
            return;
        }
        // Only stopped shots cancel; friendly ones land normally.
        if (intercept(wearer, event.getProjectile())) {
            event.setCanceled(true);
        }
    }

    /** Each tick a wearer sweeps the hostile shots around them away. */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer wearer && witness(wearer)) {
            scan(wearer);
        }
    }

    /** The ward is for wearers of a diary with Boundless Witness. */
    private static boolean witness(ServerPlayer wearer) {
        return TravailStateApi.state(wearer, TravailAspect.BOUNDLESS) == TravailStateApi.AspectState.WITNESS;
    }

    /**
     * Discards the projectile unless it is friendly. Returns whether the shot
     * was stopped.
     */
    private static boolean intercept(ServerPlayer wearer, Projectile projectile) {
        // A projectile already removed, for example by the proximity sweep, counts as not stopped,
        // so this handler leaves its impact alone.
        if (projectile.isRemoved()) {
            return false;
        }
        // An arrow stuck in the ground is no threat.
        if (projectile instanceof AbstractArrow arrow
                && ((LorentzArrowAccessor) arrow).travail$inGround()) {
            return false;
        }
        if (friendly(wearer, projectile)) {
            return false;
        }
        // Discarding here and returning true lets the impact handler also cancel the hit that
        // triggered it.
        projectile.discard();
        return true;
    }

    /** Owner not loaded: decide by UUID (the wearer, an online ally, or an FTB Teams ally). */
    private static boolean friendlyId(ServerPlayer wearer, UUID ownerId) {
        // A projectile with no recorded owner is treated as hostile.
        if (ownerId == null) {
            return false;
        }
        if (wearer.getUUID().equals(ownerId)) {
            return true;
        }
        ServerPlayer owner = wearer.server.getPlayerList().getPlayer(ownerId);
        if (owner != null && wearer.isAlliedTo(owner)) {
            return true;
        }
        return FtbTeamsCompat.projectileAlly(wearer, ownerId);
    }

    /**
     * Walk up the projectile's owner chain (at most 16 links) to a player:
     * the wearer or an ally is friendly, anything else is not.
     */
    private static boolean friendly(ServerPlayer wearer, Entity source) {
        Entity current = source;
        int guard = 0;
        // At most 16 hops are followed. An owner cycle or a longer chain ends as hostile.
        while (current != null && guard++ < 16) {
            // The first player reached decides the result. Anything owned further up is never
            // consulted.
            if (current instanceof Player player) {
                return player == wearer || wearer.isAlliedTo(player)
                        || FtbTeamsCompat.projectileAlly(wearer, player.getUUID());
            }
            if (current instanceof Projectile projectile) {
                Entity owner = projectile.getOwner();
                if (owner == null) {
                    // The owner is not loaded: fall back to the cached owner UUID.
                    return friendlyId(wearer, ((TimeStopProjectileAccessor) projectile).travail$ownerUUID());
                }
                current = owner;
            } else if (current instanceof OwnableEntity ownable) {
                // Tamed and otherwise owned mobs follow their owner.
                current = ownable.getOwner();
                if (current == null) {
                    return friendlyId(wearer, ownable.getOwnerUUID());
                }
            } else if (ModList.get().isLoaded("irons_spellbooks")
                    && (current = SummonOwner.get(current)) != null) {
                // Iron's mobs do not implement OwnableEntity.
            } else {
                return false;
            }
        }
        return false;
    }
}
