// Stand-in for Minecraft's LootContext: one roll's parameters, its random source and the tables nested entries resolve.
package net.minecraft.world.level.storage.loot;

import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final Function<ResourceKey<LootTable>, LootTable> tables;

    public LootContext(LootParams params, RandomSource random, Function<ResourceKey<LootTable>, LootTable> tables) {
        this.params = params;
        this.random = random;
        this.tables = tables;
    }

    private net.minecraft.resources.ResourceLocation queriedLootTableId;

    /** NeoForge: the table being rolled, for the code that asks. */
    public void setQueriedLootTableId(net.minecraft.resources.ResourceLocation id) { queriedLootTableId = id; }

    public RandomSource getRandom() { return random; }
    public float getLuck() { return params.getLuck(); }
    public ServerLevel getLevel() { return params.getLevel(); }
    /** The table a reference names, or the empty table. */
    public LootTable table(ResourceKey<LootTable> key) { return tables.apply(key); }
}
