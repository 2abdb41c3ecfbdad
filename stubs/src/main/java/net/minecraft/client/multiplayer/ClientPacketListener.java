// Stand-in for Minecraft's ClientPacketListener: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's end of its connection to the server. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection getConnection() { return connection; }
}
