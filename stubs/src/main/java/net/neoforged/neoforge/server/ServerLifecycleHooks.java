// Stand-in for NeoForge's ServerLifecycleHooks: the running server, set by the host while it runs.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Called by the host when a server starts (the server) and stops (null). */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }

    private ServerLifecycleHooks() {}
}
