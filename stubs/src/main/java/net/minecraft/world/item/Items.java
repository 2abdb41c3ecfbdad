// Stand-in for Minecraft's Items: the vanilla items this mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item(new Item.Properties()));
    // Used by the Underworld part.
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LINGERING_POTION = register("lingering_potion", new LingeringPotionItem(new Item.Properties().stacksTo(1)));

    static {
        // The ores and ingots of NeoForge's c:ores and c:ingots tags (this stand-in's data/c/tags/item).
        for (String id : java.util.List.of("coal_ore", "iron_ore", "copper_ore", "gold_ore", "redstone_ore", "lapis_ore",
                "diamond_ore", "emerald_ore", "iron_ingot", "copper_ingot", "gold_ingot", "netherite_ingot")) {
            register(id, new Item(new Item.Properties()));
        }
        // The flowers a Corner of Spring can hold (the mod's Flower looks them up by id).
        for (String id : java.util.List.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
                "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley",
                "wither_rose", "torchflower", "sunflower", "lilac", "rose_bush", "peony", "pitcher_plant", "pink_petals",
                "cherry_leaves", "flowering_azalea", "chorus_flower", "spore_blossom", "flowering_azalea_leaves")) {
            register(id, new Item(new Item.Properties()));
        }
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private Items() {}

    // Used by the Flourishing part.
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().durability(238)));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));

    // Used by the Far Reach part (the Tower of Babel trades and the trades beside them).
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item LEATHER = register("leather", new Item(new Item.Properties()));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item GOAT_HORN = register("goat_horn", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().durability(336)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().durability(2031)));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties()));
    public static final Item AMETHYST_CLUSTER = register("amethyst_cluster", new Item(new Item.Properties()));

    // Used by the Abyss part (Liquefied Abundance's recipes).
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));

    // Used by the Boundless part (the Lorentz Fantasy trade, Ancient Strange Tales' transfer).
    public static final Item DRAGON_HEAD = register("dragon_head", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));

    // Used by the compat part (JEI's Perfect Fluid examples).
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    // Used by the compat part (JEI's block drops; the flowers are the ones registered above).
    public static final Item BUDDING_AMETHYST = register("budding_amethyst", new Item(new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item POPPY = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("poppy"));
    public static final Item ROSE_BUSH = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("rose_bush"));

    // Used by the launcher's break: what wheat's loot table drops (its seeds with fortune).
    static {
        for (String id : java.util.List.of("wheat", "wheat_seeds")) register(id, new Item(new Item.Properties()));
    }
}
