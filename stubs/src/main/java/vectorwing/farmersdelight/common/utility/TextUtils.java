// Stand-in for Farmer's Delight's TextUtils: only what this mod calls.
package vectorwing.farmersdelight.common.utility;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class TextUtils {
    /** A food's effects as potion lines (the food's own properties, no eater), or "No effects". */
    public static void addFoodEffectTooltip(ItemStack stack, Consumer<Component> lores, float durationFactor, float ticksPerSecond) {
        FoodProperties food = stack.getFoodProperties(null);
        if (food == null) return;
        PotionContents.addPotionTooltip(food.effects().stream().map(FoodProperties.PossibleEffect::effect).toList(),
                lores, durationFactor, ticksPerSecond);
    }

    private TextUtils() {}
}
