/*
 * Keeps a per-entity set of inserted effect ids in persistent data and pushes those effects' full
 * state to clients. synchronize marks an effect and sends it, updated resends only effects that
 * are already marked, and removed unmarks an effect and broadcasts a vanilla removal packet.
 * tracking replays every marked active effect to a player who starts tracking the entity. restore
 * sets the mark back to a given state and either resends the previous instance or broadcasts a
 * removal. Effects without a registry id are skipped, and the instance-based paths report them as
 * failures.
 */
package com.raltetra.runtime.effects;

import com.raltetra.common.RuntimeFailures;
import com.raltetra.network.InsertedEffectPacket;
import com.raltetra.network.TravailNetwork;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Marks inserted effects in the entity's persistent data and keeps clients in sync with them.
 *
 * <p>Marked effects are sent as full state when they are applied, updated or start being tracked
 * by a player, and a removal packet is broadcast when a marked effect goes away.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class InsertedEffectSync {
    /**
     * Compound whose keys are effect ids; only the presence of a key matters, since the stored
     * boolean is always true.
     */
    private static final String KEY = "the_long_travail:inserted_effects";

    /**
     * Returns false for an unregistered effect; when the key is absent, getCompound yields an
     * empty compound, so an unmarked entity answers false.
     */
    static boolean isMarked(final LivingEntity target, final Holder<MobEffect> effect) {
        final ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        return id != null && target.getPersistentData().getCompound(KEY).contains(id.toString());
    }

    /**
     * Sets the mark to wasMarked, then either hands the previous instance to EffectInsertion
     * (resending it when marked) or, with no previous instance, tells clients to drop the effect.
     */
    static void restore(final LivingEntity target, final Holder<MobEffect> effect,
            @Nullable final MobEffectInstance previous, final boolean wasMarked) {
        final ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        if (id == null) {
            return;
        }
        final CompoundTag data = target.getPersistentData();
        final CompoundTag marked = data.getCompound(KEY);
        if (wasMarked) {
            marked.putBoolean(id.toString(), true);
        } else {
            marked.remove(id.toString());
        }
        // An emptied compound is dropped rather than stored, so an entity whose last mark is
        // cleared carries no key at all.
        if (marked.isEmpty()) {
            data.remove(KEY);
        } else {
            data.put(KEY, marked);
        }

        if (previous != null) {
            EffectInsertion.synchronize(target, previous);
            if (wasMarked) {
                // Resend the restored effect's full state to clients.
                TravailNetwork.sendInsertedEffect(target, packet(target, previous));
            }
        } else if (target.level() instanceof ServerLevel level) {
            // Sends to players tracking the target and, when the target is itself a player, to
            // that player as well.
            level.getChunkSource().broadcastAndSend(target,
                    new ClientboundRemoveMobEffectPacket(target.getId(), effect));
        }
    }

    /**
     * Marks before sending, so that later updated and tracking calls recognise the effect.
     */
    public static void synchronize(final LivingEntity target, final MobEffectInstance effect) {
        final String id = registeredId(effect);
        if (id == null) {
            return;
        }
        final CompoundTag data = target.getPersistentData();
        final CompoundTag marked = data.getCompound(KEY);
        marked.putBoolean(id, true);
        // Put back explicitly, because when the key was absent getCompound returned a detached
        // compound.
        data.put(KEY, marked);
        EffectInsertion.synchronize(target, effect);
        TravailNetwork.sendInsertedEffect(target, packet(target, effect));
    }

    public static void updated(final LivingEntity target, final MobEffectInstance effect) {
        // Client-side calls are ignored, so only the server sends packets.
        if (!target.level().isClientSide && marked(target, effect)) {
            // Changes to a marked effect reach clients as full state.
            TravailNetwork.sendInsertedEffect(target, packet(target, effect));
        }
    }

    public static void removed(final LivingEntity target, final MobEffectInstance effect) {
        if (!(target.level() instanceof ServerLevel level)) {
            return;
        }
        final CompoundTag marked = target.getPersistentData().getCompound(KEY);
        // Returns early for entities with no marks, which skips the registry lookup and its
        // failure report.
        if (marked.isEmpty()) {
            return;
        }
        final String id = registeredId(effect);
        if (id != null && marked.contains(id)) {
            // A non-empty compound here came from the stored key, so removing the id updates
            // persistent data without a put.
            marked.remove(id);
            if (marked.isEmpty()) {
                target.getPersistentData().remove(KEY);
            }
            level.getChunkSource().broadcastAndSend(target,
                    new ClientboundRemoveMobEffectPacket(target.getId(), effect.getEffect()));
        }
    }

    /**
     * Same test as isMarked but works from an instance, and it reports unregistered effects
     * through registeredId.
     */
    private static boolean marked(final LivingEntity target, final MobEffectInstance effect) {
        final CompoundTag marked = target.getPersistentData().getCompound(KEY);
        if (marked.isEmpty()) {
            return false;
        }
        final String id = registeredId(effect);
        return id != null && marked.contains(id);
    }

    /**
     * Returns null and reports a failure when the effect has no registry key.
     */
    @Nullable
    private static String registeredId(final MobEffectInstance effect) {
        final ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value());
        if (id != null) {
            return id.toString();
        }
        RuntimeFailures.report("inserted effect sync", new IllegalArgumentException(
                "Cannot synchronize unregistered effect: " + effect.getEffect().getClass().getName()));
        return null;
    }

    /**
     * Only the newly tracking player receives the packets, one per marked active effect.
     */
    @SubscribeEvent
    public static void tracking(final PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof LivingEntity target)) {
            return;
        }
        final CompoundTag marked = target.getPersistentData().getCompound(KEY);
        if (marked.isEmpty()) {
            return;
        }
        for (final MobEffectInstance effect : target.getActiveEffects()) {
            final String id = registeredId(effect);
            if (id != null && marked.contains(id)) {
                TravailNetwork.sendInsertedEffect(player, packet(target, effect));
            }
        }
    }

    /**
     * Packs the dimension, network id and UUID so the receiver can locate the entity, along with
     * the effect saved as a tag.
     */
    private static InsertedEffectPacket packet(final LivingEntity target,
            final MobEffectInstance effect) {
        return new InsertedEffectPacket(target.level().dimension().location(), target.getId(),
                target.getUUID(), (CompoundTag) effect.save());
    }

    private InsertedEffectSync() {
    }
}
