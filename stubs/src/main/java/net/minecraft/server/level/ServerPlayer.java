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

    // Used by the Final Execution (the Deep Valley part).
    /** ServerPlayer's own death: NeoForge's hook; drops, the death message and the respawn screen are not the host's. */
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        if (net.neoforged.neoforge.common.CommonHooks.onLivingDeath(this, source)) return;
        setLastDeathLocation(java.util.Optional.of(net.minecraft.core.GlobalPos.of(level().dimension(), blockPosition())));
    }
    private net.minecraft.core.BlockPos respawnPosition;
    private net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> respawnDimension = net.minecraft.world.level.Level.OVERWORLD;
    /** The personal respawn point (a bed or anchor), or null for the world's spawn. */
    public net.minecraft.core.BlockPos getRespawnPosition() { return respawnPosition; }
    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getRespawnDimension() { return respawnDimension; }
    private float respawnAngle;
    public float getRespawnAngle() { return respawnAngle; }
    public void setRespawnPosition(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.core.BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        respawnPosition = pos;
        respawnAngle = angle;
        respawnDimension = pos == null ? net.minecraft.world.level.Level.OVERWORLD : dimension;
    }
    /** Moves the player there, facing that way; the stand-in has one level, so no dimension change happens. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) return;
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    // Used by the Far Reach part (the Tower of Babel).
    /** Sends the client the merchant menu's offers; the host has no connection for vanilla packets, so nothing is sent. */
    public void sendMerchantOffers(int containerId, net.minecraft.world.item.trading.MerchantOffers offers, int level, int xp,
                                   boolean showProgress, boolean canRestock) {}

    // Used by the maid part.
    private boolean disconnected;
    /** Whether the player's connection has closed; the host's one player never leaves. */
    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }
}
