// Stand-in for Minecraft's CompositeEntryBase: an entry made of child entries.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class CompositeEntryBase extends LootPoolEntryContainer {
    protected final List<LootPoolEntryContainer> children;

    protected CompositeEntryBase(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) {
        super(conditions);
        this.children = children;
    }

    /** How the children's expansions combine. */
    protected abstract boolean compose(LootContext context, Consumer<LootPoolEntry> output);

    @Override
    public final boolean expand(LootContext context, Consumer<LootPoolEntry> output) {
        return canRun(context) && compose(context, output);
    }
}
