package com.raltetra.boundless.dream;

import com.raltetra.boundless.BoundlessEquipment;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.runtime.player.PlayerCooldowns;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Free and Easy Wandering's dream: the player leaves the body as a spectator for dream.duration,
 * then wakes at a safe spot near where the dream began. The dream lives in the player's
 * persistent data as the LongTravailDream compound.
 */
public final class DreamState {
    private static final String RECORD = "LongTravailDream";
    private static final String COOLDOWN = "LongTravailDreamCooldown";

    public static boolean active(ServerPlayer p) {
        return p.getPersistentData().contains(RECORD);
    }

    /**
     * Starts a dream when the wearer is free to: alive, not already a spectator or dreaming, not
     * frozen and off cooldown. The cooldown starts with the dream. The record keeps the game mode
     * to give back on waking, the anchor to land near and the dream ticks left.
     */
    public static void cast(ServerPlayer p) {
        if (!p.isAlive() || p.isSpectator() || active(p) || !BoundlessEquipment.equipped(p, true) || TimeStopManager.frozen(p)) return;
        if (PlayerCooldowns.remainingTicks(p, COOLDOWN) > 0) return;
        CompoundTag record = new CompoundTag();
        record.putString("gameMode", p.gameMode.getGameModeForPlayer().name());
        Vec3 anchor = p.position();
        record.putDouble("anchorX", anchor.x);
        record.putDouble("anchorY", anchor.y);
        record.putDouble("anchorZ", anchor.z);
        record.putInt("remaining", BoundlessItemsConfig.ticks("dream.duration"));
        p.getPersistentData().put(RECORD, record);
        p.setGameMode(GameType.SPECTATOR);
        PlayerCooldowns.startTicks(p, COOLDOWN, BoundlessItemsConfig.ticks("dream.cooldown"));
    }

    private DreamState() {
    }
}
