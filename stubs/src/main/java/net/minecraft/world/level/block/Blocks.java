// Stand-in for Minecraft's Blocks: a part of the vanilla blocks, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block MAGMA_BLOCK = register("magma_block");

    static {
        for (String id : List.of("stone", "granite", "diorite", "andesite", "deepslate", "dirt", "grass_block",
                "cobblestone", "oak_planks", "oak_log", "sand", "gravel", "gold_ore", "iron_ore", "coal_ore",
                "diamond_ore", "bedrock", "water", "glass", "obsidian", "spawner", "chest", "crafting_table",
                "furnace", "barrier", "command_block", "chain_command_block", "repeating_command_block",
                "structure_block", "jigsaw", "end_portal", "end_portal_frame", "end_gateway", "nether_portal",
                "reinforced_deepslate", "netherrack", "end_stone", "fire", "soul_fire",
                "ancient_debris", "light")) {
            register(id);
        }
    }

    private static Block register(String id) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), new Block());
    }

    private Blocks() {}

    // Used by the Boundless part (the Little Prince drop).
    public static final Block POPPY = register("poppy");
    public static final Block ROSE_BUSH = register("rose_bush");
    public static final Block PISTON = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace("piston"),
            new net.minecraft.world.level.block.piston.PistonBaseBlock());

    // Used by the Flourishing part (growth): a crop and a sapling.
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    // Used by the Far Reach part (Sun Chaser in lava); registered before the hardness below, which sets lava's.
    public static final Block LAVA = register("lava");

    // Used by the Deep Valley part (the tremor): vanilla's hardness (negative: unbreakable; unlisted blocks break at once)
    // and the blocks that drop nothing without the right tool.
    static {
        java.util.Map.ofEntries(java.util.Map.entry("stone", 1.5F), java.util.Map.entry("granite", 1.5F), java.util.Map.entry("diorite", 1.5F),
                java.util.Map.entry("andesite", 1.5F), java.util.Map.entry("deepslate", 3F), java.util.Map.entry("dirt", 0.5F),
                java.util.Map.entry("grass_block", 0.6F), java.util.Map.entry("cobblestone", 2F), java.util.Map.entry("oak_planks", 2F),
                java.util.Map.entry("oak_log", 2F), java.util.Map.entry("sand", 0.5F), java.util.Map.entry("gravel", 0.6F),
                java.util.Map.entry("gold_ore", 3F), java.util.Map.entry("iron_ore", 3F), java.util.Map.entry("coal_ore", 3F),
                java.util.Map.entry("diamond_ore", 3F), java.util.Map.entry("bedrock", -1F), java.util.Map.entry("water", 100F),
                java.util.Map.entry("lava", 100F), java.util.Map.entry("glass", 0.3F), java.util.Map.entry("obsidian", 50F),
                java.util.Map.entry("spawner", 5F), java.util.Map.entry("chest", 2.5F), java.util.Map.entry("crafting_table", 2.5F),
                java.util.Map.entry("furnace", 3.5F), java.util.Map.entry("barrier", -1F), java.util.Map.entry("command_block", -1F),
                java.util.Map.entry("chain_command_block", -1F), java.util.Map.entry("repeating_command_block", -1F),
                java.util.Map.entry("structure_block", -1F), java.util.Map.entry("jigsaw", -1F), java.util.Map.entry("end_portal", -1F),
                java.util.Map.entry("end_portal_frame", -1F), java.util.Map.entry("end_gateway", -1F), java.util.Map.entry("nether_portal", -1F),
                java.util.Map.entry("reinforced_deepslate", 55F), java.util.Map.entry("netherrack", 0.4F), java.util.Map.entry("end_stone", 3F),
                java.util.Map.entry("ancient_debris", 30F), java.util.Map.entry("light", -1F), java.util.Map.entry("magma_block", 0.5F),
                java.util.Map.entry("piston", 1.5F))
                .forEach((id, hardness) -> BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(id)).destroyTime = hardness);
        for (String id : List.of("stone", "granite", "diorite", "andesite", "deepslate", "cobblestone", "gold_ore", "iron_ore",
                "coal_ore", "diamond_ore", "obsidian", "spawner", "furnace", "reinforced_deepslate", "netherrack", "end_stone",
                "ancient_debris", "magma_block")) {
            BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(id)).requiresCorrectToolForDrops = true;
        }
    }

    // Used by the Flourishing part (items burning): the fire blocks registered above.
    public static final Block FIRE = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("fire"));
    public static final Block SOUL_FIRE = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("soul_fire"));
    // Used by the Boundless part (neighbour updates and scheduled ticks held in a time-stop field).
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock());
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new RedstoneLampBlock());

    // Used by the maid part (a maid swims in water): the water block registered above.
    public static final Block WATER = BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("water"));

    // Used by Last Affairs (a respawn point on a block).
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", new RespawnAnchorBlock());
}
