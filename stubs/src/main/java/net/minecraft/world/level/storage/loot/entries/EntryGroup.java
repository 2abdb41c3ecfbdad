// Stand-in for Minecraft's EntryGroup: a composite entry that yields all its children.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class EntryGroup extends CompositeEntryBase {
    public EntryGroup(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) { super(children, conditions); }
}
