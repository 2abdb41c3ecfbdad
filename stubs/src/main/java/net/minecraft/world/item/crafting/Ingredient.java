// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, from {"item": id} or {"tag": id} (a list of these is any of them).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());
    /** An unknown item, or an ingredient that names nothing, is refused. */
    public static final Codec<Ingredient> CODEC_NONEMPTY = json -> {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject object = entry.getAsJsonObject();
            if (object.has("item")) {
                ResourceLocation id = ResourceLocation.parse(object.get("item").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item " + id);
                items.add(BuiltInRegistries.ITEM.get(id));
            } else tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString())));
        }
        if (items.isEmpty() && tags.isEmpty()) return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        return DataResult.success(new Ingredient(List.copyOf(items), List.copyOf(tags)));
    };
    /** The item ids and "#"-prefixed tags the ingredient names. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of((buffer, ingredient) -> {
        List<String> ids = ingredient.ids();
        buffer.writeVarInt(ids.size());
        ids.forEach(buffer::writeUtf);
    }, buffer -> {
        List<String> ids = new ArrayList<>();
        for (int count = buffer.readVarInt(); count > 0; count--) ids.add(buffer.readUtf());
        return fromIds(ids);
    });
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public boolean isEmpty() { return items.isEmpty() && tags.isEmpty(); }

    /** The empty ingredient accepts only an empty slot. */
    @Override
    public boolean test(ItemStack stack) {
        if (isEmpty()) return stack.isEmpty();
        return !stack.isEmpty() && (items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is));
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        items.forEach(item -> ids.add(BuiltInRegistries.ITEM.getKey(item).toString()));
        tags.forEach(tag -> ids.add("#" + tag.location()));
        return ids;
    }

    private static Ingredient fromIds(List<String> ids) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (String id : ids) {
            if (id.startsWith("#")) tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1))));
            else items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }
}
