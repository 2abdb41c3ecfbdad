// Stand-in for Minecraft's Connection: one side's end of a player's connection in this process.
package net.minecraft.network;

public class Connection {
    private final Object packetListener;
    private volatile boolean connected = true;

    public Connection(Object packetListener) { this.packetListener = packetListener; }

    public boolean isConnected() { return connected; }

    public Object getPacketListener() { return packetListener; }

    public void disconnect() { connected = false; }
}
