package com.raltetra.boundless.dream;

import com.raltetra.boundless.BoundlessEquipment;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.runtime.player.PlayerCooldowns;

import com.raltetra.network.BoundlessPacket;
import com.raltetra.network.TravailNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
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
        int remaining = PlayerCooldowns.remainingTicks(p, COOLDOWN);
        if (remaining > 0) {
            TravailNetwork.sendDreamCountdown(p, remaining);
            return;
        }
        CompoundTag record = new CompoundTag();
        record.putString("gameMode", p.gameMode.getGameModeForPlayer().name());
        Vec3 anchor = p.position();
        record.putDouble("anchorX", anchor.x);
        record.putDouble("anchorY", anchor.y);
        record.putDouble("anchorZ", anchor.z);
        record.putString("dimension", p.level().dimension().location().toString());
        record.putInt("remaining", BoundlessItemsConfig.ticks("dream.duration"));
        p.getPersistentData().put(RECORD, record);
        p.setGameMode(GameType.SPECTATOR);
        PlayerCooldowns.startTicks(p, COOLDOWN, BoundlessItemsConfig.ticks("dream.cooldown"));
    }

    /**
     * Counts the cooldown and the dream down; once the dream runs out the dreamer wakes, told so
     * when the landing is found.
     */
    public static void tick(ServerPlayer p) {
        PlayerCooldowns.tick(p, COOLDOWN);
        if (!active(p)) return;
        CompoundTag record = p.getPersistentData().getCompound(RECORD);
        int remaining = record.getInt("remaining");
        if (remaining > 0) record.putInt("remaining", --remaining);
        if (remaining <= 0) finish(p, true);
    }

    /** A spot to wake at: the standing body fits there and has a block to stand on. */
    public static boolean safe(ServerPlayer p, Vec3 point) {
        ServerLevel level = p.serverLevel();
        return level.noCollision(p, p.getDimensions(Pose.STANDING).makeBoundingBox(point))
                && level.getBlockState(BlockPos.containing(point.x, point.y - 1, point.z)).blocksMotion();
    }

    /** Wakes the dreamer without telling the client (login, logout, stopping). */
    public static void finish(ServerPlayer p) {
        finish(p, false);
    }

    /**
     * Wakes the dreamer at the landing DreamLandingSearch found near the anchor, in the game mode
     * they dreamt from. While the search runs the dream goes on, and the search finishes it with
     * the notifyWake kept in the record.
     */
    public static void finish(ServerPlayer p, boolean notifyWake) {
        if (!active(p)) return;
        CompoundTag record = p.getPersistentData().getCompound(RECORD);
        record.putBoolean("notifyWake", notifyWake);
        Vec3 anchor = new Vec3(record.getDouble("anchorX"), record.getDouble("anchorY"), record.getDouble("anchorZ"));
        ServerLevel home = record.contains("dimension") ? p.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.tryParse(record.getString("dimension")))) : null;
        if (home != null && home != p.serverLevel()) {
            DreamLandingSearch.cancel(p);
            p.teleportTo(home, anchor.x, anchor.y, anchor.z, p.getYRot(), p.getXRot());
        }
        Vec3 landing = DreamLandingSearch.result(p, record, anchor);
        if (landing == null) return;
        DreamLandingSearch.cancel(p);
        p.getPersistentData().remove(RECORD);
        p.teleportTo(landing.x, landing.y, landing.z);
        p.setGameMode(GameType.valueOf(record.getString("gameMode")));
        if (notifyWake) BoundlessPacket.sendDream(p, false);
    }

    private DreamState() {
    }
}
