/*
 * Runs the journey logic on the host through Curios, item use, posted events and
 * TravailJourneyApi. Players are created at x coordinates of their own (1000 to 6000), with z at
 * 8, and wearing() equips the diary and ticks once so the journey is drawn. theme() reads one
 * aspect's requirement tag from the worn diary, holding the lists Biomes, Structures,
 * CompletedBiomes and CompletedStructures that the tests inspect after each action. The cases
 * cover the first-login gift, completion by visiting, essences and renewal, API operations with
 * stale keys, the packets sent on logout and on death, and the wayguide. Config values and the
 * packet receiver that a test swaps are restored in finally blocks.
 */
package com.raltetra.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.exploration.WayguideEntity;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.journey.JourneyState;
import com.raltetra.journey.LongTravailData;
import com.raltetra.network.VisualDeprivationPacket;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.VisualDeprivation;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class JourneyJobsTest {
    private static ServerPlayer traveller(String name, int x) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        // Creating the player does not add it to the level, so the test adds it at (x, 64, 8)
        // itself.
        player.setPos(x, 64, 8);
        host.server().overworld().addFreshEntity(player);
        return player;
    }

    private static CompoundTag theme(ServerPlayer player, TravailAspect aspect) {
        // CompoundTag.getCompound yields an empty tag for a missing key, so before a journey is
        // drawn every list read from this comes back empty.
        return JourneyState.root(TravailCurios.stack(player)).getCompound("Requirements").getCompound(aspect.id());
    }

    /** A worn diary draws its journey on the next tick. */
    private static ServerPlayer wearing(String name, int x) throws Exception {
        ServerPlayer player = traveller(name, x);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.tick(1);
        // The journey must be drawn before any test works on it.
        assertTrue(LongTravailData.isInitialized(TravailCurios.stack(player)));
        return player;
    }

    @Test
    void aNewPlayerGetsOneDiaryWhoseJourneyIsDrawnWhenWorn() throws Exception {
        ServerPlayer player = traveller("Newcomer", 1000);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Logging in twice must still leave a single diary: slot 0 holds it and slot 1 stays
        // empty.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        ItemStack gift = player.getInventory().getItem(0);
        assertTrue(gift.is(ModRegistry.LONG_TRAVAIL.get()));
        assertTrue(player.getInventory().getItem(1).isEmpty());

        assertTrue(CuriosApi.equip(player, "travel_diary", gift));
        // Clearing slot 0 leaves the worn diary as the only copy.
        player.getInventory().setItem(0, ItemStack.EMPTY);
        TestHost.tick(1);
        // Two structures per aspect matches structureDrawCount 2 in general.toml, which ConfigTest
        // writes back to that value.
        assertEquals(2, theme(player, TravailAspect.UNDERWORLD).getList("Structures", Tag.TAG_STRING).size());
        player.discard();
    }

    @Test
    void visitingARequiredBiomeAndStructureCompletesThem() throws Exception {
        ServerPlayer player = wearing("Visitor", 2000);
        var level = player.serverLevel();
        String biome = theme(player, TravailAspect.ABYSS).getList("Biomes", Tag.TAG_STRING).getString(0);
        var biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        // 2000 >> 4 is chunk 125, whose x range starts at 2000, and chunk z 0 covers the player's
        // z of 8, so the biome is set under the player.
        level.loadChunk(2000 >> 4, 0).setBiome(biomes.getHolder(ResourceLocation.parse(biome)).orElseThrow());
        String structure = theme(player, TravailAspect.UNDERWORLD).getList("Structures", Tag.TAG_STRING).getString(0);
        var structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        var value = structures.getOptional(ResourceLocation.parse(structure)).orElseThrow();
        // The single piece spans x 1990 to 2010, y 60 to 70 and z 0 to 16, which encloses the
        // player at (2000, 64, 8).
        level.placeStructure(value, new StructureStart(value, List.of(new StructurePiece(new BoundingBox(1990, 60, 0, 2010, 70, 16)))));
        // One tick runs the visit check for both the biome and the structure.
        TestHost.tick(1);
        assertTrue(theme(player, TravailAspect.ABYSS).getList("CompletedBiomes", Tag.TAG_STRING).toString().contains(biome));
        assertTrue(theme(player, TravailAspect.UNDERWORLD).getList("CompletedStructures", Tag.TAG_STRING).toString().contains(structure));
        // A completed biome moves out of the Biomes list as well as into CompletedBiomes.
        assertFalse(theme(player, TravailAspect.ABYSS).getList("Biomes", Tag.TAG_STRING).toString().contains(biome));
        player.discard();
    }

    @Test
    void anEssenceCompletesOneRequirementOrResetsAWitnessedAspect() throws Exception {
        ServerPlayer player = wearing("Seeker", 3000);
        // Essences are indexed by aspect ordinal.
        var essence = ModRegistry.ESSENCES.get(TravailAspect.FAR_REACH.ordinal()).get();
        // Two essences let the first use leave one for the witnessed case.
        player.getInventory().setItem(0, new ItemStack(essence, 2));
        // before counts completed biomes and structures together, since the essence may complete
        // either kind.
        int before = theme(player, TravailAspect.FAR_REACH).getList("CompletedBiomes", Tag.TAG_STRING).size()
                + theme(player, TravailAspect.FAR_REACH).getList("CompletedStructures", Tag.TAG_STRING).size();
        essence.use(player.level(), player, InteractionHand.MAIN_HAND);
        assertEquals(before + 1, theme(player, TravailAspect.FAR_REACH).getList("CompletedBiomes", Tag.TAG_STRING).size()
                + theme(player, TravailAspect.FAR_REACH).getList("CompletedStructures", Tag.TAG_STRING).size());
        // One essence is used up by the first use.
        assertEquals(1, player.getInventory().getItem(0).getCount());

        TravailJourneyApi.setOverride(player, TravailAspect.FAR_REACH, JourneyOperations.Override.WITNESS);
        assertTrue(LongTravailData.hasWitness(TravailCurios.stack(player), TravailAspect.FAR_REACH));
        TestHost.tick(21);
        essence.use(player.level(), player, InteractionHand.MAIN_HAND);
        // Under Witness the essence resets the aspect: the witness is cleared, the completed
        // biomes empty, and the last essence is used up.
        assertFalse(LongTravailData.hasWitness(TravailCurios.stack(player), TravailAspect.FAR_REACH));
        assertEquals(0, theme(player, TravailAspect.FAR_REACH).getList("CompletedBiomes", Tag.TAG_STRING).size());
        assertTrue(player.getInventory().getItem(0).isEmpty());

        // Renewal starts the whole journey afresh and is used up.
        var journey = JourneyState.root(TravailCurios.stack(player)).getUUID("JourneyId");
        player.getInventory().setItem(0, new ItemStack(ModRegistry.RENEWAL.get()));
        ModRegistry.RENEWAL.get().use(player.level(), player, InteractionHand.MAIN_HAND);
        assertFalse(journey.equals(JourneyState.root(TravailCurios.stack(player)).getUUID("JourneyId")));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        player.discard();
    }

    @Test
    void theJourneyApiChangesTheJourney() throws Exception {
        ServerPlayer player = wearing("Modder", 4000);
        // The identity key of BOUNDLESS is kept to show later that a reset makes it stale.
        var key = TravailJourneyApi.identity(player, TravailAspect.BOUNDLESS);
        ListTag remaining = theme(player, TravailAspect.BOUNDLESS).getList("Structures", Tag.TAG_STRING);
        // The target is the first structure still required for BOUNDLESS.
        var target = new JourneyOperations.RequirementRef(JourneyOperations.Kind.STRUCTURE, ResourceLocation.parse(remaining.getString(0)));
        assertTrue(TravailJourneyApi.completeRequirement(player, TravailAspect.BOUNDLESS, target).changed());
        // Completing the same requirement again reports NO_CHANGE.
        assertEquals(JourneyOperations.Status.NO_CHANGE, TravailJourneyApi.completeRequirement(player, TravailAspect.BOUNDLESS, target).status());
        // grantWitness takes the identity key and a source id.
        assertTrue(TravailJourneyApi.grantWitness(player, key, ResourceLocation.fromNamespaceAndPath("example", "source")).changed());
        assertTrue(TravailJourneyApi.resetAspect(player, TravailAspect.BOUNDLESS).changed());
        // The reset gave the aspect a new identity, so the old key is stale.
        assertEquals(JourneyOperations.Status.STALE, TravailJourneyApi.grantWitness(player, key, ResourceLocation.fromNamespaceAndPath("example", "source")).status());
        player.discard();
    }

    @Test
    void deathForgetsTheRuntimeStateAndLogoutKeepsVisualDeprivation() throws Exception {
        ServerPlayer player = wearing("Mortal", 5000);
        List<VisualDeprivationPacket> packets = new ArrayList<>();
        Consumer<VisualDeprivationPacket> previous = VisualDeprivationPacket.receiver;
        // The receiver is swapped for a list to capture packets, and the previous one goes back in
        // finally.
        VisualDeprivationPacket.receiver = packets::add;
        try {
            VisualDeprivation.start(player);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(player, player.damageSources().generic()));
            // awaitClient waits until the sent packets have reached the receiver.
            NetworkRegistry.awaitClient();
            // Logout and death each send one packet.
            assertEquals(2, packets.size());
            // The logout packet still carries time left, so the effect is kept. The death packet
            // carries 0.
            assertTrue(packets.get(0).remaining() > 0);
            assertEquals(0, packets.get(1).remaining());
        } finally {
            VisualDeprivationPacket.receiver = previous;
            player.discard();
        }
    }

    @Test
    void theWayguideLaunchesAGuideToARequiredBiomeAndReturnsWhenNothingRemains() throws Exception {
        ServerPlayer player = wearing("Guided", 6000);
        var level = player.serverLevel();
        String biome = theme(player, TravailAspect.DEEP_VALLEY).getList("Biomes", Tag.TAG_STRING).getString(0);
        var biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        // Two chunks east: the search samples a column every biomeSampleSpacing (32) blocks from the player, and x 6032 is one.
        level.loadChunk((6000 >> 4) + 2, 0).setBiome(biomes.getHolder(ResourceLocation.parse(biome)).orElseThrow());
        // Where the player stands nothing is required, so no visit changes the journey mid-search.
        level.loadChunk(6000 >> 4, 0).setBiome(biomes.getHolder(ResourceLocation.withDefaultNamespace("the_void")).orElseThrow());
        // The search runs to a wall-clock budget per tick and an overall timeout: generous ones keep a busy machine from timing out.
        int searchMillis = TravailConfig.WAYGUIDE_SEARCH_MILLIS.get(), timeoutSeconds = TravailConfig.WAYGUIDE_TIMEOUT_SECONDS.get();
        TravailConfig.WAYGUIDE_SEARCH_MILLIS.set(50);
        // The test allows 50 ms per tick and 300 seconds in all.
        TravailConfig.WAYGUIDE_TIMEOUT_SECONDS.set(300);
        WayguideEntity guide = null;
        try {
            player.getInventory().setItem(0, new ItemStack(ModRegistry.WAYGUIDE.get()));
            ModRegistry.WAYGUIDE.get().use(level, player, InteractionHand.MAIN_HAND);
            // For up to 200 ticks the level is scanned for a launched WayguideEntity.
            for (int ticks = 0; ticks < 200 && guide == null; ticks++) {
                TestHost.tick(1);
                for (var entity : level.getAllEntities()) if (entity instanceof WayguideEntity found) guide = found;
            }
        } finally {
            TravailConfig.WAYGUIDE_SEARCH_MILLIS.set(searchMillis);
            TravailConfig.WAYGUIDE_TIMEOUT_SECONDS.set(timeoutSeconds);
        }
        // On failure the message lists the translation keys of the overlay messages the player
        // received.
        assertTrue(guide != null, () -> "no guide launched: " + player.receivedOverlayMessages().stream().map(m -> ((net.minecraft.network.chat.contents.TranslatableContents) m.getContents()).getKey()).toList());
        var at = net.minecraft.core.BlockPos.containing(guide.target().x, guide.target().y, guide.target().z);
        // The biome at the guide's target block is looked up.
        String found = level.getBiome(at).unwrapKey().orElseThrow().location().toString();
        boolean required = false;
        for (TravailAspect aspect : TravailAspect.values())
            required |= theme(player, aspect).getList("Biomes", Tag.TAG_STRING).toString().contains("\"" + found + "\"");
        assertTrue(required, found);
        // The wayguide that launched a guide is used up.
        assertTrue(player.getInventory().getItem(0).isEmpty());
        guide.discard();

        for (TravailAspect aspect : TravailAspect.values())
            TravailJourneyApi.setOverride(player, aspect, JourneyOperations.Override.WITNESS);
        for (TravailAspect aspect : TravailAspect.values())
            while (TravailJourneyApi.completeRandomRequirement(player, aspect).changed()) { }
        player.getInventory().setItem(0, new ItemStack(ModRegistry.WAYGUIDE.get()));
        ModRegistry.WAYGUIDE.get().use(level, player, InteractionHand.MAIN_HAND);
        // With nothing left to find, the wayguide stays in the player's hand.
        assertFalse(player.getInventory().getItem(0).isEmpty());
        player.discard();
    }
}
