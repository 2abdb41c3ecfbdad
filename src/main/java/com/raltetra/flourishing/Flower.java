package com.raltetra.flourishing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public enum Flower {
    DANDELION("dandelion", 0.2), POPPY("poppy", 0.08), BLUE_ORCHID("blue_orchid", 0.25),
    ALLIUM("allium", 0.75), AZURE_BLUET("azure_bluet", 0.5), RED_TULIP("red_tulip", 0.2),
    ORANGE_TULIP("orange_tulip", 0.1), WHITE_TULIP("white_tulip", 0.15), PINK_TULIP("pink_tulip", 0.2),
    OXEYE_DAISY("oxeye_daisy", 1.0), CORNFLOWER("cornflower", 0.12), LILY_OF_THE_VALLEY("lily_of_the_valley", 1.0),
    WITHER_ROSE("wither_rose", 1.0), TORCHFLOWER("torchflower", 0.4), SUNFLOWER("sunflower", 0.1),
    LILAC("lilac", 0.25), ROSE_BUSH("rose_bush", 0.1), PEONY("peony", 0.1),
    PITCHER_PLANT("pitcher_plant", 0.1), PINK_PETALS("pink_petals", 0.1), CHERRY_LEAVES("cherry_leaves", 0.2),
    FLOWERING_AZALEA("flowering_azalea", 0.2), CHORUS_FLOWER("chorus_flower", 1.0),
    SPORE_BLOSSOM("spore_blossom", 0.2), FLOWERING_AZALEA_LEAVES("flowering_azalea_leaves", 2.0),
    // MaidSpell's flowers: their items are AIR while that mod is absent.
    JINGXU_YOULAN("touhou_little_maid_spell", "jingxu_youlan", 0.2), SCARLET_ZHUHUA("touhou_little_maid_spell", "scarlet_zhuhua", 0.2),
    STAR_GLOW_FLOWER_CLUSTER("touhou_little_maid_spell", "star_glow_flower_cluster", 0.2), YUE_LINGLAN("touhou_little_maid_spell", "yue_linglan", 0.2);

    public final String id;
    public final double initial;

    private final ResourceLocation itemId;

    /**
     * values() returns a new array on each call, so it is cached once for the lookups in of() and
     * the map build.
     */
    private static final Flower[] ORDERED = values();

    private static final Map<String, Flower> BY_ID;
    static {
        HashMap<String, Flower> m = new HashMap<>();
        for (Flower f : ORDERED) {
            m.put(f.id, f);
            // Each flower is stored under both the bare id and the namespaced one, so either form
            // parses without building a string.
            m.put(f.itemId.toString(), f);
        }
        BY_ID = Collections.unmodifiableMap(m);
    }

    /** Tag of the flower items that count as craftable. */
    public static final TagKey<Item> TAG = TagKey.create(Registries.ITEM,
        ResourceLocation.fromNamespaceAndPath("the_long_travail", "spring_flowers"));

    /** A vanilla flower: its item id is the enum id in the minecraft namespace. */
    Flower(String id, double initial) { this("minecraft", id, initial); }

    Flower(String namespace, String id, double initial) { this.id = id; this.initial = initial; this.itemId = ResourceLocation.fromNamespaceAndPath(namespace, id); }

    public Item item() { return BuiltInRegistries.ITEM.get(itemId); }
    /**
     * Reads the tag from a fresh stack on each call, so changes from datapack reloads show up
     * without a restart.
     */
    public boolean craftable() { return new ItemStack(item()).is(TAG); }

    /** The flower a stack holds, matched by item reference - never by string. */
    public static Flower of(ItemStack stack) {
        // Returns the first match in declaration order, or null when the stack holds no listed
        // flower.
        // An empty stack's item is AIR, which is also the item of an absent mod's flower.
        if (stack.isEmpty()) return null;
        for (Flower f : ORDERED) if (stack.is(f.item())) return f;
        return null;
    }

    /** The flower for an id like "dandelion", "minecraft:dandelion" or "touhou_little_maid_spell:yue_linglan". Never allocates. */
    public static Flower parse(String id) { return BY_ID.get(id); }
}
