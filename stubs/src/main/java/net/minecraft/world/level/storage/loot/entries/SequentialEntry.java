// Stand-in for Minecraft's SequentialEntry: a composite entry that offers the children in order until one fails.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class SequentialEntry extends CompositeEntryBase {
    public SequentialEntry(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) {
        super(children, conditions);
    }

    @Override
    protected boolean compose(LootContext context, Consumer<LootPoolEntry> output) {
        for (LootPoolEntryContainer child : children) if (!child.expand(context, output)) return false;
        return true;
    }
}
