// Stand-in for Minecraft's LootContext: one loot roll's parameters, luck and random source.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private ResourceLocation queriedLootTableId;

    LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() { return params.getLevel(); }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params.getLuck(); }

    public <T> T getParamOrNull(LootContextParam<T> param) { return params.getParamOrNull(param); }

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

        /** The sequence id picks a level's random sequence; with none, the level's random is used. */
        public LootContext create(Optional<ResourceLocation> sequence) {
            return new LootContext(params, random != null ? random : params.getLevel().getRandom());
        }
    }
}
