// Stand-in for Minecraft's LootPoolSingletonContainer: an entry that is itself one weighted choice, with its functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    protected final int weight;
    protected final int quality;
    protected final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;

    protected LootPoolSingletonContainer(int weight, int quality, List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions, List<LootItemFunction> functions) {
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

    @Override
    public boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        if (!canRun(context)) return false;
        output.accept(new LootPoolEntry() {
            @Override public int getWeight(float luck) { return Math.max((int) Math.floor(weight + quality * luck), 0); }
            @Override public void createItemStack(Consumer<ItemStack> out, LootContext ctx) {
                LootPoolSingletonContainer.this.createItemStack(stack -> out.accept(compositeFunction.apply(stack, ctx)), ctx);
            }
        });
        return true;
    }

    public abstract static class Builder<T extends Builder<T>> extends LootPoolEntryContainer.Builder<T> {
        protected int weight = 1;
        protected int quality;
        protected final List<LootItemFunction> functions = new ArrayList<>();

        public T setWeight(int weight) {
            this.weight = weight;
            return getThis();
        }

        public T setQuality(int quality) {
            this.quality = quality;
            return getThis();
        }

        public T apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return getThis();
        }
    }

    /** A builder for entries made from weight, quality, conditions and functions alone. */
    static Builder<?> simpleBuilder(EntryConstructor<? extends LootPoolSingletonContainer> constructor) {
        return new DummyBuilder(constructor);
    }

    static final class DummyBuilder extends Builder<DummyBuilder> {
        private final EntryConstructor<? extends LootPoolSingletonContainer> constructor;

        DummyBuilder(EntryConstructor<? extends LootPoolSingletonContainer> constructor) { this.constructor = constructor; }

        @Override protected DummyBuilder getThis() { return this; }

        @Override public LootPoolEntryContainer build() { return constructor.create(weight, quality, List.copyOf(conditions), List.copyOf(functions)); }
    }

    @FunctionalInterface
    interface EntryConstructor<E> {
        E create(int weight, int quality, List<net.minecraft.world.level.storage.loot.predicates.LootItemCondition> conditions, List<LootItemFunction> functions);
    }
}
