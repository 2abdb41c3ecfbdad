package com.raltetra.compat.maid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TestHost;
import java.util.UUID;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** The maid part as far as it is in the build: the host's TLM stand-in and the cooldown ledger. */
class MaidJobsTest {
    @Test
    void aSpawnedMaidBelongsToThePlayerAndWearsOnlyBoundBaubles() throws Exception {
        assertTrue(ModList.get().isLoaded("touhou_little_maid"));
        String spawned = TestHost.act("spawn touhou_little_maid:maid");
        int id = Integer.parseInt(spawned.split("#")[1].split("\\s")[0]);
        EntityMaid maid = (EntityMaid) TestHost.host().server().overworld().getEntity(id);
        assertEquals(TestHost.host().player().getUUID(), maid.getOwnerUUID());
        // No extension binds this mod's items yet (TravailMaidPlugin is out), so the slot refuses them.
        assertTrue(TestHost.act("bauble " + id + " 0 the_long_travail:azrael").contains("refused"));
        assertTrue(maid.getMaidBauble().getStackInSlot(0).isEmpty());
        assertTrue(TestHost.act("state").contains("owner: " + maid.getOwnerUUID() + ", baubles: none"));
    }

    @Test
    void theCooldownLedgerSurvivesASaveAndKeepsTheLongerCooldown() throws Exception {
        var server = TestHost.host().server();
        UUID maid = UUID.randomUUID();
        assertFalse(MaidAccessoryLedger.complete(server, maid, 40));
        MaidAccessoryLedger.get(server).entry(maid);
        assertTrue(MaidAccessoryLedger.complete(server, maid, 40));
        assertTrue(MaidAccessoryLedger.complete(server, maid, 20));
        TestHost.act("save");
        MaidAccessoryLedger reloaded = new DimensionDataStorage(FMLPaths.GAMEDIR.get().resolve("world/data"), server.registryAccess())
                .computeIfAbsent(new SavedData.Factory<>(MaidAccessoryLedger::new, (tag, registries) -> MaidAccessoryLedger.load(tag)),
                        "travail_maid_accessories");
        assertEquals(40, reloaded.find(maid).getInt("StarCooldown"));
    }
}
