/*
 * Checks the mod's hooks into other mods loaded in the test host: Sophisticated Backpacks and AE2
 * storage copied by the perfect fluid, Iron's Spells summons and the projectile ward, Dummmmmmy
 * target dummies, Jade and JEI plugins, Apotheosis affix colours and anvil limits, Quark runes,
 * Iron's Spells structure pools, and Ultimine breaking by the tremor. Most tests run in the shared
 * host and put back what they change in finally. The tests that need a missing mod or a fresh
 * start run their own host process through launch, and they check its class-initialisation log.
 */
package com.raltetra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEComponents;
import appeng.core.definitions.AEItems;
import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.compat.jade.TravailJadePlugin;
import com.raltetra.compat.jei.AbyssJeiPlugin;
import com.raltetra.compat.jei.BoundlessJeiPlugin;
import com.raltetra.compat.jei.EssenceJeiPlugin;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;
import com.raltetra.underworld.UnderworldRelics;
import dev.shadowsoffire.apotheosis.affix.AffixHelper;
import io.redspace.ironsspellbooks.entity.mobs.SummonedSkeleton;
import io.redspace.ironsspellbooks.registries.EntityRegistry;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;
import mezz.jei.library.load.PluginLoader;
import net.mehvahdjukaar.dummmmmmy.Dummmmmmy;
import net.mehvahdjukaar.dummmmmmy.common.TargetDummyEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import org.junit.jupiter.api.Test;
import org.violetmoon.quark.content.tools.module.ColorRunesModule;
import snownee.jade.impl.WailaClientRegistration;
import top.theillusivec4.curios.api.CuriosApi;

class CompatJobsTest {
    @Test
    void perfectFluidGivesACopiedBackpackAndAnAeCellTheirOwnStorage() throws Exception {
        // Reads the level's backpack storage, which both the original and the copy resolve their
        // contents through.
        ServerPlayer player = TestHost.host().player();
        BackpackStorage storage = BackpackStorage.get(player.serverLevel());
        // Emptying the inventory first puts the given backpack in slot 0, which select and use
        // then target.
        player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        try {
            // An opened backpack holding a stick.
            TestHost.act("give sophisticatedbackpacks:backpack");
            // The storage id is read after the use that opens the backpack, and the stick is then
            // written straight into that storage's "Items" list.
            TestHost.act("select 0");
            assertTrue(TestHost.act("use").startsWith("used"));
            UUID original = player.getInventory().getItem(0).get(ModCoreDataComponents.STORAGE_UUID);
            CompoundTag stick = new CompoundTag();
            stick.putString("id", "minecraft:stick");
            stick.putInt("count", 1);
            ListTag items = new ListTag();
            items.add(stick);
            storage.getBackpackContents(original).orElseThrow().getCompound("inventory").put("Items", items);

            TestHost.act("give the_long_travail:perfect_fluid");
            // Crafting the fluid with the backpack puts a second backpack in the inventory.
            assertTrue(TestHost.act("craft the_long_travail:perfect_fluid sophisticatedbackpacks:backpack").startsWith("crafted"));
            // Taking the result (FluidCrafting.take) gives the copy its own storage id, written
            // from the original's storage.
            List<UUID> ids = player.getInventory().items.stream().filter(stack -> stack.is(ModItems.BACKPACK))
                    .map(stack -> stack.get(ModCoreDataComponents.STORAGE_UUID)).toList();
            // Exactly two backpacks: the original and the copy, with different ids but equal
            // stored contents.
            assertEquals(2, ids.size());
            assertNotEquals(ids.get(0), ids.get(1));
            UUID copied = ids.get(0).equals(original) ? ids.get(1) : ids.get(0);
            assertEquals(storage.getBackpackContents(original), storage.getBackpackContents(copied));

            // An AE2 cell holding the backpack: the copied cell's backpack has its own storage,
            // holding what the original's holds.
            ItemStack backpack = new ItemStack(ModItems.BACKPACK);
            // A backpack pointing at the original storage, stored as one item inside a 1k AE2
            // cell, so the copy has to reach a backpack nested in another item.
            backpack.set(ModCoreDataComponents.STORAGE_UUID, original);
            ItemStack cell = new ItemStack(AEItems.ITEM_CELL_1K);
            cell.set(AEComponents.STORAGE_CELL_INV, List.of(new GenericStack(AEItemKey.of(backpack), 1)));
            player.getInventory().add(cell);
            TestHost.act("give the_long_travail:perfect_fluid");
            assertTrue(TestHost.act("craft the_long_travail:perfect_fluid ae2:item_storage_cell_1k").startsWith("crafted"));
            // Each cell's first stored key is unwrapped back into its backpack stack to read that
            // backpack's storage id.
            List<UUID> inner = player.getInventory().items.stream().filter(stack -> stack.is(AEItems.ITEM_CELL_1K))
                    .map(stack -> ((AEItemKey) stack.get(AEComponents.STORAGE_CELL_INV).getFirst().what()).toStack()
                            .get(ModCoreDataComponents.STORAGE_UUID)).toList();
            assertEquals(2, inner.size());
            // One cell still holds the original id; the other's backpack must have a new id that
            // resolves to the same contents.
            assertTrue(inner.contains(original));
            UUID copiedInner = inner.get(0).equals(original) ? inner.get(1) : inner.get(0);
            assertNotEquals(original, copiedInner);
            assertEquals(storage.getBackpackContents(original), storage.getBackpackContents(copiedInner));
        } finally {
            // Clears the inventory again, so the backpacks and cells made here do not reach later
            // tests.
            player.getInventory().items.replaceAll(stack -> ItemStack.EMPTY);
        }
    }

    @Test
    void anIronsSummonsArrowIsItsOwnersForTheProjectileWard() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        // The wearer, the summon and the stranger stand near x 9600, apart from the entities of
        // other tests in the shared overworld.
        ServerPlayer wearer = new ServerPlayer(host.server(), level, "Summoner");
        wearer.setPos(9600, 64, 8);
        level.addFreshEntity(wearer);
        SummonedSkeleton summon = EntityRegistry.SUMMONED_SKELETON.create(level);
        // The summon's summoner is the wearer, which the ward must treat as the owner of the
        // summon's arrows.
        summon.setSummoner(wearer);
        summon.setPos(9605, 64, 8);
        level.addFreshEntity(summon);
        Mob stranger = EntityType.SKELETON.create(level);
        stranger.setPos(9605, 64, 10);
        level.addFreshEntity(stranger);
        try {
            CuriosApi.equip(wearer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            TestHost.act("tick 1");
            // The Boundless witness is granted before the arrows appear, as the setup this test
            // gives the ward.
            TravailJourneyApi.grantWitness(wearer, TravailJourneyApi.identity(wearer, TravailAspect.BOUNDLESS), ResourceLocation.fromNamespaceAndPath("the_long_travail", "test"));
            // Both arrows sit two blocks from the wearer, one on each side: one shot by the
            // summon, one by an unrelated skeleton.
            AbstractArrow friendly = arrow(level, summon, 9602);
            AbstractArrow hostile = arrow(level, stranger, 9598);
            TestHost.act("tick 1");
            // After one tick the summon's arrow is still there while the stranger's has been
            // removed.
            assertFalse(friendly.isRemoved());
            assertTrue(hostile.isRemoved());
        } finally {
            summon.discard();
            stranger.discard();
            wearer.discard();
        }
    }

    @Test
    void aHitOnADummyIsRecordedSoDonQuixoteStrikesItAndADummyGivesNoSoul() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer player = new ServerPlayer(host.server(), level, "Dummy tester");
        player.setPos(9700, 64, 8);
        level.addFreshEntity(player);
        TargetDummyEntity dummy = Dummmmmmy.TARGET_DUMMY.create(level);
        dummy.setPos(9702, 64, 8);
        level.addFreshEntity(dummy);
        // The two config values this test changes are saved here and put back in finally.
        List<? extends String> sizes = FarReachRelicsConfig.SIZES.get();
        ModConfigSpec.DoubleValue ratio = FarReachItemsConfig.NUMBERS.get("don_quixote.healthRatio");
        double before = ratio.get();
        try {
            CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            CuriosApi.equip(player, "body", new ItemStack(ModRegistry.DON_QUIXOTE.get()));
            CuriosApi.equip(player, "charm", new ItemStack(ModRegistry.SOUL_BANNER.get()));
            TestHost.act("tick 1");
            player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
            // Gives the target dummy a size entry of its own, which Don Quixote's strike scales
            // by.
            FarReachRelicsConfig.SIZES.set(List.of("dummmmmmy:target_dummy=5.184"));
            ratio.set(1.0);
            // The hit takes no health, but the dummy's count is the hit's damage, so Don
            // Quixote's strike follows and is counted too.
            player.attack(dummy);
            // The hit is 10 * (1 + sizeFactor) and the strike is 40 * trueFraction, 40 being the
            // dummy health asserted next.
            float hit = (float) (10 * (1 + FarReachRelicsConfig.value("don_quixote.sizeFactor")));
            float strike = (float) (40 * FarReachRelicsConfig.value("don_quixote.trueFraction"));
            assertEquals(hit + strike, dummy.totalDamageTakenInCombat, 1e-3);
            // The dummy's health stays at 40, so only its damage counter shows the two hits.
            assertEquals(40, dummy.getHealth());

            // The dummy does not die from the hits, so a death event is posted by hand to reach
            // the soul banner's kill handling.
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(dummy, level.damageSources().playerAttack(player)));
            TestHost.act("tick 1");
            // No soul is added to the banner for a dummy kill.
            assertEquals(0, UnderworldRelics.souls(UnderworldRelics.soulBanner(player)));
        } finally {
            FarReachRelicsConfig.SIZES.set(sizes);
            ratio.set(before);
            dummy.discard();
            player.discard();
        }
    }

    @Test
    void jadeShowsAHintInPlaceOfTheTooltipOfADroppedItemOfThisMod() throws Exception {
        ServerLevel level = TestHost.host().server().overworld();
        ItemEntity diary = new ItemEntity(level, 9800, 64, 8, new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        ItemEntity emerald = new ItemEntity(level, 9800, 64, 10, new ItemStack(Items.EMERALD));
        // Loads only this mod's Jade plugin, so the tooltips compared below come from it and from
        // Jade's defaults.
        WailaClientRegistration.INSTANCE.load(List.of(new TravailJadePlugin()));
        assertEquals(List.of("Pick up for details"),
                WailaClientRegistration.INSTANCE.tooltip(diary).stream().map(Component::getString).toList());
        // The emerald, from another namespace, keeps its plain hover name.
        assertEquals(List.of(emerald.getItem().getHoverName().getString()),
                WailaClientRegistration.INSTANCE.tooltip(emerald).stream().map(Component::getString).toList());
    }

    @Test
    void jeiShowsThePerfectFluidExamplesWithTheFluidAsCatalyst() throws Exception {
        TestHost.host();
        // Loading the plugin records what it registered as text lines, which are compared in
        // order.
        PluginLoader.INSTANCE.load(List.of(new AbyssJeiPlugin()));
        assertEquals(List.of(
                "category the_long_travail:perfect_fluid_examples: Perfect Fluid (166x112) catalysts [1 the_long_travail:perfect_fluid]",
                "  recipe: input [1 the_long_travail:perfect_fluid], input [1 minecraft:diamond], output [2 minecraft:diamond], "
                        + "text \"A stackable item comes out twice: the copy and the original.\"",
                "  recipe: input [1 the_long_travail:perfect_fluid], input [1 minecraft:diamond_sword], output [1 minecraft:diamond_sword], "
                        + "render_only [1 minecraft:diamond_sword], text \"An unstackable item is copied; the original stays in the grid.\""),
                PluginLoader.INSTANCE.lines());
    }

    @Test
    void jeiShowsAncientStrangeTalesSevenInfoPages() throws Exception {
        TestHost.host();
        PluginLoader.INSTANCE.load(List.of(new BoundlessJeiPlugin()));
        // The seven pages, in order, each in its lang file text.
        assertEquals(List.of("info 1 the_long_travail:ancient_strange_tales: " + String.join(" ", IntStream.range(0, 7)
                .mapToObj(page -> Component.translatable("jei.the_long_travail.ancient_strange_tales.details." + page).getString()).toList())), PluginLoader.INSTANCE.lines());
    }

    @Test
    void jeiShowsTheLittlePrinceDropsAtTheChanceTheServerSynced() throws Exception {
        ServerPlayer player = TestHost.host().player();
        // The configured poppy chance is saved, set to 0.07 for the test, and restored and
        // re-synced in finally.
        ModConfigSpec.ConfigValue<? extends Number> poppy = BoundlessItemsConfig.NUMBERS.get("prince.poppyChance");
        double before = poppy.get().doubleValue();
        try {
            // 0.07 as a double percentage would read 7.000000000000001.
            ((ModConfigSpec.DoubleValue) poppy).set(0.07);
            // The chance is synced to the client and awaited before the plugin loads, so the JEI
            // text reads the synced value.
            TooltipConfigSync.send(player);
            NetworkRegistry.awaitClient();
            PluginLoader.INSTANCE.load(List.of(new EssenceJeiPlugin()));
            assertEquals(List.of(
                    "category the_long_travail:essence_block_drop: Block Drops (150x92) catalysts []",
                    "  recipe: input [1 minecraft:budding_amethyst], output [1 the_long_travail:deep_valley_essence], text \"Dropped when the block is broken.\"",
                    "  recipe: input [1 minecraft:poppy], output [1 the_long_travail:little_prince], text \"A poppy broken outside Creative mode drops "
                            + "the Little Prince by a 7% chance. Each player's 600th poppy always drops one.\"",
                    "  recipe: input [1 minecraft:rose_bush], output [1 the_long_travail:little_prince], text \"A rose bush broken outside Creative mode "
                            + "drops the Little Prince by a 0.2% chance. Each player's 300th rose bush always drops one.\""),
                    PluginLoader.INSTANCE.lines());
        } finally {
            ((ModConfigSpec.DoubleValue) poppy).set(before);
            // Sending the restored value makes the client match the server config again for later
            // tests.
            TooltipConfigSync.send(player);
            NetworkRegistry.awaitClient();
        }
    }

    @Test
    void anAffixedItemOfThisModTakesItsApotheosisRarityColour() throws Exception {
        TestHost.host();
        ItemStack wayguide = new ItemStack(ModRegistry.WAYGUIDE.get());
        ItemStack emerald = new ItemStack(Items.EMERALD);
        // Both stacks get the same affix and rare rarity, so any difference in their names comes
        // from which mod owns the item.
        for (ItemStack stack : List.of(wayguide, emerald)) {
            stack.set(AffixHelper.AFFIXES, List.of(ResourceLocation.fromNamespaceAndPath("apotheosis", "sword/attribute/violent")));
            stack.set(AffixHelper.RARITY, ResourceLocation.fromNamespaceAndPath("apotheosis", "rare"));
        }
        List<Style> styles = new ArrayList<>();
        // Collects the style of every non-empty text segment; returning an empty Optional makes
        // the visit go on to the end.
        wayguide.getHoverName().visit((style, text) -> {
            if (!text.isEmpty()) styles.add(style);
            return Optional.empty();
        }, Style.EMPTY);
        assertFalse(styles.isEmpty());
        for (Style style : styles) {
            // Every segment of the wayguide's name is coloured 0x5555FF and tagged with the mod's
            // Apotheosis insertion.
            assertEquals(0x5555FF, style.getColor().getValue());
            assertEquals("the_long_travail:apotheosis:name", style.getInsertion());
        }
        // Another mod's item keeps its name.
        assertEquals(emerald.getItem().getName(emerald), emerald.getHoverName());
    }

    @Test
    void withApotheosisItsOwnAnvilMixinLiftsTheCapAndThisModsIsSkipped() throws Exception {
        // Two swords of Smite 45 merge into Smite 46: 46 levels, past the cap, for a player without the Underworld Witness.
        String sword = "give minecraft:iron_sword\nselect %d\nenchant minecraft:smite 45\n";
        String out = launch("run-apotheosis-anvil", sword.formatted(1) + sword.formatted(2)
                + "anvil\nclick 31\nclick 0\nclick 32\nclick 1\nscreen\nquit\n");
        // The log shows this mod's anvil mixin was skipped because Apotheosis supplies the
        // unlimited threshold.
        assertTrue(out.contains("Skipping com.raltetra.mixin.anvil.AnvilLevelLimitMixin: Apotheosis supplies the unlimited anvil level threshold"), out);
        assertTrue(out.contains("from 3 config(s)") && out.contains("apotheosis.mixins.json"), out);
        // The anvil's output slot holds the merged sword at Smite 46.
        assertTrue(out.contains("slot 2: 1 minecraft:iron_sword {minecraft:enchantments=[minecraft:smite 46]"), out);
    }

    @Test
    void quarksColorRunesTakeTheDiaryUnenchanted() throws Exception {
        TestHost.host();
        // The diary can take a rune while it is unenchanted; the wayguide cannot.
        assertTrue(ColorRunesModule.canHaveRune(new ItemStack(ModRegistry.LONG_TRAVAIL.get())));
        assertFalse(ColorRunesModule.canHaveRune(new ItemStack(ModRegistry.WAYGUIDE.get())));
    }

    @Test
    void aRuneAppliedToTheDiaryMakesItShine() throws Exception {
        ServerPlayer player = TestHost.host().player();
        // Slot 0 is saved and given the diary, then restored in finally.
        ItemStack previous = player.getInventory().getItem(0);
        player.getInventory().setItem(0, new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        try {
            // Before the rune the diary does not shine.
            assertTrue(TestHost.act("foil 0").contains(": false"));
            // Quark's rune recipe takes the unenchanted diary (DiaryRuneRecipeMixin), and the rune makes it shine.
            assertTrue(TestHost.act("rune 0 red").startsWith("rune applied"));
            assertTrue(TestHost.act("foil 0").contains(": true"));
        } finally {
            player.getInventory().setItem(0, previous);
        }
    }

    @Test
    void withoutQuarkTheDiarysFoilNeverAsksQuark() throws Exception {
        // A host without Quark, where the rune command finds no recipe.
        String out = launch("run-without-quark", "give the_long_travail:the_long_travail\nfoil 0\nrune 0 red\nquit\n", "--without", "quark");
        assertTrue(out.contains("(without quark)") && out.contains("no rune recipe for"), out);
        assertTrue(out.contains("foil of 1 the_long_travail:the_long_travail: false"), out);
        // The diary's foil asked DiaryRunes, which never reached Quark (its Access part was never initialised).
        assertTrue(out.contains("Initializing 'com/raltetra/compat/quark/DiaryRunes'"), out);
        // DiaryRunes was initialised but its Access class was not, so no Quark class was touched.
        assertFalse(out.contains("Initializing 'com/raltetra/compat/quark/DiaryRunes$Access'"), out);
    }

    @Test
    void ironsSpellsStructuresJoinTheStructurePoolsOnceWhenTheServerStarts() throws Exception {
        TestHost.host();
        // A pool entry: structure id, translation key and weight, separated by "|".
        String hut = "irons_spellbooks:mangrove_hut|@structure.irons_spellbooks.mangrove_hut|1";
        List<? extends String> pool = TravailConfig.STRUCTURE_POOLS.get(TravailAspect.FLOURISHING).get();
        // The entry appears exactly once, so starting the server again did not add a duplicate.
        assertEquals(1, pool.stream().filter(hut::equals).count(), pool.toString());
        // Marked, so a later start leaves the pool as its user keeps it.
        String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("the_long_travail/aspects/flourishing.toml"));
        assertTrue(file.contains("ironsSpellbooksStructuresAdded = true") && file.contains("terralithStructuresAdded = false"), file);
    }

    @Test
    void theTremorBreaksAnUltimineSelection() throws Exception {
        ServerPlayer player = TestHost.host().player();
        ServerLevel level = player.serverLevel();
        // The tremor test works near x 11200, away from the other tests' entities.
        TestHost.act("goto 11200 64 8");
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.act("tick 1");
        // Deep Valley is forced to Malice, and the override is cleared in finally.
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.MALICE);
        // The selected slot and slot 8 are saved so the tremor can be held from slot 8 and both
        // put back afterwards.
        int selected = player.getInventory().selected;
        ItemStack previous = player.getInventory().getItem(8);
        player.getInventory().setItem(8, new ItemStack(ModRegistry.HIGH_FREQUENCY_TREMOR.get()));
        player.getInventory().selected = 8;
        List<Entity> before = new ArrayList<>();
        // Snapshot of the existing entities, so only poppies dropped by this break are counted
        // below.
        level.getAllEntities().forEach(before::add);
        List<ItemEntity> drops = new ArrayList<>();
        try {
            // Three touching poppies are the selection; the fourth stands apart.
            for (String at : List.of("11202 64 8", "11203 64 9", "11204 64 8", "11207 64 8")) TestHost.act("block " + at + " minecraft:poppy");
            // Ultimine is turned on and the player sneaks while using the tremor on the first
            // poppy.
            TestHost.act("ultimine on");
            TestHost.act("sneak on");
            TestHost.act("useon 11202 64 8");
            // Collects poppy item entities that were not in the snapshot.
            for (Entity entity : level.getAllEntities())
                if (entity instanceof ItemEntity item && !before.contains(item) && item.getItem().is(Items.POPPY)) drops.add(item);
            // Each selected poppy was broken by the tremor (its drop lands on the player), not by Ultimine's own loop.
            for (BlockPos pos : List.of(new BlockPos(11202, 64, 8), new BlockPos(11203, 64, 9), new BlockPos(11204, 64, 8)))
                assertTrue(level.getBlockState(pos).isAir(), pos.toString());
            assertTrue(level.getBlockState(new BlockPos(11207, 64, 8)).is(Blocks.POPPY));
            // Three drops for the three selected poppies, each lying at the player's position.
            assertEquals(3, drops.size());
            for (ItemEntity drop : drops) assertEquals(player.position(), drop.position());
        } finally {
            // Turns sneaking and Ultimine off, clears the apart poppy and discards the drops, so
            // the shared world goes back to its earlier state.
            TestHost.act("sneak off");
            TestHost.act("ultimine off");
            TestHost.act("block 11207 64 8 minecraft:air");
            drops.forEach(Entity::discard);
            player.getInventory().setItem(8, previous);
            player.getInventory().selected = selected;
            TravailJourneyApi.clearOverride(player, TravailAspect.DEEP_VALLEY);
        }
    }

    /** A host of its own in its own run folder, logging the classes it initialises: the lines typed, then its output. */
    private static String launch(String run, String lines, String... options) throws Exception {
        // The class-initialisation log is what lets tests check whether a class such as
        // DiaryRunes$Access ever ran.
        return TestHost.launch(run, List.of("-Xlog:class+init=info"), lines, List.of(options));
    }

    /**
     * Creates an arrow owned by the given mob at (x, 64, 8) and adds it to the level.
     */
    private static AbstractArrow arrow(ServerLevel level, Mob owner, double x) {
        AbstractArrow arrow = EntityType.ARROW.create(level);
        arrow.setOwner(owner);
        arrow.setPos(x, 64, 8);
        level.addFreshEntity(arrow);
        return arrow;
    }
}
