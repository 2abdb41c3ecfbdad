/*
 * Runs the Underworld's items on the live test host and checks their numbers. These cover Malice's
 * damage halving and level cap, the witness's fortune, looting and extra curio slots, each relic's
 * damage rule, and soul counting on kills. Loot table changes and their config, the cursed book
 * ingredient, environment clearing and the grave ledger are covered too. Helpers spawn mobs at z
 * 80 beside a diary wearer made at the same z, and grant the witness through the API. Most
 * attackers get a base attack damage of 10 so damage checks are exact. Tests that change shared
 * config put the old value back in finally.
 */
package com.raltetra.underworld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.combat.DirectStrikeDamage;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.JourneyState;
import com.raltetra.registry.ModRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import com.raltetra.loot.MaterialLoot;
import com.raltetra.loot.UnifiedLoot;
import com.raltetra.loot.UnifiedLootConfig;
import com.electronwill.nightconfig.core.Config;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import com.google.gson.JsonParser;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.functions.ApplyBonusCount;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Underworld's items as the host runs them: hits through hurt, kills settled at the end of the tick. */
class UnderworldJobsTest {
    private static Mob zombie(int x) throws Exception {
        return mob(EntityType.ZOMBIE, x);
    }

    /**
     * Creates the mob at the given x, y 64 and z 80, and adds it to the overworld; callers pass an
     * x a few blocks from their player's.
     */
    private static Mob mob(EntityType<Mob> type, int x) throws Exception {
        var level = TestHost.host().server().overworld();
        Mob mob = type.create(level);
        mob.setPos(x, 64, 80);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A player wearing the diary, its journey drawn: every aspect under Malice. */
    static ServerPlayer diaryWearer(String name, int x) throws Exception {
        // The z of 80 is the row the mob helper uses.
        return TestHost.diaryWearer(name, x, 80);
    }

    static void witness(ServerPlayer player) {
        // The witness is keyed by the diary's journey identity for the Underworld aspect; the
        // assertion fails the calling test if the grant changes nothing.
        var key = JourneyState.identity(TravailCurios.stack(player), TravailAspect.UNDERWORLD);
        assertTrue(TravailJourneyApi.grantWitness(player, key, ResourceLocation.fromNamespaceAndPath("example", "source")).changed());
    }

    @Test
    void maliceHalvesHitsAndCapsLevelsWhileWitnessRaisesFortuneAndLooting() throws Exception {
        ServerPlayer player = diaryWearer("Ferryman", 740);
        // A base of 10 makes the damage checks below exact.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        Mob target = zombie(742);
        // A fortune roll that adds one item a level, on a block the player breaks.
        var fortune = ApplyBonusCount.read(JsonParser.parseString("{\"enchantment\": \"minecraft:fortune\", "
                + "\"formula\": \"binomial_with_bonus_count\", \"parameters\": {\"extra\": 0, \"probability\": 1}}").getAsJsonObject());
        // A block context with an empty tool, so a change in the fortune roll comes from the
        // witness, not from an enchanted tool.
        var block = new LootParams.Builder(player.serverLevel()).withParameter(LootContextParams.BLOCK_STATE, Blocks.MAGMA_BLOCK.defaultBlockState())
                .withParameter(LootContextParams.ORIGIN, player.position()).withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                .withParameter(LootContextParams.THIS_ENTITY, player).create(LootContextParamSets.BLOCK);
        // The damage reduction setting runs at its default inside this block.
        TestHost.atDefaults(List.of(TravailConfig.UNDERWORLD.underworldDamageReduction()), () -> {
            player.attack(target);
            // 10 through armour 2, halved.
            assertEquals(20 - 5 * 0.984F, target.getHealth(), 1e-3);
            player.experienceLevel = 100;
            // One tick lets the level cap act: 100 comes down to 60 under Malice.
            TestHost.tick(1);
            assertEquals(60, player.experienceLevel);
            // With extra 0 and probability 1 the roll adds exactly one item per fortune level, so
            // a count of 1 means no fortune.
            assertEquals(1, fortune.apply(new ItemStack(Items.DIAMOND), new LootContext.Builder(block).create(Optional.empty())).getCount());
            witness(player);
            player.experienceLevel = 100;
            TestHost.tick(1);
            // With the witness the cap is gone and 100 stays.
            assertEquals(100, player.experienceLevel);
            // 7 is the base item plus six fortune levels.
            assertEquals(7, fortune.apply(new ItemStack(Items.DIAMOND), new LootContext.Builder(block).create(Optional.empty())).getCount());
            // A cow drops at most two leather without looting; ten kills with six levels of it drop more.
            List<Entity> before = new ArrayList<>();
            // Entities present before the kills are recorded so only new leather drops are
            // counted.
            player.serverLevel().getAllEntities().forEach(before::add);
            // Each cow takes 100 as a player attack, enough to kill it and make it drop loot.
            for (int i = 0; i < 10; i++) mob(EntityType.COW, 744).hurt(TestHost.source(DamageTypes.PLAYER_ATTACK, player), 100);
            List<ItemEntity> drops = new ArrayList<>();
            for (Entity entity : player.serverLevel().getAllEntities())
                if (!before.contains(entity) && entity instanceof ItemEntity item && item.getItem().is(Items.LEATHER)) drops.add(item);
            // The counted drops are removed so they don't stay in the shared level.
            drops.forEach(Entity::discard);
            // Ten kills give at most 20 leather without looting, so more than 20 shows the
            // looting.
            assertTrue(drops.stream().mapToInt(item -> item.getItem().getCount()).sum() > 20);
        });
        player.discard();
        target.discard();
    }

    @Test
    void kagotsurubeConvertsUnderMaliceWithersAndAddsThePhysicalBonusUnderWitness() throws Exception {
        ServerPlayer player = diaryWearer("Belted", 100);
        CuriosApi.equip(player, "belt", new ItemStack(ModRegistry.KAGOTSURUBE.get()));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        Mob target = zombie(102);
        // Records the damage type of each hit the target takes, from the post-damage event.
        List<ResourceKey<DamageType>> landed = new ArrayList<>();
        Consumer<LivingDamageEvent.Post> listener = event -> {
            // Only the target's hits are kept, so damage to anything else on the shared bus is
            // ignored.
            if (event.getEntity() == target) landed.add(event.getSource().typeHolder().unwrapKey().orElseThrow());
        };
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, listener);
        try {
            player.attack(target);
            // Malice: the player's hit lands as a direct strike and withers the target.
            assertEquals(List.of(DirectStrikeDamage.TYPE), landed);
            assertNotNull(target.getEffect(MobEffects.WITHER));
            // The strike keeps the hurt cooldown of the hit it replaces: a second swing right away
            // lands nothing.
            player.attack(target);
            assertEquals(List.of(DirectStrikeDamage.TYPE), landed);

            witness(player);
            Mob other = zombie(104);
            // A fresh zombie, so no hurt cooldown from the earlier hits is in the way.
            player.attack(other);
            // Witness: 10 with the 0.1 physical bonus, then armour 2 keeps 0.984.
            assertEquals(20 - 11 * 0.984F, other.getHealth(), 1e-3);
        } finally {
            player.discard();
        }
    }

    @Test
    void theBannerCountsAKillAndTheDemonKingBurnsHealsAndGuards() throws Exception {
        ServerPlayer player = diaryWearer("Relics", 200);
        ItemStack banner = new ItemStack(ModRegistry.SOUL_BANNER.get());
        CuriosApi.equip(player, "charm", banner);
        CuriosApi.equip(player, "bracelet", new ItemStack(ModRegistry.DEMON_KING.get()));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        // The banner's critical chance per soul is saved here and restored in finally, since the
        // test sets it to 0.
        double critical = UnderworldItemsConfig.RELICS.get("banner.maliceCriticalPerSoul").get();
        try {
            Mob victim = zombie(202);
            victim.hurt(TestHost.source(DamageTypes.PLAYER_ATTACK, player), 100);
            // One tick passes before the soul count is read.
            TestHost.tick(1);
            assertEquals(1, UnderworldRelics.souls(UnderworldRelics.soulBanner(player)));

            // Starts the player at 10 health so the heal from the hit can be measured.
            player.setHealth(10);
            // The banner's soul gives Malice a critical chance; none here, so the hit is exact.
            UnderworldItemsConfig.RELICS.get("banner.maliceCriticalPerSoul").set(0.0);
            Mob burning = zombie(204);
            burning.igniteForSeconds(10);
            player.attack(burning);
            // Malice: +0.3 on a burning target, armour keeps 0.984; a fifth of the loss heals the wearer.
            float loss = 13 * 0.984F;
            // 10 with +0.3 is 13; through armour that is 12.792, leaving 7.208.
            assertEquals(20 - loss, burning.getHealth(), 1e-3);
            // A fifth of 12.792 is about 2.558, so the player ends near 12.558.
            assertEquals(10 + loss * 0.2F, player.getHealth(), 1e-3);

            player.setHealth(20);
            player.hurt(TestHost.source(DamageTypes.MOB_ATTACK, zombie(206)), 10);
            // An undead attacker's hit keeps 0.7.
            assertEquals(13, player.getHealth(), 1e-3);
        } finally {
            UnderworldItemsConfig.RELICS.get("banner.maliceCriticalPerSoul").set(critical);
            player.discard();
        }
    }

    @Test
    void aVictimEarnsOneSoulHoweverOftenItsDeathIsPostedAndACancelledDeathNone() throws Exception {
        ServerPlayer player = diaryWearer("Reaper", 250);
        CuriosApi.equip(player, "charm", new ItemStack(ModRegistry.SOUL_BANNER.get()));
        try {
            Mob victim = zombie(252);
            victim.hurt(TestHost.source(DamageTypes.PLAYER_ATTACK, player), 100);
            // Posting the death again for the same victim, here and after the tick, must not add a
            // second soul.
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, TestHost.source(DamageTypes.PLAYER_ATTACK, player)));
            TestHost.tick(1);
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, TestHost.source(DamageTypes.PLAYER_ATTACK, player)));
            TestHost.tick(1);
            assertEquals(1, UnderworldRelics.souls(UnderworldRelics.soulBanner(player)));
            Mob spared = zombie(254);
            // A zombie at 0 health whose death event the listener below cancels.
            spared.setHealth(0);
            LivingDeathEvent death = new LivingDeathEvent(spared, TestHost.source(DamageTypes.PLAYER_ATTACK, player));
            // Cancels only the spared zombie's death, so other deaths on the shared bus go on.
            NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> { if (event.getEntity() == spared) event.setCanceled(true); });
            NeoForge.EVENT_BUS.post(death);
            TestHost.tick(1);
            // Still one: the cancelled death gave no soul.
            assertEquals(1, UnderworldRelics.souls(UnderworldRelics.soulBanner(player)));
        } finally {
            player.discard();
        }
    }

    @Test
    void theRingAddsItsWitherBonusWithoutTheWitness() throws Exception {
        ServerPlayer player = diaryWearer("Ringed", 300);
        CuriosApi.equip(player, "ring", new ItemStack(ModRegistry.THOUSAND_YEARS.get()));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10);
        try {
            Mob target = zombie(302);
            // Amplifier 1 is Wither II.
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, 200, 1));
            player.attack(target);
            // Wither II at 0.2 a level: +0.4, then armour 2 keeps 0.984.
            assertEquals(20 - 14 * 0.984F, target.getHealth(), 1e-3);
        } finally {
            player.discard();
        }
    }

    @Test
    void theRingWithTheWitnessLetsSmiteHitAnyTarget() throws Exception {
        ServerPlayer player = diaryWearer("Sighted", 350);
        CuriosApi.equip(player, "ring", new ItemStack(ModRegistry.THOUSAND_YEARS.get()));
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        var smite = TestHost.host().server().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SMITE);
        // Smite II on the sword; Smite counts only against undead targets unless something widens
        // it.
        sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(smite, 2)));
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        try {
            Mob cow = mob(EntityType.COW, 352);
            player.attack(cow);
            // Without the witness a cow is no undead: the attack damage of 1 alone.
            assertEquals(9, cow.getHealth(), 1e-3);
            witness(player);
            Mob seen = mob(EntityType.COW, 354);
            // 10 less 1 and the 5 from Smite leaves 4.
            player.attack(seen);
            // With it, Smite II adds 5.
            assertEquals(4, seen.getHealth(), 1e-3);
        } finally {
            player.discard();
        }
    }

    @Test
    void theWitnessGrantsItsCurioSlotsAtOnceAndAResetTakesThemAway() throws Exception {
        ServerPlayer player = diaryWearer("Collector", 380);
        try {
            // The handler for the curio slot type; its size is read before and after the grant.
            var slots = CuriosApi.getCuriosInventory(player).orElseThrow().getStacksHandler("curio").orElseThrow();
            int base = slots.getSlots();
            witness(player);
            // The witness adds its configured extra slots at once, with no tick between.
            assertEquals(base + TravailConfig.UNDERWORLD_EXTRA_CURIO_SLOTS.get(), slots.getSlots());
            // Resetting the aspect reports a change and takes the slots away again.
            assertTrue(TravailJourneyApi.resetAspect(player, TravailAspect.UNDERWORLD).changed());
            assertEquals(base, slots.getSlots());
        } finally {
            player.discard();
        }
    }

    @Test
    void aChestTableGetsTheUnifiedDrawAndTheMaterialRoll() throws Exception {
        // The loot command's output for the desert pyramid table includes an iron sword.
        assertTrue(TestHost.act("loot minecraft:chests/desert_pyramid").contains("minecraft:iron_sword"));
        var server = TestHost.host().server();
        var tables = server.reloadableRegistries();
        LootTable table = tables.getLootTable(ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.withDefaultNamespace("chests/desert_pyramid")));
        // Both added pools are present on the loaded table, under their own pool names.
        assertNotNull(table.getPool(UnifiedLoot.POOL));
        assertNotNull(table.getPool(MaterialLoot.POOL));
        // The draw comes at 0.2 and all six theme items of the defaults are registered at weight 3, so a roll gives
        // the Holy Fool once in 30: rolled until it comes, 2000 rolls miss it about once in 10^29, and a seeded
        // random makes every run the same.
        var context = new LootContext(new LootParams(server.overworld(), 0), RandomSource.create(30), tables::getLootTable);
        // Counts rolls that miss the Holy Fool; the loop stops at the first hit or at 2000.
        int rolls = 0;
        while (rolls < 2000 && table.getRandomItems(context).stream().noneMatch(stack -> stack.is(ModRegistry.HOLY_FOOL.get()))) rolls++;
        assertTrue(rolls < 2000, "no Holy Fool in 2000 rolls");
    }

    @Test
    void aChestTableWhoseChanceIsNoNumberKeepsTheLastGoodTables() throws Exception {
        TestHost.host();
        // The mod's general config file, rewritten in place and restored in finally.
        var general = FMLPaths.CONFIGDIR.get().resolve("the_long_travail").resolve("general.toml");
        String saved = Files.readString(general);
        try {
            // The table's section header followed by its chance key; replacing the 0.2 after it
            // with a quoted string makes the chance no number.
            String table = "[loot.tables.\"minecraft:chests/desert_pyramid\"]\n    chance = ";
            reload(general, saved.replace(table + "0.2", table + "\"abc\""));
            // The chest tables are parsed when the loot tables next load; a chance that is no number would break them.
            Config kept = UnifiedLootConfig.TABLES.get().get(List.of("minecraft:chests/desert_pyramid"));
            // The table config still holds 0.2 from the last good file.
            assertEquals(0.2, ((Number) kept.get("chance")).doubleValue());
        } finally {
            // The saved text is written back so later tests see the original tables.
            reload(general, saved);
        }
    }

    /** Writes the file and waits until the mod has read it back. */
    private static void reload(Path file, String text) throws Exception {
        // The current tables object; a new one appears once the file has been read back.
        Object before = UnifiedLootConfig.TABLES.get();
        Files.writeString(file, text);
        // Polls every 50 ms up to 100 times, about five seconds, and returns even if the tables
        // never change.
        for (int wait = 0; wait < 100 && UnifiedLootConfig.TABLES.get() == before; wait++) Thread.sleep(50);
    }

    @Test
    void aGlobalLootModifierChangesArchaeologyLootOnlyWithoutTheProtection() throws Exception {
        // The test data pack's modifier adds a roll of chests/desert_pyramid (an iron sword) to archaeology/desert_pyramid.
        assertFalse(TestHost.act("loot minecraft:archaeology/desert_pyramid").contains("minecraft:iron_sword"));
        // With the protection off the modifier reaches the archaeology table; the finally block
        // turns it back on.
        TravailConfig.PROTECT_ARCHAEOLOGY_LOOT.set(false);
        try {
            assertTrue(TestHost.act("loot minecraft:archaeology/desert_pyramid").contains("minecraft:iron_sword"));
        } finally {
            TravailConfig.PROTECT_ARCHAEOLOGY_LOOT.set(true);
        }
    }

    @Test
    void theCursedBookIngredientIsRegisteredAndTakesOnlyACursedBook() throws Exception {
        var enchantments = TestHost.host().server().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // The lookup given to the ingredient returns empty for any tag.
        var ingredient = new CursedBookIngredient(tag -> Optional.empty());
        assertTrue(NeoForgeRegistries.INGREDIENT_TYPES.containsKey(ResourceLocation.fromNamespaceAndPath("the_long_travail", "cursed_book")));
        assertNotNull(ingredient.getType());
        var binding = new EnchantmentInstance(enchantments.getHolderOrThrow(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("binding_curse"))), 1);
        // An enchanted book holding a curse passes.
        assertTrue(ingredient.test(EnchantedBookItem.createForEnchantment(binding)));
        // A book with a non-curse enchantment fails.
        assertFalse(ingredient.test(EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantments.getHolderOrThrow(Enchantments.SMITE), 1))));
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(binding.enchantment(), 1)));
        // A sword with the same curse also fails, so only a book counts.
        assertFalse(ingredient.test(sword));
    }

    @Test
    void underworldMaliceClearsABuffOnItsIntervalInAHeatHazard() throws Exception {
        ServerPlayer player = diaryWearer("Scorched", 400);
        // The configured interval is saved and put back in finally.
        double interval = TravailConfig.UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS.get();
        // One second is 20 ticks, so the clear falls within the 25 ticks run below.
        TravailConfig.UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS.set(1.0);
        try {
            player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 2000, 0));
            // Burning puts the player in a heat hazard.
            player.igniteForSeconds(100);
            TestHost.tick(10);
            // Ten ticks are short of the interval, so the buff remains.
            assertTrue(player.hasEffect(MobEffects.MOVEMENT_SPEED));
            TestHost.tick(15);
            // By 25 ticks the interval has passed and the buff is cleared.
            assertFalse(player.hasEffect(MobEffects.MOVEMENT_SPEED));
        } finally {
            TravailConfig.UNDERWORLD_ENVIRONMENT_CLEAR_INTERVAL_SECONDS.set(interval);
            player.discard();
        }
    }

    @Test
    void theLedgerKeepsItsGravesThroughASaveAndAReload() throws Exception {
        var server = TestHost.host().server();
        UnderworldLedger ledger = UnderworldLedger.get(server);
        // A grave entry in the form the ledger holds it.
        ledger.graves.add("minecraft:overworld|42");
        // Marked dirty so the save writes the ledger out.
        ledger.setDirty();
        // The save command writes the level's data to disk.
        TestHost.act("save");
        // A restarted server reads the ledger from the world's data folder.
        UnderworldLedger reloaded = new DimensionDataStorage(FMLPaths.GAMEDIR.get().resolve("world/data"), server.registryAccess())
                .computeIfAbsent(new net.minecraft.world.level.saveddata.SavedData.Factory<>(UnderworldLedger::new,
                        (tag, registries) -> UnderworldLedger.load(tag)), "travail_underworld_ledger");
        // A fresh storage over world/data reads the saved file back, grave included.
        assertTrue(reloaded.graves.contains("minecraft:overworld|42"));
    }
}
