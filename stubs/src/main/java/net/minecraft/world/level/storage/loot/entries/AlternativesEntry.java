// Stand-in for Minecraft's AlternativesEntry: a composite entry that yields the first child that applies.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

public class AlternativesEntry extends CompositeEntryBase {
    public AlternativesEntry(List<LootPoolEntryContainer> children) { super(children); }
}
