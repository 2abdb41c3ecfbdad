// Stand-in for Minecraft's EntryGroup: a composite entry that yields all its children.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

public class EntryGroup extends CompositeEntryBase {
    public EntryGroup(List<LootPoolEntryContainer> children) { super(children); }
}
