// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    /** In chunks; the server's default setting. */
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return server.overworld().players(); }

    public int getViewDistance() { return viewDistance; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : getPlayers()) if (player.getUUID().equals(id)) return player;
        return null;
    }
}
