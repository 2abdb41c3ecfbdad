/*
 * Answers team questions about players through FTB Teams, reached via the Access interface, which
 * is filled with a DirectAccess the first time installed() finds the mod loaded. Each query calls
 * installed() first and then manager(), which requires a non-null API, a loaded manager and a
 * non-null manager, in that order. Reflective, runtime and linkage failures are caught, logged
 * under a rate limit kept in the static warned and nextWarning fields, and turned into the
 * fallback each caller picks: UNAVAILABLE, true, or an empty Optional. The rate limit resets when
 * the server stops.
 */
package com.raltetra.compat.ftbteams;

import com.raltetra.RalteTra;
import com.raltetra.compat.DirectCalls;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;
import dev.ftb.mods.ftbteams.api.TeamRank;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class FtbTeamsCompat {
	/**
	 * Nanoseconds compared against System.nanoTime, so 60_000_000_000 is sixty seconds between
	 * repeated warnings.
	 */
	private static final long WARNING_INTERVAL = 60_000_000_000L;

	public enum Relationship {
		SAME, DIFFERENT, UNAVAILABLE
	}

	/**
	 * Every FTB identifier that participates in these paths lives behind this
	 * seam.
	 */
	interface Access {
		boolean installed();

		Object api() throws ReflectiveOperationException;

		Object loaded(Object api) throws ReflectiveOperationException;

		Object manager(Object api) throws ReflectiveOperationException;

		Object same(Object manager, UUID left, UUID right)
				throws ReflectiveOperationException;

		Object team(Object manager, ServerPlayer player)
				throws ReflectiveOperationException;

		Object members(Object team) throws ReflectiveOperationException;
	}

	/**
	 * Stays null until installed() sees ftbteams loaded; each public query calls installed()
	 * before anything reads this field.
	 */
	private static Access access = null;

	/**
	 * Time from which another warning may be logged; only meaningful once warned is true.
	 */
	private static long nextWarning;
	private static boolean warned;

	private static final class DirectAccess implements Access {
		/**
		 * An owner counts as allied when the target's team ranks the owner ALLY, when both players
		 * share a team id, when the owner's team id is ranked ALLY, or when the owner's party team
		 * has an owner ranked ALLY. For example, a target with no team gives false at once, and an
		 * owner in the same team as the target gives true through the id comparison.
		 */
		static boolean projectileAlly(ServerPlayer target, UUID owner) throws ReflectiveOperationException {
			TeamManager manager = (TeamManager)FtbTeamsCompat.manager();
			Optional<Team> team = manager.getTeamForPlayer(target);
			if (team.isEmpty()) return false;
			TeamRank ally = TeamRank.ALLY;
			if (team.get().getRankForPlayer(owner) == ally) return true;
			return manager.getTeamForPlayerID(owner).map(other ->
				other.getId().equals(team.get().getId()) ||
				team.get().getRankForPlayer(other.getId()) == ally ||
				other.isPartyTeam() && team.get().getRankForPlayer(
					other.getOwner()) == ally)
				.orElse(false);
		}

		@Override
		public boolean installed() {
			return ModList.get().isLoaded("ftbteams");
		}

		@Override
		public Object api() throws ReflectiveOperationException {
			return DirectCalls.call(() -> FTBTeamsAPI.api());
		}

		@Override
		public Object loaded(Object api) throws ReflectiveOperationException {
			return DirectCalls.call(() -> ((FTBTeamsAPI.API)api).isManagerLoaded());
		}

		@Override
		public Object manager(Object api) throws ReflectiveOperationException {
			return DirectCalls.call(() -> ((FTBTeamsAPI.API)api).getManager());
		}

		@Override
		public Object same(Object manager, UUID left, UUID right)
				throws ReflectiveOperationException {
			return DirectCalls.call(() -> ((TeamManager)manager).arePlayersInSameTeam(
				left, right));
		}

		@Override
		public Object team(Object manager, ServerPlayer player)
				throws ReflectiveOperationException {
			return DirectCalls.call(() -> ((TeamManager)manager).getTeamForPlayer(player));
		}

		@Override
		public Object members(Object team) throws ReflectiveOperationException {
			return DirectCalls.call(() -> ((Team)team).getMembers());
		}
	}

	/**
	 * Anything other than a Boolean, null included, becomes an IllegalStateException, which
	 * callers catch as a RuntimeException and treat as a failed query.
	 */
	private static boolean bool(Object value) {
		if (value instanceof Boolean result) return result;
		throw new IllegalStateException("Invalid FTB Teams boolean result");
	}

	/**
	 * Each step is checked before the next, so a null API never reaches loaded(), and an unloaded
	 * manager is never fetched.
	 */
	private static Object manager() throws ReflectiveOperationException {
		Object api = Objects.requireNonNull(access.api(),
			"FTB Teams API is null");
		if (!bool(access.loaded(api))) {
			throw new IllegalStateException("FTB Teams manager is not loaded");
		}
		return Objects.requireNonNull(access.manager(api),
			"FTB Teams manager is null");
	}

	private static boolean installed() {
		if (!ModList.get().isLoaded("ftbteams")) return false;
		// The FTB-backed implementation is created only after the mod check passes, and at most
		// once.
		if (access == null) access = new DirectAccess();
		return true;
	}

	private static void failure(Throwable failure) {
		long now = System.nanoTime();
		// The first failure always logs; later ones log only after nextWarning passes. The
		// subtraction keeps the comparison correct across nanoTime wraparound. Example: a failure
		// at t logs, one at t+30s stays silent, and one at t+61s logs again.
		if (!warned || now - nextWarning >= 0) {
			warned = true;
			nextWarning = now + WARNING_INTERVAL;
			RalteTra.LOGGER.warn("FTB Teams query unavailable; "
				+ "player targets are excluded and time stop is cancelled", failure);
		}
	}

	public static Relationship relationship(ServerPlayer first, Player second) {
		try {
			// A missing mod yields DIFFERENT, not UNAVAILABLE, so lanternTeammates answers false
			// when FTB Teams is absent.
			if (!installed()) return Relationship.DIFFERENT;
			return bool(access.same(manager(), first.getUUID(),
				second.getUUID())) ? Relationship.SAME : Relationship.DIFFERENT;
		} catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
			failure(failure);
			return Relationship.UNAVAILABLE;
		}
	}

	public static boolean projectileAlly(ServerPlayer target, UUID owner) {
		if (!installed()) return false;
		try {
			return DirectAccess.projectileAlly(target, owner);
		} catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
			// The failure is still logged under the shared rate limit before the fallback is
			// returned.
			failure(failure);
			// Time Stop projectile annihilation must not destroy an allied shot
			// while the party relationship is temporarily unavailable.
			return true;
		}
	}

	public static boolean lanternTeammates(ServerPlayer actor, Player other) {
		Relationship relationship = relationship(actor, other);
		// True for both SAME and UNAVAILABLE, so a failed query treats the pair as teammates.
		return relationship != Relationship.DIFFERENT;
	}

	public static Optional<Set<UUID>> timeStopMembers(ServerPlayer actor) {
		try {
			// A present empty set means no team members, while Optional.empty below marks a failed
			// query, so callers can tell the two apart.
			if (!installed()) return Optional.of(Set.of());
			Object raw = access.team(manager(), actor);
			// Access returns Object, so each result is type-checked and a mismatch is raised as a
			// failure instead of being cast blindly.
			if (!(raw instanceof Optional<?> team)) {
				throw new IllegalStateException("Invalid FTB Teams optional result");
			}
			if (team.isEmpty()) return Optional.of(Set.of());
			Object members = access.members(team.get());
			if (!(members instanceof Collection<?> collection)) {
				throw new IllegalStateException("Invalid FTB Teams member collection");
			}
			Set<UUID> result = new HashSet<>();
			for (Object member : collection) {
				if (member instanceof UUID id) result.add(id);
				else throw new IllegalStateException("Invalid FTB Teams member UUID");
			}
			// Set.copyOf gives callers an unmodifiable set that is detached from the working
			// HashSet.
			return Optional.of(Set.copyOf(result));
		} catch (ReflectiveOperationException | RuntimeException | LinkageError failure) {
			failure(failure);
			return Optional.empty();
		}
	}

	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		// Resetting lets the first failure on the next server log immediately, whatever the
		// previous server's timer was.
		warned = false;
		nextWarning = 0L;
	}

	private FtbTeamsCompat() {}
}
