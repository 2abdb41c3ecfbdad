/*
 * Tests the Midnight Lafite and Sea in a Bottle curios against the host that is booted once for
 * the run. Each test spawns a fresh player wearing the travel diary plus the item, and sets an
 * aspect override through the journey API. It then measures the item by hitting a throwaway zombie
 * and reading the health it lost, or by reading the player's own health, food and effects.
 * Expected values come from the live AbyssItemsConfig and ThemeItemConfig, not fixed numbers. Each
 * test works at its own x position and discards what it spawned in a finally block. The smithing
 * test instead drives the host's own player through typed commands.
 */
package com.raltetra.abyss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Midnight Lafite and Sea in a Bottle, worn, with hits and effects dealt through the host. */
class AbyssItemsTest {
    /** The items' holders are bound when the host boots, before any test builds a stack. */
    @BeforeAll
    static void boot() throws Exception {
        TestHost.host();
    }

    /**
     * Spawns a named player at (x, 64, 8) and equips the diary in travel_diary, then the item in
     * the given slot; only the item's equip is asserted. One host tick follows before the player
     * is handed back, so tests start after the diary has been worn for a tick.
     */
    private static ServerPlayer wearer(String name, int x, String slot, ItemStack item) throws Exception {
        var host = TestHost.host();
        ServerPlayer player = new ServerPlayer(host.server(), host.server().overworld(), name);
        player.setPos(x, 64, 8);
        host.server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        assertTrue(CuriosApi.equip(player, slot, item));
        TestHost.act("tick 1");
        return player;
    }

    /**
     * Creates and adds a zombie at (x, 64, 8) in the overworld; callers own it and must discard
     * it.
     */
    private static Mob zombie(int x) throws Exception {
        var level = TestHost.host().server().overworld();
        Mob zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(x, 64, 8);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /**
     * Deals 5 of the given damage type, caused by attacker, to a new zombie and returns max health
     * minus current health. A plain hit reads 5, and a 50% bonus reads 7.5.
     */
    private static float loss(ServerPlayer attacker, ResourceKey<DamageType> type, int x) throws Exception {
        Mob zombie = zombie(x);
        zombie.hurt(TestHost.source(type, attacker), 5);
        zombie.discard();
        return zombie.getMaxHealth() - zombie.getHealth();
    }

    /**
     * Slot count of the player's "curio" stacks handler; orElseThrow fails the test if there is no
     * Curios inventory or no such slot type.
     */
    private static int curioSlots(ServerPlayer player) {
        return CuriosApi.getCuriosInventory(player).flatMap(i -> i.getStacksHandler("curio")).orElseThrow().getSlots();
    }

    @Test
    void midnightLafiteAtNightAddsItsDamageAndKeepsHungerAway() throws Exception {
        var server = TestHost.host().server();
        ServerPlayer player = wearer("Taster", 7300, "hands", new ItemStack(ModRegistry.MIDNIGHT_LAFITE.get()));
        try {
            TravailJourneyApi.setOverride(player, TravailAspect.ABYSS, JourneyOperations.Override.WITNESS);
            // The loop below runs only while the day time is under 18000, so the world is still
            // before night here and the Witness hit lands at its plain 5.
            assertEquals(5, loss(player, DamageTypes.GENERIC, 7302), 1e-4);
            while (server.overworld().getDayTime() % 24000 < 18000) server.tickServer();
            // At night the same 5 hit is scaled by 1 + witnessBonus; with a bonus of 0.5 that is
            // 7.5.
            assertEquals(5 * (1 + AbyssItemsConfig.get("witnessBonus")), loss(player, DamageTypes.GENERIC, 7302), 1e-4);
            // The effect command prints the result of adding hunger, and ": false" means the add
            // was refused; the next line checks that the player really has none.
            assertTrue(TestHost.act("effect " + player.getId() + " minecraft:hunger 10").contains(": false"));
            assertFalse(player.hasEffect(MobEffects.HUNGER));
        } finally {
            // Morning again, for the tests that follow.
            while (server.overworld().getDayTime() % 24000 >= 12000) server.tickServer();
            player.discard();
        }
    }

    @Test
    void midnightLafiteAddsItsLevelToAnInstantSaturationDrunk() throws Exception {
        ServerPlayer player = wearer("Drinker", 7350, "hands", new ItemStack(ModRegistry.MIDNIGHT_LAFITE.get()));
        try {
            // Under Flourishing Witness the Malice food reduction is out of the way.
            TravailJourneyApi.setOverride(player, TravailAspect.FLOURISHING, JourneyOperations.Override.WITNESS);
            // The potion's only contents are one custom Saturation effect at amplifier 0, lasting
            // 1 tick.
            ItemStack potion = new ItemStack(Items.POTION);
            potion.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY.withEffectAdded(new MobEffectInstance(MobEffects.SATURATION, 1)));
            player.setItemInHand(InteractionHand.MAIN_HAND, potion);
            // Food level 10 leaves room under the cap for the expected gain of 1 plus the Lafite's
            // level.
            player.getFoodData().setFoodLevel(10);
            // Drinking starts through the item's own use; the 32 ticks that follow let the drink
            // finish on the server.
            potion.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            TestHost.act("tick 32");
            // Saturation I feeds 1; with the Lafite's level it is Saturation II, which feeds 2.
            assertEquals(10 + 1 + AbyssItemsConfig.SATURATION.get(), player.getFoodData().getFoodLevel());
        } finally {
            player.discard();
        }
    }

    @Test
    void seaInABottleRaisesMagicAndHealingAddsSlotsAndTurnsHarmBack() throws Exception {
        ServerPlayer player = wearer("Diver", 7400, "curio", new ItemStack(ModRegistry.SEA_IN_A_BOTTLE.get()));
        Mob zombie = zombie(7402);
        try {
            var host = TestHost.host();
            // A player who was never spawned and wears nothing gives the base slot count. The
            // wearer must have exactly extraSlots more, so base 1 with 2 extra reads 3; the config
            // value is truncated to an int.
            ServerPlayer plain = new ServerPlayer(host.server(), host.server().overworld(), "Plain");
            assertEquals(curioSlots(plain) + (int) ThemeItemConfig.get("sea_in_a_bottle.extraSlots"), curioSlots(player));

            TravailJourneyApi.setOverride(player, TravailAspect.ABYSS, JourneyOperations.Override.WITNESS);
            // Under Abyss Witness a 5 magic hit rises by magicBonus, so 0.2 gives 6.
            assertEquals(5 * (1 + ThemeItemConfig.get("sea_in_a_bottle.magicBonus")), loss(player, DamageTypes.MAGIC, 7404), 1e-4);

            TravailJourneyApi.setOverride(player, TravailAspect.ABYSS, JourneyOperations.Override.MALICE);
            player.setHealth(10);
            player.heal(4);
            // Under Malice, healing 4 from 10 gives 10 + 4 × (1 + healingBonus); a bonus of 0.5
            // ends at 16.
            assertEquals(10 + 4 * (1 + ThemeItemConfig.get("sea_in_a_bottle.healingBonus")), player.getHealth(), 1e-4);
            // Poison given to the wearer with the zombie named as its source still reports
            // success, and the zombie ends up carrying Poison at the same amplifier 1.
            assertTrue(player.addEffect(new MobEffectInstance(MobEffects.POISON, 200, 1), zombie));
            assertEquals(1, zombie.getEffect(MobEffects.POISON).getAmplifier());
        } finally {
            zombie.discard();
            player.discard();
        }
    }

    @Test
    void theSmithingRecipeMakesSeaInABottle() throws Exception {
        // The host's own player is used, and every inventory slot is emptied first so held() sees
        // only what the table leaves.
        var inventory = TestHost.host().player().getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, ItemStack.EMPTY);
        TestHost.act("give minecraft:potion 1 minecraft:water");
        TestHost.act("give minecraft:heart_of_the_sea");
        TestHost.act("give the_long_travail:boundless_essence");
        String smithed = TestHost.act("smith minecraft:potion minecraft:heart_of_the_sea the_long_travail:boundless_essence");
        assertTrue(smithed.contains("smithed 1 the_long_travail:sea_in_a_bottle"), smithed);
        // All three inputs are used up, leaving just the result.
        assertEquals(List.of("1 the_long_travail:sea_in_a_bottle"), held(inventory));

        // A potion without water makes nothing, and the table gives the items back.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, ItemStack.EMPTY);
        TestHost.act("give minecraft:potion");
        TestHost.act("give minecraft:heart_of_the_sea");
        TestHost.act("give the_long_travail:boundless_essence");
        // Without water the host prints only "no recipe", and all three inputs are back in the
        // inventory as separate stacks.
        assertEquals("no recipe", TestHost.act("smith minecraft:potion minecraft:heart_of_the_sea the_long_travail:boundless_essence").trim());
        assertEquals(3, held(inventory).size());
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) inventory.setItem(slot, ItemStack.EMPTY);
    }

    /**
     * Lists the non-empty main-inventory stacks by toString, which reads as count then id, as in
     * "1 the_long_travail:sea_in_a_bottle".
     */
    private static List<String> held(net.minecraft.world.entity.player.Inventory inventory) {
        return inventory.items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::toString).toList();
    }
}
