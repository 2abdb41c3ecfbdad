package com.raltetra.boundless.timestop;

import com.raltetra.compat.ftbteams.FtbTeamsCompat;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.mixin.timestop.TimeStopProjectileAccessor;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.Projectile;

///  Snapshots who is protected, and resolves any entity to its controlling party.
///
///  Exemption is decided from the root owner of the controlling reference chain:
///  a projectile or summon is protected when the player at the end of its owner
///  chain is.
public final class TimeStopExemptions {
    private TimeStopExemptions() {}

    /**
     * Snapshots who survives the cast: the caster, every online player allied to
     * them through the vanilla team or FTB Teams, and the FTB Teams time-stop
     * members.
     *
     * @return empty when alliance data cannot be read safely
     */
    public static Optional<Set<UUID>> snapshot(ServerPlayer caster) {
        var out = new HashSet<UUID>();
        out.add(caster.getUUID());
        for (ServerPlayer p : caster.server.getPlayerList().getPlayers()) {
            // FTB Teams is consulted only when the vanilla team gives no alliance.
            boolean allied = caster.getTeam() != null
                    && caster.getTeam().isAlliedTo(p.getTeam());
            if (!allied) {
                var relationship = FtbTeamsCompat.relationship(caster, p);
                if (relationship == FtbTeamsCompat.Relationship.UNAVAILABLE) {
                    // If any one relationship cannot be read, the whole snapshot is abandoned
                    // rather than returning a partial ally set.
                    return Optional.empty();
                }
                allied = relationship == FtbTeamsCompat.Relationship.SAME;
            }
            if (allied) out.add(p.getUUID());
        }
        var teamMembers = FtbTeamsCompat.timeStopMembers(caster);
        if (teamMembers.isEmpty()) return Optional.empty();
        out.addAll(teamMembers.get());
        // An immutable copy, so callers cannot change the protected set.
        return Optional.of(Set.copyOf(out));
    }

    ///  The party an entity ultimately belongs to, or `null` if it has none.
    ///
    ///  Follows each link's live owner reference and falls back to the recorded
    ///  owner UUID when the owner is not loaded. Only the chain's end is meaningful.
    public static UUID owner(Entity e) {
        if (e == null) return null;
        // Players and allays resolve directly. Any other type outside the four owned kinds returns
        // null without following a chain.
        if (e instanceof Player) return e.getUUID();
        if (e instanceof Allay allay) {
            return allay.getBrain().getMemory(MemoryModuleType.LIKED_PLAYER).orElse(null);
        }
        if (!(e instanceof OwnableEntity) && !(e instanceof Projectile)
                && !(e instanceof EvokerFangs) && !(e instanceof LightningBolt)) return null;
        // Guard both against a cyclic link and against an unbounded chain.
        var seen = new HashSet<UUID>();
        // At most 16 links are followed. Revisiting a UUID also ends the loop. Either case yields
        // null.
        for (int depth = 0; e != null && depth < 16 && seen.add(e.getUUID()); depth++) {
            if (e instanceof Player) return e.getUUID();
            if (e instanceof Allay allay) {
                return allay.getBrain().getMemory(MemoryModuleType.LIKED_PLAYER).orElse(null);
            }
            Entity next;
            if (e instanceof EvokerFangs fangs) {
                next = fangs.getOwner();
            } else if (e instanceof LightningBolt bolt) {
                next = bolt.getCause();
            } else if (e instanceof Projectile p) {
                next = p.getOwner();
                // When the owner is not loaded, its recorded UUID is taken as the chain's end even
                // if that owner has an owner of its own.
                if (next == null) return ((TimeStopProjectileAccessor) p).travail$ownerUUID();
            } else {
                // OwnableEntity (covers TamableAnimal); any other link has no owner
                if (!(e instanceof OwnableEntity owned)) return null;
                next = owned.getOwner();
                if (next == null) return owned.getOwnerUUID();
            }
            e = next;
        }
        return null;
    }

    public static boolean exempt(Entity e, Set<UUID> allies) {
        // Entities that the star-freeze rule does not apply to are always exempt.
        if (!ModeEffectRules.STAR_FREEZE.applies(e)) return true;
        if (allies.contains(e.getUUID())) return true;
        UUID owner = owner(e);
        return owner != null && allies.contains(owner);
    }
}
