// Stand-in for Minecraft's ClientPacketListener: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's end of its connection to the server. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection getConnection() { return connection; }

    // Used by the Far Reach part (the glide the client starts).
    /** A packet to the integrated server: its player's connection handles it in the server's next tick; the client sends only player commands. */
    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        var server = net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
        var uuid = net.minecraft.client.Minecraft.getInstance().player.getUUID();
        server.execute(() -> {
            var player = server.getPlayerList().getPlayer(uuid);
            if (player != null && packet instanceof net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket command)
                player.connection.handlePlayerCommand(command);
        });
    }
}
