package com.raltetra.boundless;

import com.raltetra.network.PrinceFlightPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Client-side copy of the server's Little Prince flight grant. */
public final class PrinceFlightPermission {
    private Player owner;
    private ResourceLocation dimension;
    private boolean active;

    /**
     * Both calls to tick bracket the update so a stale grant is dropped first and the new one is
     * applied at once.
     */
    public void accept(final Player player, final PrinceFlightPacket packet) {
        // Re-check the current grant before the packet can replace it.
        tick(player);
        // The packet is ignored unless its entity id, UUID and dimension all match the living
        // local player, so a packet for another entity or a past dimension changes nothing.
        if (player == null || !player.m_6084_() || player.m_19879_() != packet.entityId()
                || !player.m_20148_().equals(packet.playerId())
                || !player.m_9236_().m_46472_().m_135782_().equals(packet.dimension())) return;
        final boolean wasActive = active;
        owner = player;
        dimension = packet.dimension();
        active = packet.active();
        // Flight is only taken away when this client had a grant or the server asked for a revoke,
        // so flight from other sources is otherwise left as is.
        if (wasActive || packet.revoke()) {
            // Revoke flight when a previous grant ended or the server asked for
            // a revoke, outside creative and spectator.
            if (!active && !player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
            }
        }
        tick(player);
    }

    public void tick(final Player player) {
        // Drop the grant when the player, owner or dimension no longer match
        // or the player is dead.
        if (player == null || player != owner || !player.m_6084_()
                || !player.m_9236_().m_46472_().m_135782_().equals(dimension)) {
            clear();
            return;
        }
        // Sets mayfly again every tick while granted, restoring it if something else cleared it.
        if (active && !player.m_7500_() && !player.m_5833_()) player.m_150110_().f_35936_ = true;
    }

    public void clear() { owner = null; dimension = null; active = false; }
}
