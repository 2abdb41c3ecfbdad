// Stand-in for Minecraft's EntryGroup: a composite entry that offers every child.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class EntryGroup extends CompositeEntryBase {
    public EntryGroup(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) {
        super(children, conditions);
    }

    @Override
    protected boolean compose(LootContext context, Consumer<LootPoolEntry> output) {
        for (LootPoolEntryContainer child : children) child.expand(context, output);
        return true;
    }
}
