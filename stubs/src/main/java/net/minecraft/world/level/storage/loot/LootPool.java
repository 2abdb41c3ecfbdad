// Stand-in for Minecraft's LootPool (with NeoForge's name): rolls its entries by weight, as many times as its rolls say, when its conditions pass.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final Predicate<LootContext> compositeCondition;
    private final List<LootItemFunction> functions;
    private final BiFunction<ItemStack, LootContext, ItemStack> compositeFunction;
    private final NumberProvider rolls;
    private final NumberProvider bonusRolls;

    LootPool(String name, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions,
             NumberProvider rolls, NumberProvider bonusRolls) {
        this.name = name;
        this.entries = entries;
        this.conditions = conditions;
        this.compositeCondition = context -> conditions.stream().allMatch(condition -> condition.test(context));
        this.functions = functions;
        this.compositeFunction = (stack, context) -> {
            for (LootItemFunction function : functions) stack = function.apply(stack, context);
            return stack;
        };
        this.rolls = rolls;
        this.bonusRolls = bonusRolls;
    }

    public String getName() { return name; }
    public NumberProvider getRolls() { return rolls; }
    public NumberProvider getBonusRolls() { return bonusRolls; }

    /** Each roll picks one of the expanded choices by weight. */
    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (!compositeCondition.test(context)) return;
        Consumer<ItemStack> decorated = stack -> output.accept(compositeFunction.apply(stack, context));
        int times = rolls.getInt(context) + (int) Math.floor(bonusRolls.getFloat(context) * context.getLuck());
        for (int i = 0; i < times; i++) {
            List<LootPoolEntry> choices = new ArrayList<>();
            int total = 0;
            for (LootPoolEntryContainer entry : entries) {
                List<LootPoolEntry> expanded = new ArrayList<>();
                entry.expand(context, expanded::add);
                for (LootPoolEntry choice : expanded) {
                    if (choice.getWeight(context.getLuck()) > 0) {
                        choices.add(choice);
                        total += choice.getWeight(context.getLuck());
                    }
                }
            }
            if (total == 0) continue;
            // This stub draws from the random source even when only one choice is left. Minecraft
            // hands that single choice its stack without a draw, so rolls here can use more random
            // numbers than Minecraft's.
            int pick = context.getRandom().nextInt(total);
            for (LootPoolEntry choice : choices) {
                pick -= choice.getWeight(context.getLuck());
                if (pick < 0) {
                    choice.createItemStack(decorated, context);
                    break;
                }
            }
        }
    }

    public static Builder lootPool() { return new Builder(); }

    public static class Builder {
        private String name;
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private NumberProvider rolls = ConstantValue.exactly(1);
        private NumberProvider bonusRolls = ConstantValue.exactly(0);

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder setRolls(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder setBonusRolls(NumberProvider bonusRolls) {
            this.bonusRolls = bonusRolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        /** Host side: an entry read from data. */
        public Builder add(LootPoolEntryContainer entry) {
            entries.add(entry);
            return this;
        }

        public LootPool build() {
            return new LootPool(name, List.copyOf(entries), List.copyOf(conditions), List.copyOf(functions), rolls, bonusRolls);
        }
    }
}
