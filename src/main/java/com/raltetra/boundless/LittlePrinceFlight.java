/*
 * Keeps per-player flight state in a weak map keyed by the player object, driven once per tick by
 * update. update derives activity, mirrors it into a persistent-data flag, sets or clears the
 * abilities, and decides when to send a packet through TravailNetwork. resync only marks the next
 * update; forget and clear discard state.
 */
package com.raltetra.boundless;

import com.raltetra.network.TravailNetwork;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/** Grants and revokes the Little Prince flight ability and syncs it to the client,
 *  keeping a persistent marker of whether it is active. */
public final class LittlePrinceFlight {
    /**
     * Heartbeat period in ticks for resending an unchanged grant.
     */
    private static final int SYNC_INTERVAL = 20;
    private static final String ACTIVE = "TravailPrinceFlightActive";
    private static final Map<ServerPlayer, State> STATES = new WeakHashMap<>();

    private static final class State {
        boolean active;
        boolean forceSync;
        boolean pendingSync;
        boolean sent;
        boolean lastGrant;
        /**
         * Kept until a packet carries the revoke flag, even when sending slips to a later tick.
         */
        boolean pendingRevoke;
        int lastSync;
    }

    /** Applies or revokes flight on the server and sends at most one sync packet per tick. */
    public static boolean update(ServerPlayer player, boolean equipped) {
        State state = STATES.computeIfAbsent(player, p -> new State());
        boolean active = equipped && player.isAlive() && !player.isSpectator();
        // The persistent flag lets a fresh State, such as after a relog, still see that flight was
        // on and revoke it.
        boolean previous = state.active
                || player.getPersistentData().getBoolean(ACTIVE);
        state.active = active;
        if (active) {
            player.getPersistentData().putBoolean(ACTIVE, true);
        } else {
            player.getPersistentData().remove(ACTIVE);
        }

        // Creative and spectator players keep their own flight: nothing is granted and revoking is
        // skipped, so their mayfly is left alone.
        boolean protectedMode = player.isCreative() || player.isSpectator();
        boolean grant = active && !protectedMode;
        Abilities abilities = player.getAbilities();
        if (grant) {
            // If mayfly was cleared elsewhere while active, it is put back and a packet is queued.
            boolean repair = !abilities.mayfly;
            abilities.mayfly = true;
            // Example: lastSync 100 and tickCount 120 gives 20 >= 20, so a heartbeat is queued.
            state.pendingSync |= !previous || repair || state.forceSync || !state.sent
                    || player.tickCount - state.lastSync >= SYNC_INTERVAL;
        } else if (previous && !protectedMode) {
            abilities.mayfly = false;
            abilities.flying = false;
            state.pendingSync = true;
            state.pendingRevoke = true;
        }

        state.pendingSync |= state.forceSync
                || state.sent && state.lastGrant != grant;
        state.forceSync = false;
        // A pending sync that falls on the tick of the last send stays queued for a later update.
        if (state.pendingSync && (!state.sent || state.lastSync != player.tickCount)) {
            TravailNetwork.sendPrinceFlight(player, grant, !grant && state.pendingRevoke);
            state.lastGrant = grant;
            state.lastSync = player.tickCount;
            state.sent = true;
            state.pendingSync = false;
            state.pendingRevoke = false;
        }
        return active;
    }

    public static void resync(ServerPlayer player) {
        STATES.computeIfAbsent(player, p -> new State()).forceSync = true;
    }

    public static void forget(ServerPlayer player) {
        STATES.remove(player);
    }

    public static void clear() {
        STATES.clear();
    }

    private LittlePrinceFlight() {}
}
