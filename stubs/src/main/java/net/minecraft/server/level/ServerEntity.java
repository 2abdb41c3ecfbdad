// Stand-in for Minecraft's ServerEntity: an entity's side of being shown to players; the host has no vanilla connections, so nothing is sent.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerEntity {
    private final Entity entity;

    public ServerEntity(Entity entity) { this.entity = entity; }

    public void addPairing(ServerPlayer player) { sendPairingData(player); }

    public void removePairing(ServerPlayer player) {
    }

    public void sendPairingData(ServerPlayer player) {
    }

    public void sendChanges() {
    }
}
