package com.raltetra.compat.maid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TestHost;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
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

    @Test
    void withoutTheMaidModTheHostStartsWithoutItAndHitsStillLand() throws Exception {
        // A second host, started as the launcher is with --without, in its own run folder.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(List.of("-Dstandin.gameDir=" + FMLPaths.GAMEDIR.get().resolveSibling("run-without-maid"),
                "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.loading.StandInLauncher", "--without", "touhou_little_maid"));
        Process host = new ProcessBuilder(command).redirectErrorStream(true).start();
        host.getOutputStream().write("mods\nspawn touhou_little_maid:maid\nspawn zombie\nhurt 2 4 minecraft:mob_attack from player\nquit\n"
                .getBytes(StandardCharsets.UTF_8));
        host.getOutputStream().close();
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(host.waitFor(60, TimeUnit.SECONDS) && host.exitValue() == 0, out);
        assertTrue(out.contains("(without touhou_little_maid)") && !out.contains("maid extensions"), out);
        String mods = out.lines().filter(line -> line.startsWith("mods: ")).findFirst().orElseThrow();
        assertTrue(mods.contains("dummmmmmy") && !mods.contains("touhou_little_maid"), mods);
        assertTrue(out.contains("no such mob: touhou_little_maid:maid"), out);
        assertTrue(out.contains("hurt 2: health 16.064"), out);
    }
}
