// Stand-in for Minecraft's UniformGenerator: a number drawn evenly between two bounds.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public record UniformGenerator(NumberProvider min, NumberProvider max) implements NumberProvider {
    public static UniformGenerator between(float min, float max) { return new UniformGenerator(ConstantValue.exactly(min), ConstantValue.exactly(max)); }

    @Override public float getFloat(LootContext context) {
        float low = min.getFloat(context), high = max.getFloat(context);
        return low + context.getRandom().nextFloat() * (high - low);
    }

    /** Whole numbers from min to max, each as likely. */
    @Override public int getInt(LootContext context) {
        int low = min.getInt(context), high = max.getInt(context);
        return high <= low ? low : low + context.getRandom().nextInt(high - low + 1);
    }
}
