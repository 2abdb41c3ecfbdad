/*
 * Drives two skill casts from the client side through the network registry and checks both what
 * the server does with them and what reaches the client. Each test gives a fresh server player a
 * connection and swaps a static receiver hook for a list. It then sends a Cast, ticks the server
 * so the cast is handled, and waits on awaitClient before reading the list. A second cast made
 * right after the first checks that the skill's cooldown refuses it. The finally block puts the
 * hook back and removes the player from the shared host.
 */
package com.raltetra.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.boundless.dream.DreamState;
import com.raltetra.registry.ModRegistry;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class BoundlessPacketTest {
    @Test
    void aDreamCastFromTheClientStartsTheDreamOnceAndTheClientLearnsItsCooldown() throws Exception {
        var host = TestHost.host();
        ServerPlayer dreamer = new ServerPlayer(host.server(), host.server().overworld(), "Dreamer");
        host.server().overworld().addFreshEntity(dreamer);
        // Casts and replies travel over this listener, so it is set before anything is sent.
        dreamer.connection = new ServerGamePacketListenerImpl(dreamer);
        List<BoundlessPacket> received = new ArrayList<>();
        // The receiver is one static hook shared by every test; the old one is kept so the finally
        // block can put it back.
        var previous = BoundlessPacket.receiver;
        BoundlessPacket.receiver = received::add;
        try {
            CuriosApi.equip(dreamer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            CuriosApi.equip(dreamer, "curio", new ItemStack(ModRegistry.FREE_AND_EASY_WANDERING.get()));
            NetworkRegistry.sendToServer(dreamer, new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
            // The cast is only handled during a server tick, so the checks come after it.
            host.server().tickServer();
            assertTrue(dreamer.isSpectator() && DreamState.active(dreamer));
            assertEquals(200, dreamer.getPersistentData().getCompound("LongTravailDream").getInt("remaining"));
            BoundlessPacket.sendDream(dreamer, DreamState.active(dreamer));
            NetworkRegistry.awaitClient();
            // Exactly one packet arrives, the one sent just above: dreaming, with a cooldown of
            // 1200.
            assertEquals(List.of(new BoundlessPacket(true, 1200)), received);

            // Awake again but still cooling down: no second dream.
            dreamer.getPersistentData().remove("LongTravailDream");
            // Dropping the dream record and leaving spectator undoes the dream but not its
            // cooldown, so the next cast meets the cooldown alone.
            dreamer.setGameMode(GameType.SURVIVAL);
            NetworkRegistry.sendToServer(dreamer, new BoundlessPacket.Cast(BoundlessPacket.Skill.DREAM));
            host.server().tickServer();
            assertFalse(dreamer.isSpectator() || DreamState.active(dreamer));
        } finally {
            BoundlessPacket.receiver = previous;
            dreamer.discard();
        }
    }

    @Test
    void aWhisperFromTheClientGrantsAmongAllThingsOnceAndTheClientLearnsItsCooldown() throws Exception {
        var host = TestHost.host();
        ServerPlayer fool = new ServerPlayer(host.server(), host.server().overworld(), "Fool");
        host.server().overworld().addFreshEntity(fool);
        fool.connection = new ServerGamePacketListenerImpl(fool);
        List<BoundlessPacket.Message> received = new ArrayList<>();
        var previous = BoundlessPacket.Message.receiver;
        BoundlessPacket.Message.receiver = received::add;
        try {
            CuriosApi.equip(fool, "head", new ItemStack(ModRegistry.HOLY_FOOL.get()));
            NetworkRegistry.sendToServer(fool, new BoundlessPacket.Cast(BoundlessPacket.Skill.WHISPER));
            host.server().tickServer();
            // 15 seconds, less the tick that carried the cast.
            assertEquals(299, fool.getEffect(ModRegistry.AMONG_ALL_THINGS).getDuration());

            // Still cooling down: nothing granted, the client is told why.
            fool.removeEffect(ModRegistry.AMONG_ALL_THINGS);
            NetworkRegistry.sendToServer(fool, new BoundlessPacket.Cast(BoundlessPacket.Skill.WHISPER));
            host.server().tickServer();
            // Waits for the refusal message to be delivered before the list is read.
            NetworkRegistry.awaitClient();
            assertFalse(fool.hasEffect(ModRegistry.AMONG_ALL_THINGS));
            // One message in all: the granted cast sent none to this hook, and the refused one
            // sent the cooldown notice.
            assertEquals(1, received.size());
            assertEquals("message.the_long_travail.holy_fool.cooldown", received.get(0).key());
            assertTrue(received.get(0).cooldownTicks() > 0);
        } finally {
            BoundlessPacket.Message.receiver = previous;
            fool.discard();
        }
    }
}
