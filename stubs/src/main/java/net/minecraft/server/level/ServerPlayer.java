// Stand-in for Minecraft's ServerPlayer: a player on the server's side.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** Set by the host when the player joins; null for a player with no client. */
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public MinecraftServer getServer() { return server; }

    GameType currentGameMode() { return gameMode(); }

    // Used by the Flourishing part.
    /** Takes over the old player's state on respawn; only the food part, which a return from the End keeps. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) foodData = that.foodData;
    }

    // Used by the Far Reach part (the Tower of Babel).
    /** Sends the client the merchant menu's offers; the host has no connection for vanilla packets, so nothing is sent. */
    public void sendMerchantOffers(int containerId, net.minecraft.world.item.trading.MerchantOffers offers, int level, int xp,
                                   boolean showProgress, boolean canRestock) {}
}
