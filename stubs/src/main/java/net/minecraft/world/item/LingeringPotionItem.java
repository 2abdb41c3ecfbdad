// Stand-in for Minecraft's LingeringPotionItem: a potion thrown to break into a lingering cloud (ThrowablePotionItem's use).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class LingeringPotionItem extends PotionItem {
    public LingeringPotionItem(Properties properties) { super(properties); }

    /** As in Minecraft: the server throws a copy of one; the stack loses one unless the player builds instantly. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            ThrownPotion potion = new ThrownPotion(level, player);
            potion.setItem(stack);
            level.addFreshEntity(potion);
        }
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
