// Stand-in for Minecraft's LootPoolSingletonContainer: an entry with a weight, a quality and functions, that yields stacks itself.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;
    private final LootPoolEntry entry = new LootPoolEntry() {
        @Override
        public int getWeight(float luck) { return Math.max((int) Math.floor(weight + quality * luck), 0); }

        @Override
        public void createItemStack(Consumer<ItemStack> output, LootContext context) {
            LootPoolSingletonContainer.this.createItemStack(stack -> output.accept(compositeFunction.apply(stack, context)), context);
        }
    };

    protected LootPoolSingletonContainer(int weight, int quality, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        super(conditions);
        this.weight = weight;
        this.quality = quality;
        this.functions = functions;
        this.compositeFunction = (stack, context) -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            return stack;
        };
    }

    protected abstract void createItemStack(Consumer<ItemStack> output, LootContext context);

    /** Offers this entry when its conditions pass. */
    public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        if (!canRun(context)) return false;
        output.accept(entry);
        return true;
    }
}
