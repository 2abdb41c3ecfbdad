// Stand-in for Apotheosis' RarityRegistry: the rarities by id (the stand-in's own five, with ChatFormatting colours).
package dev.shadowsoffire.apotheosis.loot;

import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;

public final class RarityRegistry {
    public static final RarityRegistry INSTANCE = new RarityRegistry();
    private final Map<ResourceLocation, LootRarity> rarities = new LinkedHashMap<>();

    private RarityRegistry() {
        rarity("common", ChatFormatting.GRAY);
        rarity("uncommon", ChatFormatting.GREEN);
        rarity("rare", ChatFormatting.BLUE);
        rarity("epic", ChatFormatting.DARK_PURPLE);
        rarity("mythic", ChatFormatting.GOLD);
    }

    private void rarity(String path, ChatFormatting color) {
        rarities.put(ResourceLocation.fromNamespaceAndPath("apotheosis", path), new LootRarity(TextColor.fromLegacyFormat(color)));
    }

    public DynamicHolder<LootRarity> holder(ResourceLocation id) { return new DynamicHolder<>(rarities, id); }
}
