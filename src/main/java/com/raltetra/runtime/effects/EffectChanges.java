package com.raltetra.runtime.effects;

import com.raltetra.network.EffectNotice;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Effect removals the mod makes on server players (a Malice stripping a buff, an item's immunity
 * stripping a harmful effect). Each loss is told to the player's client as an {@link EffectNotice},
 * whose effect sounds decide what to play (compat/sounds/WitnessSoundRule mutes gains only).
 */
public final class EffectChanges {
    /** Per player: the server tick of the last loss told for each effect. */
    private static final Map<UUID, Map<ResourceLocation, Integer>> TOLD = new HashMap<>();

    /**
     * Removes the effect if the player has it and tells the client, at most once per effect per
     * server tick. malice marks a Malice's removal rather than a protective one; the notice has no
     * field for the cause, so both are told alike. Returns whether the effect was removed.
     */
    public static boolean remove(ServerPlayer player, Holder<MobEffect> effect, boolean malice) {
        if (!player.hasEffect(effect) || !player.removeEffect(effect)) return false;
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        if (id == null) return true;
        int now = player.getServer().getTickCount();
        Integer last = TOLD.computeIfAbsent(player.getUUID(), key -> new HashMap<>()).put(id, now);
        if (last == null || last != now) PacketDistributor.sendToPlayer(player, new EffectNotice(id, false));
        return true;
    }

    public static void forget(ServerPlayer player) {
        TOLD.remove(player.getUUID());
    }

    private EffectChanges() {
    }
}
