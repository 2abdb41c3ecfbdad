// Stand-in for Minecraft's EnchantmentHelper: enchantment levels read from stacks' enchantments component.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    /**
     * The highest level among the items the entity holds. Only players hold items in the stand-in, so
     * other entities have none.
     */
    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        if (!(entity instanceof Player player)) return 0;
        int level = 0;
        for (InteractionHand hand : InteractionHand.values())
            level = Math.max(level, getItemEnchantmentLevel(enchantment, player.getItemInHand(hand)));
        return level;
    }

    private EnchantmentHelper() {}

    // Used by the Boundless part (the enchantment transfer).
    /** An enchanted book keeps its enchantments stored, other items on themselves. */
    private static net.minecraft.core.component.DataComponentType<ItemEnchantments> componentType(ItemStack stack) {
        return stack.is(net.minecraft.world.item.Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(componentType(stack), ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(componentType(stack), enchantments);
    }
}
