// Stand-in for Minecraft's ServerPlayerConnection: only what this mod calls.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public interface ServerPlayerConnection {
    ServerPlayer getPlayer();
}
