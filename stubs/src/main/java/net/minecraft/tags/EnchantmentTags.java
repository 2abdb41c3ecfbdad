// Stand-in for Minecraft's EnchantmentTags: the vanilla enchantment tags the mod names, with their vanilla members.
package net.minecraft.tags;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public interface EnchantmentTags {
    TagKey<Enchantment> CURSE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("curse"));

    /** The vanilla data pack's members of each tag above, by enchantment id. */
    Map<TagKey<Enchantment>, List<String>> VANILLA = Map.of(CURSE, List.of("binding_curse", "vanishing_curse"));
}
