package com.raltetra.valley;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import org.junit.jupiter.api.Test;

class NbtInheritingShapedRecipeTest {
    /** A recipe as a data pack writes it for the serializer, read through the serializer's codec. */
    private static final String RECIPE = """
            {"type": "the_long_travail:tremor_recipe", "pattern": ["IG"],
             "key": {"I": {"item": "minecraft:iron_ingot"}, "G": {"item": "minecraft:gold_ingot"}},
             "result": {"id": "the_long_travail:high_frequency_tremor"},
             "nbt_source": {"item": "minecraft:iron_ingot"}, "repair": true}""";

    @Test
    void theResultTakesTheSourceStacksComponentsAndIsRepaired() throws Exception {
        TestHost.host();
        var recipe = ModRegistry.TREMOR_RECIPE.get().codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString(RECIPE)).getOrThrow();
        ItemStack source = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("iron_ingot")));
        CompoundTag tag = new CompoundTag();
        tag.putString("Engraving", "for the depths");
        source.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        source.setDamageValue(7);
        var grid = CraftingInput.of(2, 1, List.of(source,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("gold_ingot")))));

        assertTrue(recipe.matches(grid, null));
        ItemStack result = recipe.assemble(grid, null);
        assertEquals(ModRegistry.HIGH_FREQUENCY_TREMOR.get(), result.getItem());
        assertEquals("for the depths", result.get(DataComponents.CUSTOM_DATA).copyTag().getString("Engraving"));
        assertEquals(0, result.getDamageValue());
        assertEquals(ModRegistry.TREMOR_RECIPE.get(), recipe.getSerializer());
    }
}
