// Stand-in for Minecraft's MultiPlayerGameMode: only what this mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The client's requests to the server's game mode; the stand-in hands them to the integrated server. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    /** A menu button: the server's player clicks it on its open menu if the container id matches, as the packet does. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        var server = ServerLifecycleHooks.getCurrentServer();
        var uuid = minecraft.player.getUUID();
        server.execute(() -> {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player != null && player.containerMenu.containerId == containerId && player.containerMenu.clickMenuButton(player, buttonId))
                player.containerMenu.broadcastChanges();
        });
    }
}
