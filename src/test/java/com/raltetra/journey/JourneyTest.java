/*
 * Checks the journey data written to a Long Travail diary: the requirements a fresh diary draws
 * from each aspect's pools, and the phase the state API reads for each aspect from the worn diary.
 * It also checks that editing a copied diary leaves the original alone, and that journey writes
 * need a diary and the server thread. LongTravailData.refreshedCopy yields the initialized diary
 * each test reads. Aspect flags in its LongTravail tag are bit masks made by TravailAspect.mask.
 */
package com.raltetra.journey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.api.TravailStateApi.AspectState;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.TravailConfig;
import com.raltetra.registry.ModRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class JourneyTest {
    @Test
    void aFreshJourneyDrawsEachAspectsRequirementsFromItsPools() throws Exception {
        var host = TestHost.host();
        // Invalidating the pools makes this draw read the current config.
        RequirementPools.invalidate();
        ItemStack diary = LongTravailData.refreshedCopy(new ItemStack(ModRegistry.LONG_TRAVAIL.get()), host.player());
        assertTrue(LongTravailData.isInitialized(diary));
        // Each aspect's requirements sit under its own key in the Requirements compound; abyss is
        // the one checked.
        CompoundTag theme = JourneyState.root(diary).getCompound("Requirements").getCompound("abyss");
        ListTag biomes = theme.getList("Biomes", Tag.TAG_STRING);
        // The number drawn is the configured count capped at six: 8 configured gives 6, while 3
        // gives 3.
        assertEquals(Math.min(TravailConfig.BIOME_DRAW_COUNT.get(), 6), biomes.size());
        for (Tag biome : biomes) {
            assertTrue(TravailConfig.BIOME_POOLS.get(TravailAspect.ABYSS).get().stream()
                    .anyMatch(line -> line.startsWith(biome.getAsString() + "|")), biome.getAsString());
        }
        assertEquals("READY", theme.getString("StructuresStatus"));
        assertTrue(JourneyState.identity(diary, TravailAspect.BOUNDLESS) != null);
    }

    @Test
    void theStateApiReadsEachAspectsPhaseFromTheWornDiary() throws Exception {
        var host = TestHost.host();
        ServerPlayer traveller = new ServerPlayer(host.server(), host.server().overworld(), "Traveller");
        host.server().overworld().addFreshEntity(traveller);
        try {
            assertEquals(AspectState.INACTIVE, TravailStateApi.state(traveller, TravailAspect.ABYSS));
            ItemStack diary = LongTravailData.refreshedCopy(new ItemStack(ModRegistry.LONG_TRAVAIL.get()), traveller);
            // Only the travel_diary slot counts.
            assertTrue(CuriosApi.equip(traveller, "curio", diary.copy()));
            assertEquals(AspectState.INACTIVE, TravailStateApi.state(traveller, TravailAspect.ABYSS));
            assertTrue(CuriosApi.equip(traveller, "travel_diary", diary));
            assertEquals(AspectState.MALICE, TravailStateApi.state(traveller, TravailAspect.ABYSS));

            // Setting Abyss's bit in Witnesses moves that aspect to phase 2, no longer under
            // Malice, while hasFarReachMalice still reports true.
            ItemCustomData.update(diary, tag -> tag.getCompound("LongTravail").putInt("Witnesses", TravailAspect.ABYSS.mask()));
            assertEquals(2, TravailStateApi.state(traveller, TravailAspect.ABYSS).phase());
            assertFalse(TravailStateApi.snapshot(traveller).hasMalice(TravailAspect.ABYSS));
            assertTrue(TravailStateApi.hasFarReachMalice(traveller));
            // A forced Malice overrides a witness.
            ItemCustomData.update(diary, tag -> tag.getCompound("LongTravail").putInt("ForcedMalices", TravailAspect.ABYSS.mask()));
            assertEquals(AspectState.MALICE, TravailStateApi.state(traveller, TravailAspect.ABYSS));
        } finally {
            traveller.discard();
        }
    }

    @Test
    void editingACopysDataLeavesTheOriginalAndWritesNeedADiaryOnTheServerThread() throws Exception {
        var host = TestHost.host();
        ItemStack diary = LongTravailData.refreshedCopy(new ItemStack(ModRegistry.LONG_TRAVAIL.get()), host.player());
        ItemStack copy = diary.copy();
        // 0b111111 is 63, with six bits set. Editing through read changes the copy's data, while
        // the diary it was copied from still reads 0.
        ItemCustomData.read(copy).getCompound("LongTravail").putInt("Witnesses", 0b111111);
        assertEquals(0b111111, JourneyState.root(copy).getInt("Witnesses"));
        assertEquals(0, JourneyState.root(diary).getInt("Witnesses"));

        ServerPlayer bare = new ServerPlayer(host.server(), host.server().overworld(), "Bare");
        // A player with no worn diary gets NO_DIARY from a reset on the server thread.
        assertEquals(JourneyOperations.Status.NO_DIARY, JourneyService.resetJourney(bare, null).status());
        Throwable[] thrown = new Throwable[1];
        // The same call from another thread must throw IllegalStateException; the one-element
        // array carries the throwable out of the lambda.
        Thread other = new Thread(() -> {
            try {
                JourneyService.resetJourney(bare, null);
            } catch (Throwable failure) {
                thrown[0] = failure;
            }
        });
        other.start();
        // join waits for the thread to end, which also makes its write to thrown visible to this
        // thread.
        other.join();
        assertInstanceOf(IllegalStateException.class, thrown[0]);
    }
}
