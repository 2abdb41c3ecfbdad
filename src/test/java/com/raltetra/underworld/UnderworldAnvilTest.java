/*
 * Checks the anvil's level limit under the Underworld witness, using the journey tests' player
 * helpers. A 42-level combination of two worked swords is refused to a plain diary wearer but goes
 * through for a witnessed one, who pays 20 levels.
 */
package com.raltetra.underworld;

import static com.raltetra.underworld.UnderworldJobsTest.diaryWearer;
import static com.raltetra.underworld.UnderworldJobsTest.witness;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

/**
 * The Underworld's anvil, in a host started without Apotheosis (surefire's without-apotheosis run,
 * -Dstandin.without=apotheosis): there this mod's AnvilLevelLimitMixin applies.
 */
class UnderworldAnvilTest {
    /** Puts a worked sword in each anvil input by clicks, as a player does, and returns the result slot. */
    private static ItemStack anvilResult(ServerPlayer player) throws Exception {
        // Enchantments are looked up in the server's registries, which hold the data-driven Smite
        // entry.
        var smite = TestHost.host().server().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SMITE);
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new AnvilMenu(id, inventory), Component.literal("anvil")));
        for (int input = 0; input < 2; input++) {
            ItemStack sword = new ItemStack(Items.IRON_SWORD);
            sword.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(smite, 1)));
            sword.set(DataComponents.REPAIR_COST, 20);
            player.getInventory().setItem(0, sword);
            // Hotbar slot 0 is menu slot 30.
            player.containerMenu.clicked(30, 0, ClickType.PICKUP, player);
            // The carried sword goes into anvil slot 0 on the first pass, slot 1 on the second.
            player.containerMenu.clicked(input, 0, ClickType.PICKUP, player);
        }
        // Slot 2 is the anvil's output; it is empty when the operation is refused.
        return player.containerMenu.getSlot(2).getItem();
    }

    @Test
    void anAnvilOperationOfFortyLevelsGoesThroughOnlyWithTheUnderworldWitness() throws Exception {
        ServerPlayer plain = diaryWearer("Smith", 380);
        ServerPlayer witnessed = diaryWearer("Master", 382);
        // Only the second player gets the witness; the first stays under Malice alone.
        witness(witnessed);
        try {
            assertFalse(ModList.get().isLoaded("apotheosis"));
            // Prior work 20 + 20 and Smite II: 42 levels.
            assertTrue(anvilResult(plain).isEmpty());
            ItemStack result = anvilResult(witnessed);
            assertFalse(result.isEmpty());
            // 50 levels covers the charge, and taking the result is what charges it.
            witnessed.experienceLevel = 50;
            witnessed.containerMenu.clicked(2, 0, ClickType.PICKUP, witnessed);
            // The Witness' cost cap: 20 levels.
            assertEquals(30, witnessed.experienceLevel);
        } finally {
            plain.discard();
            witnessed.discard();
        }
    }
}
