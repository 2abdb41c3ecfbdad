// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, by id or item tag.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    /** {"item": id} or {"tag": id}, or a list of them; an ingredient that accepts nothing is refused. */
    public static final Codec<Ingredient> CODEC_NONEMPTY = json -> {
        Ingredient ingredient = read(json);
        if (ingredient.items.isEmpty()) throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        return ingredient;
    };
    /** The host syncs no recipes to clients. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> { throw new UnsupportedOperationException("The stand-in host sends no recipes"); },
            buffer -> { throw new UnsupportedOperationException("The stand-in host sends no recipes"); });
    private final List<Item> items;

    private Ingredient(List<Item> items) { this.items = items; }

    public static Ingredient of(Item... items) { return new Ingredient(List.of(items)); }

    public boolean test(ItemStack stack) { return stack != null && !stack.isEmpty() && items.contains(stack.getItem()); }

    public boolean isEmpty() { return items.isEmpty(); }

    static Ingredient read(JsonElement json) {
        List<Item> items = new ArrayList<>();
        if (json.isJsonArray()) for (JsonElement entry : json.getAsJsonArray()) items.addAll(read(entry).items);
        else {
            JsonObject object = json.getAsJsonObject();
            if (object.has("item")) {
                ResourceLocation id = ResourceLocation.parse(object.get("item").getAsString());
                if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                items.add(BuiltInRegistries.ITEM.get(id));
            } else {
                TagKey<Item> tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString()));
                for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) items.add(holder.value());
            }
        }
        return new Ingredient(List.copyOf(items));
    }
}
