/*
 * Exercises the maid support on a host server through the text commands of TestHost.act and
 * through direct calls on the entities. Each test builds an owner who wears the diary and a maid
 * beside that owner at an x coordinate of its own (12000, 12200 and so on, with z at 300). Baubles
 * go on through the "bauble" command or straight into the maid's bauble handler. Hits go through
 * "hurt", and effects are read after "tick" commands. Config values that a test forces are put
 * back in a finally block. The last test starts a separate host without the maid mod and checks
 * its printed output.
 */
package com.raltetra.compat.maid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.flourishing.Flower;
import com.raltetra.flourishing.FlowerData;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The maid part as the host runs it: baubles put on through her bauble page, hits through hurt, effects on server ticks. */
class MaidJobsTest {
    /** A new owner wearing the diary (its journey drawn: every aspect under Malice) and her maid beside her, away from the other tests. */
    private static EntityMaid maid(String owner, int x) throws Exception {
        var server = TestHost.host().server();
        // The player is built at the given x and added to the overworld before the diary goes on,
        // so the Curios slot exists on a live entity.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), owner);
        player.setPos(x, 64, 300);
        server.overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        // The tick lets the worn diary draw its journey, so overrides set later in a test have a
        // journey to act on.
        TestHost.act("tick 1");
        EntityMaid maid = EntityMaid.TYPE.create(server.overworld());
        maid.setPos(x + 1, 64, 300);
        // The owner UUID is the only link between maid and player; owner() resolves the player
        // back from the maid through MaidAccess.
        maid.setOwnerUUID(player.getUUID());
        server.overworld().addFreshEntity(maid);
        return maid;
    }

    private static ServerPlayer owner(EntityMaid maid) {
        // Tests pass the result to TravailJourneyApi.setOverride to change the owner's journey,
        // which governs the maid's baubles.
        return MaidAccess.owner(maid);
    }

    private static Mob zombie(EntityMaid maid) {
        var level = (ServerLevel) maid.level();
        Mob zombie = EntityType.ZOMBIE.create(level);
        // The owner stands at x and the maid at x + 1, so the zombie lands at x + 3, close enough
        // for the hurt commands to name it as attacker or target.
        zombie.setPos(maid.getX() + 2, 64, 300);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private static String bauble(EntityMaid maid, int slot, String item) throws Exception {
        // The command reads "bauble <entity id> <slot> <item id>", and an item id of "-" takes off
        // what the slot holds. Tests search the returned text for "refused" or for the item name.
        return TestHost.act("bauble " + maid.getId() + " " + slot + " " + item);
    }

    private static void crown(EntityMaid maid, Flower... flowers) throws Exception {
        ItemStack crown = new ItemStack(ModRegistry.SPRING_CORNER.get());
        // The flowers are stored on the crown stack itself, in the order given.
        FlowerData.write(crown, List.of(flowers));
        // The crown goes into bauble slot 1 directly, without the "bauble" command, so slot 0
        // stays free for the other tests' relics.
        maid.getMaidBauble().setStackInSlot(1, crown);
    }

    @Test
    void aSpawnedMaidBelongsToThePlayerAndWearsOnlyBoundBaubles() throws Exception {
        // The rest of the test needs the maid mod loaded in this host.
        assertTrue(ModList.get().isLoaded("touhou_little_maid"));
        String spawned = TestHost.act("spawn touhou_little_maid:maid");
        // The id is the text after the first '#' up to the first whitespace, so a reply of
        // "maid#57 at ..." gives 57.
        int id = Integer.parseInt(spawned.split("#")[1].split("\\s")[0]);
        EntityMaid maid = (EntityMaid) TestHost.host().server().overworld().getEntity(id);
        // A maid spawned by command belongs to the host's own player.
        assertEquals(TestHost.host().player().getUUID(), maid.getOwnerUUID());
        // TravailMaidPlugin binds the mod's items as baubles; anything else stays out.
        assertTrue(TestHost.act("bauble " + id + " 0 minecraft:diamond").contains("refused"));
        assertTrue(TestHost.act("bauble " + id + " 0 the_long_travail:azrael").contains("azrael"));
        // The state line gives each bauble as "slot: count item id".
        assertTrue(TestHost.act("state").contains("owner: " + maid.getOwnerUUID() + ", baubles: 0: 1 the_long_travail:azrael"));
        // Discarding the maid keeps her out of the overworld for the other tests.
        maid.discard();
    }

    @Test
    void aMaidWearingAzraelUnderWitnessExecutesTheMobSheHits() throws Exception {
        EntityMaid maid = maid("Reaper's Master", 12000);
        Mob zombie = zombie(maid);
        // The test name ties the execution to Witness, and the override is set on DEEP_VALLEY for
        // the maid's owner.
        TravailJourneyApi.setOverride(owner(maid), TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
        bauble(maid, 0, "the_long_travail:azrael");
        TestHost.azraelPinned(() -> {
            // The command reads "hurt <target id> <amount> <damage type> from <attacker id>". Here
            // the maid is the attacker.
            TestHost.act("hurt " + zombie.getId() + " 1 minecraft:mob_attack from " + maid.getId());
            // The execution waits for the end of the server tick.
            assertTrue(zombie.isAlive());
            TestHost.act("tick 1");
        });
        // The zombie dies only after the tick, and the maid who struck it lives on.
        assertFalse(zombie.isAlive());
        assertTrue(maid.isAlive());
    }

    @Test
    void starVoiceOnAMaidStopsTimeWhenSheIsHitUnderMalice() throws Exception {
        EntityMaid maid = maid("Stargazer's Master", 12200);
        Mob zombie = zombie(maid);
        bauble(maid, 0, "the_long_travail:star_voice");
        // The chance is read from the config map as a DoubleValue so it can be set at run time.
        var chance = (ModConfigSpec.DoubleValue) BoundlessItemsConfig.NUMBERS.get("star.maliceChance");
        double before = chance.get();
        // A chance of 1.0 takes the randomness out of the trigger for this one hit.
        chance.set(1.0);
        try {
            // This time the maid is the one hit, with the zombie as attacker.
            TestHost.act("hurt " + maid.getId() + " 2 minecraft:mob_attack from " + zombie.getId());
        } finally {
            chance.set(before);
        }
        // The field freezes the attacker but leaves the wearer free.
        assertTrue(TimeStopManager.frozen(zombie));
        assertFalse(TimeStopManager.frozen(maid));
        // Let the field run out, so no other test stands in it.
        TestHost.act("tick " + BoundlessItemsConfig.ticks("star.maliceDuration"));
        assertFalse(TimeStopManager.frozen(zombie));
    }

    @Test
    void aMaidsCrownWithLilacLengthensThePoisonOfItsLilyAndItsPeonyRaisesHerMaxHealth() throws Exception {
        EntityMaid maid = maid("Gardener's Master", 12400);
        Mob zombie = zombie(maid);
        crown(maid, Flower.LILY_OF_THE_VALLEY, Flower.LILAC, Flower.PEONY);
        // The maid strikes, so the lily's poison goes on the zombie.
        TestHost.act("hurt " + zombie.getId() + " 1 minecraft:mob_attack from " + maid.getId());
        int poison = FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(Flower.LILY_OF_THE_VALLEY, "durationSeconds"));
        // The expected duration is the lily's poison ticks raised by the lilac's value and rounded
        // up: 100 ticks with a lilac value of 0.25 give ceil(125.0) = 125.
        assertEquals((int) Math.ceil(poison * (1 + FlourishingItemsConfig.value(Flower.LILAC))), zombie.getEffect(MobEffects.POISON).getDuration());
        // The max health bonus shows only after a tick.
        TestHost.act("tick 1");
        // The test takes 20 as the maid's base max health: a peony value of 0.5 would give 30.
        assertEquals(20 * (1 + FlourishingItemsConfig.value(Flower.PEONY)), maid.getMaxHealth(), 1e-4);
    }

    @Test
    void oxeyeDaisyHealsAMaidOnceEachInterval() throws Exception {
        EntityMaid maid = maid("Nurse's Master", 12600);
        crown(maid, Flower.OXEYE_DAISY);
        maid.setHealth(10);
        // The interval is configured in seconds and turned into ticks.
        int interval = FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(Flower.OXEYE_DAISY, "intervalSeconds"));
        // One tick short of the interval, health must still be 10.
        TestHost.act("tick " + (interval - 1));
        assertEquals(10, maid.getHealth(), 1e-4);
        TestHost.act("tick 1");
        // The next tick brings exactly one heal of the daisy's value.
        assertEquals(10 + FlourishingItemsConfig.value(Flower.OXEYE_DAISY), maid.getHealth(), 1e-4);
    }

    @Test
    void seaInABottleOnAMaidAddsItsSlotsAndMovesGearOutOfARemovedOne() throws Exception {
        EntityMaid maid = maid("Sailor's Master", 12800);
        // The maid's Curios "curio" handler is measured before the bottle goes on, so base is her
        // slot count without it.
        var slots = CuriosApi.getCuriosInventory(maid).orElseThrow().getStacksHandler("curio").orElseThrow();
        int base = slots.getSlots();
        bauble(maid, 0, "the_long_travail:sea_in_a_bottle");
        // The slot change applies on the next tick, not when the bauble goes on.
        TestHost.act("tick 1");
        int extra = (int) ThemeItemConfig.get("sea_in_a_bottle.extraSlots");
        assertEquals(base + extra, slots.getSlots());
        // The diamond goes into the last of the added slots, which disappears when the bottle
        // comes off.
        slots.getStacks().setStackInSlot(base + extra - 1, new ItemStack(Items.DIAMOND));
        bauble(maid, 0, "-");
        TestHost.act("tick 1");
        assertEquals(base, slots.getSlots());
        // Gear from a removed slot lands in the maid's own inventory, slot 0 here.
        assertTrue(maid.getMaidInv().getStackInSlot(0).is(Items.DIAMOND));
    }

    @Test
    void theCooldownLedgerSurvivesASaveAndKeepsTheLongerCooldown() throws Exception {
        var server = TestHost.host().server();
        UUID maid = UUID.randomUUID();
        // A maid with no ledger entry gets false from complete.
        assertFalse(MaidAccessoryLedger.complete(server, maid, 40));
        // entry() creates the maid's entry in the server's ledger.
        MaidAccessoryLedger.get(server).entry(maid);
        assertTrue(MaidAccessoryLedger.complete(server, maid, 40));
        // A later, shorter cooldown of 20 must not replace the stored 40.
        assertTrue(MaidAccessoryLedger.complete(server, maid, 20));
        TestHost.act("save");
        // A fresh DimensionDataStorage over the saved world/data folder reads the ledger back from
        // disk rather than from the running server's copy.
        MaidAccessoryLedger reloaded = new DimensionDataStorage(FMLPaths.GAMEDIR.get().resolve("world/data"), server.registryAccess())
                .computeIfAbsent(new SavedData.Factory<>(MaidAccessoryLedger::new, (tag, registries) -> MaidAccessoryLedger.load(tag)),
                        "travail_maid_accessories");
        // The reloaded entry still holds 40, the longer of the two cooldowns.
        assertEquals(40, reloaded.find(maid).getInt("StarCooldown"));
    }

    @Test
    void aCuriosEquipOfTheModsItemsOnAMaidIsRefused() throws Exception {
        EntityMaid maid = maid("Dresser's Master", 13000);
        // Curios' own equip path refuses the mod's item on a maid, while an ordinary item still
        // goes in.
        assertFalse(CuriosApi.equip(maid, "curio", new ItemStack(ModRegistry.AZRAEL.get())));
        assertTrue(CuriosApi.equip(maid, "curio", new ItemStack(Items.DIAMOND)));
    }

    @Test
    void aMaidSwimsFasterWithBlueOrchid() throws Exception {
        EntityMaid maid = maid("Swimmer's Master", 13200);
        // Water at the maid's block puts her travel step into swimming.
        maid.level().setBlock(maid.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
        maid.travel(new Vec3(0, 0, 1));
        // The speed is the length of her movement vector after one travel step.
        double plain = Math.sqrt(maid.getDeltaMovement().lengthSqr());
        // Zeroing the movement makes the second step start from rest like the first.
        maid.setDeltaMovement(Vec3.ZERO);
        crown(maid, Flower.BLUE_ORCHID);
        maid.travel(new Vec3(0, 0, 1));
        // The crowned step is the plain one scaled by 1 plus the orchid value: 0.02 with a value
        // of 0.5 gives 0.03.
        assertEquals(plain * (1 + FlourishingItemsConfig.value(Flower.BLUE_ORCHID)), Math.sqrt(maid.getDeltaMovement().lengthSqr()), 1e-6);
        // The water is removed again so it does not stay in the shared overworld.
        maid.level().setBlock(maid.blockPosition(), Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void aRelicSlotRefusesANonBannerRelicAtPhaseZero() throws Exception {
        // Her owner is away: every phase is 0.
        ServerLevel level = TestHost.host().server().overworld();
        EntityMaid maid = EntityMaid.TYPE.create(level);
        maid.setPos(13400, 64, 300);
        maid.setOwnerUUID(UUID.randomUUID());
        level.addFreshEntity(maid);
        // A relic other than the banner is refused in slot 0.
        assertTrue(bauble(maid, 0, "the_long_travail:demon_king_of_the_sixth_heaven").contains("refused"));
        // The banner is accepted in slot 0 even at phase 0.
        assertFalse(bauble(maid, 0, "the_long_travail:myriad_souls_banner").contains("refused"));
        // One slot per relic.
        assertTrue(bauble(maid, 1, "the_long_travail:myriad_souls_banner").contains("refused"));
    }

    @Test
    void withoutTheMaidModTheHostStartsWithoutItAndHitsStillLand() throws Exception {
        // A second host, started as the launcher is with --without, in its own run folder.
        String out = TestHost.launch("run-without-maid", List.of(),
                "mods\nspawn touhou_little_maid:maid\nspawn zombie\nhurt 2 4 minecraft:mob_attack from player\nquit\n", List.of("--without", "touhou_little_maid"));
        // The startup output marks the maid mod as left out and prints no "maid extensions" line.
        assertTrue(out.contains("(without touhou_little_maid)") && !out.contains("maid extensions"), out);
        String mods = out.lines().filter(line -> line.startsWith("mods: ")).findFirst().orElseThrow();
        // The mods line is split on ": " and ", " into single names, so the check matches whole
        // names rather than substrings.
        assertTrue(mods.contains("dummmmmmy") && !List.of(mods.split("[:,] ")).contains("touhou_little_maid"), mods);
        assertTrue(out.contains("no such mob: touhou_little_maid:maid"), out);
        // The hurt still lands, and the reply gives entity 2's health afterwards.
        assertTrue(out.contains("hurt 2: health 16.064"), out);
    }
}
