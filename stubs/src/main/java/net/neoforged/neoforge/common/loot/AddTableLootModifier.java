// Stand-in for NeoForge's AddTableLootModifier (neoforge:add_table): where its conditions pass, adds a roll of another table to the loot.
package net.neoforged.neoforge.common.loot;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** NeoForge's LootModifier base tests the conditions; the stand-in keeps them here. */
public record AddTableLootModifier(List<LootItemCondition> conditions, ResourceKey<LootTable> table) implements IGlobalLootModifier {
    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        if (conditions.stream().allMatch(condition -> condition.test(context))) context.table(table).getRandomItemsRaw(context, generatedLoot::add);
        return generatedLoot;
    }
}
