// Stand-in for Minecraft's LootContext: one roll's parameters, luck, random source and the tables nested entries resolve.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private final Function<ResourceKey<LootTable>, LootTable> tables;
    private ResourceLocation queriedLootTableId;

    public LootContext(LootParams params, RandomSource random, Function<ResourceKey<LootTable>, LootTable> tables) {
        this.params = params;
        this.random = random;
        this.tables = tables;
    }

    public ServerLevel getLevel() { return params.getLevel(); }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params.getLuck(); }

    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }

    /** The table a reference names, or the empty table. */
    public LootTable table(ResourceKey<LootTable> key) { return tables.apply(key); }

    /** NeoForge: the table being rolled, for conditions and modifiers that ask. */
    public void setQueriedLootTableId(ResourceLocation id) {
        if (queriedLootTableId == null) queriedLootTableId = id;
    }

    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSeed(long seed) {
            if (seed != 0L) random = RandomSource.create(seed);
            return this;
        }

        /** The sequence id picks a level's random sequence; with none, the level's random is used. Nested tables come from the server's. */
        public LootContext create(Optional<ResourceLocation> sequence) {
            ServerLevel level = params.getLevel();
            return new LootContext(params, random != null ? random : level.getRandom(), key -> level.getServer().reloadableRegistries().getLootTable(key));
        }
    }
}
