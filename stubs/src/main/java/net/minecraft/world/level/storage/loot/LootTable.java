// Stand-in for Minecraft's LootTable: its pools and functions; NeoForge freezes a table once the server has loaded it.
package net.minecraft.world.level.storage.loot;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;
    private boolean isFrozen;

    public LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = pools;
        this.functions = functions;
        this.compositeFunction = compose(functions);
    }

    // The functions applied in turn.
    static BiFunction<ItemStack, LootContext, ItemStack> compose(List<LootItemFunction> functions) {
        return (stack, context) -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            return stack;
        };
    }

    public boolean isFrozen() { return isFrozen; }

    public void freeze() { isFrozen = true; }
}
