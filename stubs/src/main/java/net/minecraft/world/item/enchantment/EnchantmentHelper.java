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

    // Used by the Underworld and Boundless parts.
    /** An enchanted book keeps its enchantments stored, other items on themselves. */
    private static net.minecraft.core.component.DataComponentType<ItemEnchantments> componentType(ItemStack stack) {
        return stack.is(net.minecraft.world.item.Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    /** The enchantments a recipe sees: a book's stored ones, any other stack's own. */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(componentType(stack), ItemEnchantments.EMPTY);
    }

    /** The damage after each enchantment of the tool has changed it against the target. */
    public static float modifyDamage(net.minecraft.server.level.ServerLevel level, ItemStack tool, net.minecraft.world.entity.Entity target,
                                     net.minecraft.world.damagesource.DamageSource source, float damage) {
        org.apache.commons.lang3.mutable.MutableFloat result = new org.apache.commons.lang3.mutable.MutableFloat(damage);
        tool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).levels()
                .forEach((enchantment, level2) -> enchantment.value().modifyDamage(level, level2, tool, target, source, result));
        return result.floatValue();
    }

    // Used by the Boundless part (the enchantment transfer).
    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(componentType(stack), enchantments);
    }
}
