/*
 * Uses Underground Velvet straight through Item.use on a spawned diary wearer, once under each
 * override. Under Witness, one velvet is spent and a cooldown starts. The player gains 15 levels
 * and 8 of a single ore or ingot. Under Malice, the mineshaft chance is forced to 1 and the city
 * chance to 0. The base 8 then comes with four single rolls of the mineshaft table and no levels.
 * The tag helper lists the members of a common "c" item tag, so the reward check does not rest on
 * one fixed item.
 */
package com.raltetra.valley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.registry.ModRegistry;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class UndergroundVelvetTest {
    /**
     * getTagOrEmpty gives an empty set for an unknown tag, so a missing tag yields an empty list
     * and contains() is false.
     */
    private static List<Item> tag(String path) {
        var items = new java.util.ArrayList<Item>();
        BuiltInRegistries.ITEM.getTagOrEmpty(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path)))
                .forEach(holder -> items.add(holder.value()));
        return items;
    }

    @Test
    void underWitnessItGivesEightOresOrIngotsAndFifteenLevels() throws Exception {
        var server = TestHost.host().server();
        var level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Miner");
        player.setPos(7500, 64, 8);
        level.addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.tick(1);
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.WITNESS);
        // A stack of two shows that only one is spent: exactly one must remain after the use.
        ItemStack velvet = new ItemStack(ModRegistry.UNDERGROUND_VELVET.get(), 2);
        player.getInventory().setItem(0, velvet);
        // Selecting slot 0 makes the velvet the main-hand item that use reads.
        player.getInventory().selected = 0;
        try {
            // Calling the item's use directly skips the interaction manager, so only the item's
            // own logic runs.
            var result = velvet.getItem().use(level, player, InteractionHand.MAIN_HAND);

            assertEquals(InteractionResult.CONSUME, result.getResult());
            assertEquals(1, velvet.getCount());
            assertTrue(player.getCooldowns().isOnCooldown(ModRegistry.UNDERGROUND_VELVET.get()));
            assertEquals(15, player.experienceLevel);
            // The reward is read from slot 1 because slot 0 still holds the remaining velvet, so
            // the first empty slot is 1.
            ItemStack reward = player.getInventory().getItem(1);
            assertEquals(8, reward.getCount());
            // reward.toString() is the failure message, which shows the item actually given.
            assertTrue(tag("ores").contains(reward.getItem()) || tag("ingots").contains(reward.getItem()), reward.toString());
        } finally {
            player.discard();
        }
    }

    @Test
    void underMaliceTheMineshaftTableAddsFourSingleItems() throws Exception {
        var server = TestHost.host().server();
        var level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Prospector");
        player.setPos(7600, 64, 8);
        level.addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        TestHost.tick(1);
        TravailJourneyApi.setOverride(player, TravailAspect.DEEP_VALLEY, JourneyOperations.Override.MALICE);
        ItemStack velvet = new ItemStack(ModRegistry.UNDERGROUND_VELVET.get());
        player.getInventory().setItem(0, velvet);
        player.getInventory().selected = 0;
        // Both chances are read before being changed, so the finally block can restore them.
        var mine = DeepValleyItemsConfig.VALUES.get("underground_velvet.mineshaftChance");
        var city = DeepValleyItemsConfig.VALUES.get("underground_velvet.cityChance");
        double chance = mine.get(), cityChance = city.get();
        // The ancient city's share is switched off too, else it takes 1 in 11 rolls.
        mine.set(1.0);
        city.set(0.0);
        try {
            // The only velvet is spent here, which empties slot 0, so the count below covers
            // rewards alone.
            assertEquals(InteractionResult.CONSUME, velvet.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult());
            // The base reward (8) and four single rolls of the table, whose only item is iron.
            int iron = 0, total = 0;
            // Every slot is summed because the base reward and the table rolls may land in
            // separate slots or merge.
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                total += stack.getCount();
                if (stack.getItem() == BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("iron_ingot"))) iron += stack.getCount();
            }
            // 8 from the base reward + 4 single rolls = 12.
            assertEquals(12, total);
            // The check is at least 4, not exactly 4, because the base reward may itself be iron.
            assertTrue(iron >= 4);
            // The player started at level 0, so a Malice use grants no levels.
            assertEquals(0, player.experienceLevel);
        } finally {
            mine.set(chance);
            city.set(cityChance);
            player.discard();
        }
    }
}
