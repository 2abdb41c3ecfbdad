// Stand-in for Minecraft's SequentialEntry: a composite entry that yields children in turn until one fails.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

public class SequentialEntry extends CompositeEntryBase {
    public SequentialEntry(List<LootPoolEntryContainer> children) { super(children); }
}
