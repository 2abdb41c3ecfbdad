// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of one player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerPlayerConnection {
    public final ServerPlayer player;
    private final Connection connection = new Connection(this);

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    @Override
    public ServerPlayer getPlayer() { return player; }

    public Connection getConnection() { return connection; }

    // Used by the Flourishing part (Mistletoe).
    /** A vanilla packet to this player; the host has no vanilla connections, so nothing is sent. */
    public void send(net.minecraft.network.protocol.Packet<?> packet) {}

    // Used by the Far Reach part (the glide the client starts).
    /** A player command from the client: a glide starts, or stops when it can't, as the game handles START_FALL_FLYING. */
    public void handlePlayerCommand(net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket packet) {
        switch (packet.getAction()) {
            case START_FALL_FLYING -> {
                if (!player.tryToStartFallFlying()) player.stopFallFlying();
            }
        }
    }
}
