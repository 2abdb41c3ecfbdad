// Stand-in for Minecraft's ItemCost: the item and count a trade asks for.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Item item, int count) {
    /** {"id": item id, "count": n (default 1)}. */
    public static final Codec<ItemCost> CODEC = json -> {
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("id")) return DataResult.error(() -> "Not an item cost: " + json);
        var object = json.getAsJsonObject();
        ResourceLocation id = ResourceLocation.tryParse(object.get("id").getAsString());
        var item = id == null ? java.util.Optional.<Item>empty() : BuiltInRegistries.ITEM.getOptional(id);
        // The count is taken as given, where Minecraft accepts only a positive one; a components
        // entry is ignored.
        int count = object.has("count") ? object.get("count").getAsInt() : 1;
        return item.isEmpty() ? DataResult.error(() -> "Unknown item: " + object.get("id")) : DataResult.success(new ItemCost(item.get(), count));
    };

    public ItemCost(ItemLike item) { this(item.asItem(), 1); }

    public ItemCost(ItemLike item, int count) { this(item.asItem(), count); }

    public ItemStack itemStack() { return new ItemStack(item, count); }
}
