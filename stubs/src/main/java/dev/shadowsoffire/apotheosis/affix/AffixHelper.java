// Stand-in for Apotheosis' AffixHelper: an item's affixes and rarity, kept in its apotheosis:affixes and apotheosis:rarity components.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.apotheosis.loot.RarityRegistry;
import dev.shadowsoffire.placebo.reload.DynamicHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class AffixHelper {
    public static final DataComponentType<List<ResourceLocation>> AFFIXES = new DataComponentType<>("apotheosis:affixes", affixes -> {
        ListTag list = new ListTag();
        for (ResourceLocation affix : affixes) list.add(StringTag.valueOf(affix.toString()));
        return list;
    }, tag -> {
        List<ResourceLocation> affixes = new ArrayList<>();
        for (Tag affix : (ListTag) tag) affixes.add(ResourceLocation.parse(affix.getAsString()));
        return affixes;
    });
    public static final DataComponentType<ResourceLocation> RARITY = new DataComponentType<>("apotheosis:rarity",
            rarity -> StringTag.valueOf(rarity.toString()), tag -> ResourceLocation.parse(tag.getAsString()));

    public static boolean hasAffixes(ItemStack stack) { return !stack.getOrDefault(AFFIXES, List.of()).isEmpty(); }

    public static DynamicHolder<LootRarity> getRarity(ItemStack stack) { return RarityRegistry.INSTANCE.holder(stack.get(RARITY)); }

    private AffixHelper() {}
}
