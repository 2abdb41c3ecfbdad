/*
 * Tracks whether the server has granted flight to the local player and keeps that player's mayfly
 * ability in step. A grant is bound to one player object and dimension; tick clears it when either
 * changes or the player dies. accept only takes packets whose entity id, UUID and dimension match
 * the player.
 */
package com.raltetra.client.flight;

import com.raltetra.network.PrinceFlightPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public final class PrinceFlightPermission {
  private Player owner;
  private ResourceLocation dimension;
  private boolean active;

  public void accept(Player player, PrinceFlightPacket packet) {
    // Ticking first clears a grant left over from another player object or dimension before the
    // packet is checked.
    tick(player);
    if (player == null || !player.isAlive()
        || player.getId() != packet.entityId() || !player.getUUID().equals(packet.playerId())
        || !player.level().dimension().location().equals(packet.dimension())) {
      return;
    }
    boolean previous = active;
    owner = player;
    dimension = packet.dimension();
    active = packet.active();
    // Flight is removed when a grant ends or the packet asks to revoke, except for creative or
    // spectator players.
    if ((previous || packet.revoke()) && !active
        && !player.isCreative() && !player.isSpectator()) {
      player.getAbilities().mayfly = false;
      player.getAbilities().flying = false;
    }
    // Re-applies mayfly at once for an active grant instead of waiting for the next tick.
    tick(player);
  }

  public void tick(Player player) {
    if (player == null || player != owner || !player.isAlive()
        || !player.level().dimension().location().equals(dimension)) {
      clear();
      return;
    }
    if (active && !player.isCreative() && !player.isSpectator()) {
      player.getAbilities().mayfly = true;
    }
  }

  public void clear() {
    owner = null;
    dimension = null;
    active = false;
  }
}
