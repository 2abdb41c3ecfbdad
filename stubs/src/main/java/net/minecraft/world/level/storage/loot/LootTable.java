// Stand-in for Minecraft's LootTable (with NeoForge's id and named pools): rolls each pool, then its functions.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.neoforged.neoforge.common.CommonHooks;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of(), List.of());

    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;
    private ResourceLocation lootTableId;

    public LootTable(List<LootPool> pools, List<LootItemFunction> functions) {
        this.pools = new ArrayList<>(pools);
        this.functions = functions;
        this.compositeFunction = (stack, context) -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            return stack;
        };
    }

    public ResourceLocation getLootTableId() { return lootTableId; }

    /** NeoForge sets the id once, when the table is loaded. */
    public void setLootTableId(ResourceLocation id) {
        if (lootTableId != null) throw new IllegalStateException("Loot table id already set: " + lootTableId);
        lootTableId = id;
    }

    private boolean frozen;

    /** NeoForge freezes a loaded table once its load event is done; its pools no longer change. */
    public void freeze() { frozen = true; }

    public boolean isFrozen() { return frozen; }

    public LootPool getPool(String name) {
        return pools.stream().filter(pool -> name.equals(pool.getName())).findFirst().orElse(null);
    }

    public void addPool(LootPool pool) {
        if (frozen) throw new IllegalStateException("Loot table is frozen: " + lootTableId);
        if (pool.getName() != null && getPool(pool.getName()) != null) throw new IllegalStateException("Duplicate pool name: " + pool.getName());
        pools.add(pool);
    }

    public LootPool removePool(String name) {
        if (frozen) throw new IllegalStateException("Loot table is frozen: " + lootTableId);
        LootPool pool = getPool(name);
        pools.remove(pool);
        return pool;
    }

    /** Rolls every pool; the stacks go to the output as rolled, after the table's functions. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {
        Consumer<ItemStack> decorated = stack -> output.accept(compositeFunction.apply(stack, context));
        for (LootPool pool : pools) pool.addRandomItems(decorated, context);
    }

    /** The stacks of one roll of the table, then NeoForge's global loot modifiers. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        getRandomItemsRaw(context, stack -> { if (!stack.isEmpty()) items.add(stack); });
        return CommonHooks.modifyLoot(getLootTableId(), items, context);
    }

    // Used by the Deep Valley part (block drops).
    /** One roll with the level's random source. */
    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(new LootContext.Builder(params).create(java.util.Optional.empty()));
    }
}
