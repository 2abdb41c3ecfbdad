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
                "diamond_ore", "bedrock", "water", "lava", "glass", "obsidian", "spawner", "chest", "crafting_table",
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
}
