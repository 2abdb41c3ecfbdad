// Stand-in for Minecraft's LevelChunk: a loaded chunk's biome, the structures that start in it and the ones that reach into it.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk extends ChunkAccess {
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();
    private Holder<Biome> biome;

    public LevelChunk(ChunkPos pos, Holder<Biome> biome) {
        super(pos);
        this.biome = biome;
    }

    public Holder<Biome> getBiome() { return biome; }

    /** Host side: the chunk's one biome (the stand-in has a biome per chunk). */
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    public StructureStart getStartForStructure(Structure structure) { return starts.get(structure); }

    public void setStartForStructure(Structure structure, StructureStart start) { starts.put(structure, start); }

    public Map<Structure, StructureStart> getAllStarts() { return starts; }

    /** Each structure reaching into this chunk, with the packed positions of the chunks holding its starts. */
    public Map<Structure, LongSet> getAllReferences() { return references; }

    public void addReferenceForStructure(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, ignored -> new LongOpenHashSet()).add(startChunk);
    }

    // Used by the Flourishing part (growth): the blocks set in the chunk, by packed position; the rest is air.
    private final Map<Long, net.minecraft.world.level.block.state.BlockState> blocks = new HashMap<>();

    public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
    }

    /** The state it replaced. */
    public net.minecraft.world.level.block.state.BlockState setBlockState(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, boolean moved) {
        var old = state.is(net.minecraft.world.level.block.Blocks.AIR) ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state);
        return old == null ? net.minecraft.world.level.block.Blocks.AIR.defaultBlockState() : old;
    }
}
