// Stand-in for Minecraft's ApplyBonusCount (apply_bonus): raises the rolled count by the tool's level of an enchantment.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class ApplyBonusCount implements LootItemFunction {
    /** Minecraft's three formulas: the new count from the count and the enchantment level. */
    interface Formula {
        int calculateNewCount(RandomSource random, int count, int level);
    }

    /** The enchantment's id, looked up in the rolling server's registries (the stand-in reads tables without them). */
    private final ResourceLocation enchantment;
    private final Formula formula;

    private ApplyBonusCount(ResourceLocation enchantment, Formula formula) {
        this.enchantment = enchantment;
        this.formula = formula;
    }

    /** From a table's JSON: ore_drops, uniform_bonus_count (bonusMultiplier) or binomial_with_bonus_count (extra, probability). */
    public static ApplyBonusCount read(JsonObject json) {
        JsonObject parameters = json.has("parameters") ? json.getAsJsonObject("parameters") : new JsonObject();
        Formula formula = switch (json.get("formula").getAsString().replace("minecraft:", "")) {
            case "ore_drops" -> (random, count, level) -> level > 0 ? count * (Math.max(random.nextInt(level + 2) - 1, 0) + 1) : count;
            case "uniform_bonus_count" -> (random, count, level) -> count + random.nextInt(parameters.get("bonusMultiplier").getAsInt() * level + 1);
            case "binomial_with_bonus_count" -> (random, count, level) -> {
                for (int i = 0; i < level + parameters.get("extra").getAsInt(); i++) {
                    if (random.nextFloat() < parameters.get("probability").getAsFloat()) count++;
                }
                return count;
            };
            default -> throw new IllegalArgumentException("Unknown bonus formula " + json.get("formula"));
        };
        return new ApplyBonusCount(ResourceLocation.parse(json.get("enchantment").getAsString()), formula);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) { return run(stack, context); }

    public ItemStack run(ItemStack stack, LootContext context) {
        ItemStack tool = context.getParamOrNull(LootContextParams.TOOL);
        if (tool != null) {
            var holder = context.getLevel().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(enchantment).orElseThrow();
            int level = EnchantmentHelper.getItemEnchantmentLevel(holder, tool);
            stack.setCount(formula.calculateNewCount(context.getRandom(), stack.getCount(), level));
        }
        return stack;
    }
}
