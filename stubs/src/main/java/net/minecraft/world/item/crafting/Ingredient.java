// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts, from {"item": id} or {"tag": id} (a list of these is any of them).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public static Ingredient fromJson(JsonElement json) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            JsonObject object = entry.getAsJsonObject();
            if (object.has("item")) items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(object.get("item").getAsString())));
            else tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(object.get("tag").getAsString())));
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    /** Any of these items. */
    public static Ingredient of(net.minecraft.world.level.ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (var item : items) list.add(item.asItem());
        return new Ingredient(List.copyOf(list), List.of());
    }

    public boolean isEmpty() { return items.isEmpty() && tags.isEmpty(); }

    /** The empty ingredient accepts only an empty slot. */
    @Override
    public boolean test(ItemStack stack) {
        if (isEmpty()) return stack.isEmpty();
        return !stack.isEmpty() && (items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is));
    }

    List<String> ids() {
        List<String> ids = new ArrayList<>();
        items.forEach(item -> ids.add(BuiltInRegistries.ITEM.getKey(item).toString()));
        tags.forEach(tag -> ids.add("#" + tag.location()));
        return ids;
    }

    static Ingredient fromIds(List<String> ids) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        for (String id : ids) {
            if (id.startsWith("#")) tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(id.substring(1))));
            else items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }
}
