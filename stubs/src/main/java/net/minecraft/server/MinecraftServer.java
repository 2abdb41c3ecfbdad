// Stand-in for Minecraft's MinecraftServer: one overworld, its players and a tick counter.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, RegistryAccess.EMPTY);
    private int tickCount;

    public ServerLevel overworld() { return overworld; }

    public List<ServerPlayer> getPlayers() { return overworld.players(); }

    public int getTickCount() { return tickCount; }

    public void tickServer() { tickCount++; }
}
