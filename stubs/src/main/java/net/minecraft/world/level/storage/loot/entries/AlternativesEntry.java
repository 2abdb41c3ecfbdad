// Stand-in for Minecraft's AlternativesEntry: a composite entry that yields the first child that applies.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public class AlternativesEntry extends CompositeEntryBase {
    public AlternativesEntry(List<LootPoolEntryContainer> children, List<LootItemCondition> conditions) { super(children, conditions); }
}
