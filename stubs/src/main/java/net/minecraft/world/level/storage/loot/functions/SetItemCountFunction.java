// Stand-in for Minecraft's SetItemCountFunction: sets the rolled stack's count.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public record SetItemCountFunction(NumberProvider count) implements LootItemFunction {
    public static LootItemFunction.Builder setCount(NumberProvider count) { return () -> new SetItemCountFunction(count); }

    /**
     * Always replaces the count; Minecraft's can add to it instead and takes conditions.
     */
    @Override public ItemStack apply(ItemStack stack, LootContext context) {
        stack.setCount(count.getInt(context));
        return stack;
    }
}
