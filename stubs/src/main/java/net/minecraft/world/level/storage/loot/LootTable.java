// Stand-in for Minecraft's LootTable: its pools; NeoForge freezes a table once the server has loaded it.
package net.minecraft.world.level.storage.loot;

import java.util.List;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<LootPool> pools;
    private boolean isFrozen;

    public LootTable(List<LootPool> pools) { this.pools = pools; }

    public boolean isFrozen() { return isFrozen; }

    public void freeze() { isFrozen = true; }
}
