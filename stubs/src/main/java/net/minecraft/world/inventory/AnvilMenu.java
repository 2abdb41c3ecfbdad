// Stand-in for Minecraft's AnvilMenu: combines the enchantments of two like items and renames, at a level cost that adds the inputs' prior work penalty; an operation of 40 levels or more is too expensive outside creative.
package net.minecraft.world.inventory;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public class AnvilMenu extends ItemCombinerMenu {
    private final DataSlot cost = DataSlot.standalone();
    private String itemName;

    public AnvilMenu(int containerId, Inventory inventory) {
        super(MenuType.ANVIL, containerId, inventory);
        addDataSlot(cost);
    }

    @Override
    protected boolean mayPickup(Player taker, boolean hasStack) {
        return (taker.getAbilities().instabuild || taker.experienceLevel >= cost.get()) && cost.get() > 0;
    }

    @Override
    protected void onTake(Player taker, ItemStack stack) {
        // Minecraft may also damage the anvil block on each use, but this stub never does.
        if (!taker.getAbilities().instabuild) taker.giveExperienceLevels(-cost.get());
        inputSlots.setItem(0, ItemStack.EMPTY);
        inputSlots.setItem(1, ItemStack.EMPTY);
        cost.set(0);
    }

    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        cost.set(1);
        if (left.isEmpty()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
            return;
        }
        ItemStack result = left.copy();
        int operations = 0;
        long penalty = (long) left.getOrDefault(DataComponents.REPAIR_COST, 0) + right.getOrDefault(DataComponents.REPAIR_COST, 0);
        int renaming = 0;
        if (!right.isEmpty()) {
            // Minecraft also takes enchanted books and repair materials here and restores
            // durability, but this stub accepts only the same item.
            if (!right.is(left.getItem())) {
                resultSlots.setItem(0, ItemStack.EMPTY);
                cost.set(0);
                return;
            }
            // Equal levels rise by one, otherwise the higher stays; each resulting level costs one.
            Map<Holder<Enchantment>, Integer> levels = new HashMap<>(result.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels());
            for (var entry : right.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels().entrySet()) {
                int current = levels.getOrDefault(entry.getKey(), 0);
                // This stub has no max-level or compatibility check, and each level costs one,
                // where Minecraft weighs each enchantment's own anvil cost.
                int level = current == entry.getValue() ? current + 1 : Math.max(current, entry.getValue());
                levels.put(entry.getKey(), level);
                operations += level;
            }
            result.set(DataComponents.ENCHANTMENTS, new ItemEnchantments(levels));
        }
        if (itemName != null && !itemName.isBlank() && !itemName.equals(result.getHoverName().getString())) {
            renaming = 1;
            operations += renaming;
            result.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
        }
        cost.set((int) Math.min(penalty + operations, Integer.MAX_VALUE));
        if (operations <= 0) result = ItemStack.EMPTY;
        // A rename alone is never too expensive.
        if (renaming == operations && renaming > 0 && cost.get() >= 40) cost.set(39);
        if (cost.get() >= 40 && !player.getAbilities().instabuild) result = ItemStack.EMPTY;
        if (!result.isEmpty()) {
            int work = Math.max(left.getOrDefault(DataComponents.REPAIR_COST, 0), right.getOrDefault(DataComponents.REPAIR_COST, 0));
            result.set(DataComponents.REPAIR_COST, (int) Math.min((long) work * 2 + 1, Integer.MAX_VALUE));
        }
        resultSlots.setItem(0, result);
        broadcastChanges();
    }

    public boolean setItemName(String name) {
        // Minecraft rejects names over 50 characters and returns false, but this stub accepts any
        // name.
        itemName = name;
        createResult();
        return true;
    }

    public int getCost() { return cost.get(); }
}
