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
}
