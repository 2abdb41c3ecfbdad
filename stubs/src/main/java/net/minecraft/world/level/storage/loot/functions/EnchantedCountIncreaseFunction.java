// Stand-in for Minecraft's EnchantedCountIncreaseFunction (enchanted_count_increase): looting's extra items, by the attacking entity's level of an enchantment.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class EnchantedCountIncreaseFunction implements LootItemFunction {
    /** The enchantment's id, looked up in the rolling server's registries (the stand-in reads tables without them). */
    private final ResourceLocation enchantment;
    private final NumberProvider value;
    /** At most this many items; 0 is no limit. */
    private final int limit;

    private EnchantedCountIncreaseFunction(ResourceLocation enchantment, NumberProvider value, int limit) {
        this.enchantment = enchantment;
        this.value = value;
        this.limit = limit;
    }

    /** From a table's JSON: enchantment, count (read by the caller) and an optional limit. */
    public static EnchantedCountIncreaseFunction read(JsonObject json, NumberProvider count) {
        return new EnchantedCountIncreaseFunction(ResourceLocation.parse(json.get("enchantment").getAsString()), count,
                json.has("limit") ? json.get("limit").getAsInt() : 0);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) { return run(stack, context); }

    /** Each level adds a roll of the count, rounded. */
    public ItemStack run(ItemStack stack, LootContext context) {
        if (context.getParamOrNull(LootContextParams.ATTACKING_ENTITY) instanceof LivingEntity attacker) {
            var holder = context.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(enchantment).orElseThrow();
            int level = EnchantmentHelper.getEnchantmentLevel(holder, attacker);
            if (level == 0) return stack;
            stack.grow(Math.round(level * value.getFloat(context)));
            if (limit > 0 && stack.getCount() > limit) stack.setCount(limit);
        }
        return stack;
    }
}
