/*
 * Checks the mod's payloads end to end on the shared test host: config values synced to the
 * client, an effect broadcast to every player tracking an entity, and a round trip of one payload
 * of each type. The tests replace static receiver hooks with collectors and send. They then wait
 * on awaitClient, so every client-bound packet has been handled before the collected list is
 * compared with what was sent.
 */
package com.raltetra.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.config.ThemeItemConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class NetworkTest {
    /**
     * The overworld's id, given as the level field of the payloads that carry one.
     */
    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");

    @Test
    void theServersConfigReachesTheClientWhichOtherwiseReadsItsOwn() throws Exception {
        var host = TestHost.host();
        // A key the sync never sent falls back to the given default.
        assertEquals(7.5, TooltipConfigSync.decimal("themeItem.no_such_key", 7.5));
        // Taken before the sync so the test can show that a sync moves the revision.
        long before = TooltipConfigSync.revision();
        @SuppressWarnings("unchecked")
        var cooldown = (net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<Double>) ThemeItemConfig.VALUES.get("holy_fool.cooldownSeconds");
        // Changed on the server side only; the client sees it through the sync below.
        cooldown.set(45.0);
        TooltipConfigSync.send(host.player());
        NetworkRegistry.awaitClient();
        // 45.0 comes back rather than the default 90.0, so the synced value is what the client
        // reads.
        assertEquals(45.0, TooltipConfigSync.decimal("themeItem.holy_fool.cooldownSeconds", 90.0));
        assertNotEquals(before, TooltipConfigSync.revision());
    }

    @Test
    void anInsertedEffectReachesEveryPlayerTrackingTheEntity() throws Exception {
        var host = TestHost.host();
        ServerPlayer watcher = new ServerPlayer(host.server(), host.server().overworld(), "Watcher");
        Mob zombie = EntityType.ZOMBIE.create(host.server().overworld());
        host.server().overworld().addFreshEntity(watcher);
        host.server().overworld().addFreshEntity(zombie);
        List<InsertedEffectPacket> received = new ArrayList<>();
        Consumer<InsertedEffectPacket> previous = InsertedEffectPacket.receiver;
        InsertedEffectPacket.receiver = received::add;
        try {
            CompoundTag effect = new CompoundTag();
            effect.putString("id", "minecraft:speed");
            effect.putInt("duration", 200);
            InsertedEffectPacket packet = new InsertedEffectPacket(OVERWORLD, zombie.getId(), zombie.getUUID(), effect);
            TravailNetwork.sendInsertedEffect(zombie, packet);
            NetworkRegistry.awaitClient();
            // One copy per player in the overworld, so the host player and the watcher each get
            // it; the next assertion rules out a lone delivery and a changed packet.
            assertEquals(host.server().overworld().players().size(), received.size());
            assertTrue(received.size() >= 2 && received.stream().allMatch(packet::equals));
        } finally {
            InsertedEffectPacket.receiver = previous;
            watcher.discard();
        }
    }

    /**
     * A minimal journey tag: initialized, a random id, one biome and revision 3.
     */
    private static CompoundTag journey() {
        CompoundTag journey = new CompoundTag();
        journey.putBoolean("Initialized", true);
        journey.putUUID("JourneyId", UUID.randomUUID());
        net.minecraft.nbt.ListTag biomes = new net.minecraft.nbt.ListTag();
        biomes.add(net.minecraft.nbt.StringTag.valueOf("minecraft:desert"));
        journey.put("Biomes", biomes);
        journey.putLong("StateRevision", 3L);
        return journey;
    }

    @Test
    void everyPayloadArrivesWithItsFieldsIntact() throws Exception {
        var host = TestHost.host();
        List<Object> received = new ArrayList<>();
        var prince = PrinceFlightPacket.receiver;
        PrinceFlightPacket.receiver = (packet, connection) -> {
            // The flight packet's receiver is also handed the connection, which must be the
            // client's own.
            assertSame(NetworkRegistry.clientConnection(), connection);
            received.add(packet);
        };
        // All these hooks add to the same list, so the final comparison checks arrival order as
        // well as fields.
        AbundanceModePacket.receiver = received::add;
        RainMessagePacket.receiver = received::add;
        StiffPacket.receiver = received::add;
        ExecutionTerminationPacket.receiver = received::add;
        TimeStopPacket.receiver = received::add;
        TimeStopCuePacket.receiver = received::add;
        ItemSoundCue.receiver = received::add;
        LanternPacket.receiver = received::add;
        VisualDeprivationPacket.receiver = received::add;
        EffectNotice.receiver = received::add;
        JourneyPacket.receiver = received::add;
        UUID id = UUID.randomUUID();
        List<CustomPacketPayload> sent = List.of(
                new PrinceFlightPacket(OVERWORLD, 7, id, true, false),
                new RainMessagePacket("message.the_long_travail.rain", 40),
                new StiffPacket(12),
                new ExecutionTerminationPacket(OVERWORLD, 3, id, 1000L, 2000L),
                new TimeStopPacket(OVERWORLD, List.of(new TimeStopPacket.View(id, new Vec3(1, 2, 3), 8, Set.of(id, UUID.randomUUID())))),
                new TimeStopCuePacket(OVERWORLD, new Vec3(-4, 70, 9.5)),
                ItemSoundCue.stone(TravailAspect.UNDERWORLD),
                new LanternPacket(id, OVERWORLD, true),
                new VisualDeprivationPacket(false, 80, 100, true),
                new EffectNotice(ResourceLocation.withDefaultNamespace("speed"), true),
                new JourneyPacket(journey()));
        // Sent in list order to the host player, which fixes the order the receivers see.
        for (CustomPacketPayload payload : sent) PacketDistributor.sendToPlayer(host.player(), payload);
        // The abundance sync is not in the sent list; its receiver gets the bare value 2, which
        // arrives last.
        TravailNetwork.syncAbundance(host.player(), 2);
        NetworkRegistry.awaitClient();
        List<Object> expected = new ArrayList<>(sent);
        expected.add(2);
        assertEquals(expected, received);
        // Index 6 is the item sound cue; assertSame shows it decodes to the shared constant, not
        // an equal copy.
        assertSame(ItemSoundCue.UNDERWORLD_STONE, received.get(6));
        PrinceFlightPacket.receiver = prince;

        // A payload no one registered, or one sent the wrong way, is refused.
        assertThrows(IllegalStateException.class, () -> PacketDistributor.sendToServer(new StiffPacket(1)));
    }
}
