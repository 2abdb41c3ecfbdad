// Stand-in for Minecraft's PotionItem: a drinkable potion that applies its effects when drunk.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class PotionItem extends Item {
    public PotionItem(Properties properties) { super(properties); }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 32; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    /** As in Minecraft: instant effects act at once from the drinker, the others are added; the potion is used up. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (!level.isClientSide) {
            for (MobEffectInstance effect : contents.getAllEffects()) {
                if (effect.getEffect().value().isInstantenous())
                    effect.getEffect().value().applyInstantenousEffect(entity, entity, entity, effect.getAmplifier(), 1.0);
                else entity.addEffect(new MobEffectInstance(effect));
            }
        }
        // Even a creative player's potion shrinks here, and no glass bottle comes back, unlike
        // Minecraft, which keeps a creative player's potion and hands back or adds an empty
        // bottle.
        stack.shrink(1);
        return stack;
    }
}
