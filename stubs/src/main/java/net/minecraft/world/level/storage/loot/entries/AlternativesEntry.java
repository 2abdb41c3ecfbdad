// Stand-in for Minecraft's AlternativesEntry: a composite entry that offers the first child that expands.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class AlternativesEntry extends CompositeEntryBase {
    public AlternativesEntry(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) {
        super(children, conditions);
    }

    @Override
    protected boolean compose(LootContext context, Consumer<LootPoolEntry> output) {
        for (LootPoolEntryContainer child : children) if (child.expand(context, output)) return true;
        return false;
    }
}
