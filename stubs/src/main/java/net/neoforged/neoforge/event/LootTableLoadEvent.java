// Stand-in for NeoForge's LootTableLoadEvent: a loot table just read from data, before the server uses it.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;

/**
 * Not cancellable in this stub, unlike NeoForge, where cancelling leaves the table empty.
 */
public class LootTableLoadEvent extends Event {
    private final HolderLookup.Provider registries;
    private final ResourceLocation name;
    private LootTable table;

    public LootTableLoadEvent(HolderLookup.Provider registries, ResourceLocation name, LootTable table) {
        this.registries = registries;
        this.name = name;
        this.table = table;
    }

    public HolderLookup.Provider getRegistries() { return registries; }
    public ResourceLocation getName() { return name; }
    public LootTable getTable() { return table; }
    public void setTable(LootTable table) { this.table = table; }
}
