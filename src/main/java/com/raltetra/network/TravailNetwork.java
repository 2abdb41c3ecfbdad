package com.raltetra.network;

import com.raltetra.config.ItemRegistrationConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.JourneyState;
import com.raltetra.valley.execution.ExecutionBody;
import com.raltetra.valley.execution.ExecutionLease;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and sends them. The protocol version is the item registration
 * signature: both sides must register the same items.
 */
public final class TravailNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(ItemRegistrationConfig.signature());
        registrar.playToClient(AbundanceModePacket.TYPE, StreamCodec.ofMember(AbundanceModePacket::encode, AbundanceModePacket::decode), AbundanceModePacket::handle);
        registrar.playToClient(InsertedEffectPacket.TYPE, StreamCodec.ofMember(InsertedEffectPacket::encode, InsertedEffectPacket::decode), InsertedEffectPacket::handle);
        registrar.playToClient(PrinceFlightPacket.TYPE, StreamCodec.ofMember(PrinceFlightPacket::encode, PrinceFlightPacket::decode), PrinceFlightPacket::handle);
        registrar.playToClient(RainMessagePacket.TYPE, StreamCodec.ofMember(RainMessagePacket::encode, RainMessagePacket::decode), RainMessagePacket::handle);
        registrar.playToClient(StiffPacket.TYPE, StreamCodec.ofMember(StiffPacket::encode, StiffPacket::decode), StiffPacket::handle);
        registrar.playToClient(ExecutionTerminationPacket.TYPE, StreamCodec.ofMember(ExecutionTerminationPacket::encode, ExecutionTerminationPacket::decode), ExecutionTerminationPacket::handle);
        registrar.playToClient(TimeStopPacket.TYPE, StreamCodec.ofMember(TimeStopPacket::encode, TimeStopPacket::decode), TimeStopPacket::handle);
        registrar.playToClient(TimeStopCuePacket.TYPE, StreamCodec.ofMember(TimeStopCuePacket::encode, TimeStopCuePacket::decode), TimeStopCuePacket::handle);
        registrar.playToClient(ItemSoundCue.TYPE, StreamCodec.ofMember(ItemSoundCue::encode, ItemSoundCue::decode), ItemSoundCue::handle);
        registrar.playToClient(LanternPacket.TYPE, StreamCodec.ofMember(LanternPacket::encode, LanternPacket::decode), LanternPacket::handle);
        registrar.playToClient(VisualDeprivationPacket.TYPE, StreamCodec.ofMember(VisualDeprivationPacket::encode, VisualDeprivationPacket::decode), VisualDeprivationPacket::handle);
        registrar.playToClient(EffectNotice.TYPE, StreamCodec.ofMember(EffectNotice::encode, EffectNotice::decode), EffectNotice::handle);
        registrar.playToClient(JourneyPacket.TYPE, StreamCodec.ofMember(JourneyPacket::encode, JourneyPacket::decode), JourneyPacket::handle);
        registrar.playToClient(BoundlessPacket.TYPE, StreamCodec.ofMember(BoundlessPacket::encode, BoundlessPacket::decode), BoundlessPacket::handle);
        registrar.playToServer(BoundlessPacket.Cast.TYPE, StreamCodec.ofMember(BoundlessPacket.Cast::encode, BoundlessPacket.Cast::decode), BoundlessPacket.Cast::handle);
        registrar.playToClient(BoundlessPacket.Message.TYPE, StreamCodec.ofMember(BoundlessPacket.Message::encode, BoundlessPacket.Message::decode), BoundlessPacket.Message::handle);
        registrar.playToClient(TooltipConfigSync.Snapshot.TYPE, StreamCodec.ofMember(TooltipConfigSync.Snapshot::encode, TooltipConfigSync.Snapshot::decode), TooltipConfigSync.Snapshot::handle);
        registrar.playToServer(RainCastPacket.TYPE, StreamCodec.ofMember(RainCastPacket::encode, RainCastPacket::decode), RainCastPacket::handle);
        registrar.playToServer(AbundanceCancelPacket.TYPE, StreamCodec.ofMember(AbundanceCancelPacket::encode, AbundanceCancelPacket::decode), AbundanceCancelPacket::handle);
    }

    /** To the players tracking the entity, and the entity itself if it is a player. */
    public static void sendInsertedEffect(LivingEntity target, InsertedEffectPacket packet) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target, packet);
    }

    /** Whether the player's worn lantern is lit, to the player and those who see it. */
    public static void sendLantern(ServerPlayer player, boolean active) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new LanternPacket(player.getUUID(),
                player.level().dimension().location(), active));
    }

    /** Tells the executed entity's trackers (and itself) that it is gone, with its lease's expiry and limit. */
    public static void sendExecutionTermination(LivingEntity target) {
        ExecutionLease lease = ((ExecutionBody) target).travail$executionLease();
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target, new ExecutionTerminationPacket(
                target.level().dimension().location(), target.getId(), target.getUUID(), lease.expires(), lease.limit));
    }

    /** To one player only, e.g. one who just started tracking the entity. */
    public static void sendInsertedEffect(ServerPlayer player, InsertedEffectPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void syncAbundance(ServerPlayer player, int mode) {
        PacketDistributor.sendToPlayer(player, new AbundanceModePacket(mode));
    }

    /** From the client: its Liquefied Abundance charge was given up, so the server ends the hold too. */
    public static void cancelAbundance() {
        PacketDistributor.sendToServer(new AbundanceCancelPacket());
    }

    public static void sendPrinceFlight(ServerPlayer player, boolean active, boolean revoke) {
        PacketDistributor.sendToPlayer(player, new PrinceFlightPacket(player.level().dimension().location(),
                player.getId(), player.getUUID(), active, revoke));
    }

    public static void sendTimeStop(ServerPlayer player, TimeStopPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendTimeStopCue(ServerPlayer player, TimeStopCuePacket cue) {
        PacketDistributor.sendToPlayer(player, cue);
    }

    public static void sendBoundless(ServerPlayer player, BoundlessPacket packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    /** Holy Fool's whisper is still cooling down for this many ticks. */
    public static void sendWhisperCooldown(ServerPlayer player, int ticks) {
        PacketDistributor.sendToPlayer(player, new BoundlessPacket.Message(BoundlessPacket.Skill.WHISPER,
                "message.the_long_travail.holy_fool.cooldown", ticks));
    }

    /** The dream is still cooling down for this many ticks. */
    public static void sendDreamCountdown(ServerPlayer player, int ticks) {
        PacketDistributor.sendToPlayer(player, new BoundlessPacket.Message(BoundlessPacket.Skill.DREAM,
                "message.the_long_travail.dream.countdown", ticks));
    }

    /** A rain message for the client, e.g. the Tokaido skill still cooling down for this many ticks. */
    public static void sendRainMessage(ServerPlayer player, String key, int ticks) {
        PacketDistributor.sendToPlayer(player, new RainMessagePacket(key, ticks));
    }

    public static void sendItemSound(ServerPlayer player, ItemSoundCue cue) {
        PacketDistributor.sendToPlayer(player, cue);
    }

    /** The worn diary's journey, after a change. */
    public static void sendJourney(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new JourneyPacket(JourneyState.root(TravailCurios.stack(player)).copy()));
    }

    private TravailNetwork() {
    }
}
