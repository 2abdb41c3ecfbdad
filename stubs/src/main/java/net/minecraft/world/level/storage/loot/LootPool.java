// Stand-in for Minecraft's LootPool: its entries, conditions and functions.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class LootPool {
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final Predicate<LootContext> compositeCondition;
    private final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;

    public LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        this.entries = entries;
        this.conditions = conditions;
        this.compositeCondition = context -> conditions.stream().allMatch(condition -> condition.test(context));
        this.functions = functions;
        this.compositeFunction = LootTable.compose(functions);
    }
}
