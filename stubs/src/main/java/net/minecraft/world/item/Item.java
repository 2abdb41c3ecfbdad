// Stand-in for Minecraft's Item: only what this mod calls.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike, net.neoforged.neoforge.common.extensions.IItemExtension {
    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.food;
    }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public Rarity getRarity() { return rarity; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    /** As in Minecraft: a food starts being eaten when the player can eat it (else the use fails); any other item passes. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        net.minecraft.world.food.FoodProperties food = stack.getFoodProperties(player);
        if (food == null) return InteractionResultHolder.pass(stack);
        if (!player.canEat(food.canAlwaysEat())) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.NONE; }

    /** Ticks the item is held in use before finishUsingItem: a food's eating time; 0 for items that are not held. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        net.minecraft.world.food.FoodProperties food = stack.getFoodProperties(entity);
        return food == null ? 0 : food.eatDurationTicks();
    }

    /** Called when a use ends before its duration is up. */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /** Called when a use runs its full duration; the result replaces the stack in hand. A food is eaten. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        net.minecraft.world.food.FoodProperties food = stack.getFoodProperties(entity);
        return food == null ? stack : entity.eat(level, stack, food);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override public Item asItem() { return this; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    /** What a tooltip is shown against; the stand-in has no extra context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        // Used by the Flourishing part.
        int maxDamage;
        net.minecraft.world.food.FoodProperties food;

        /** A tool that wears out after that many uses; it no longer stacks. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            maxStackSize = 1;
            return this;
        }

        public Properties food(net.minecraft.world.food.FoodProperties food) {
            this.food = food;
            return this;
        }
    }

    // Used by the Far Reach, Abyss and Boundless parts.
    /** Each tick, for a stack in an entity's inventory slot. */
    public void inventoryTick(ItemStack stack, Level level, net.minecraft.world.entity.Entity entity, int slotId, boolean selected) {
    }

    // Used by the Flourishing part.
    final int maxDamage;

    // Used by the Underworld part.
    private final net.minecraft.world.food.FoodProperties foodProperties;

    /** NeoForge's food of a stack (its food component, which defaults to the item's), for the entity about to eat it; null for an item that is no food. */
    @Override
    public net.minecraft.world.food.FoodProperties getFoodProperties(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        net.minecraft.world.food.FoodProperties food = net.neoforged.neoforge.common.extensions.IItemExtension.super.getFoodProperties(stack, entity);
        return food != null ? food : foodProperties;
    }

    // Used by the Flourishing part (Mistletoe).
    /** The item used on a living entity (after NeoForge's EntityInteract); a plain item does nothing. */
    public net.minecraft.world.InteractionResult interactLivingEntity(ItemStack stack, net.minecraft.world.entity.player.Player player,
            net.minecraft.world.entity.LivingEntity target, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    // Used by the compat part (JEI's block drops).
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    // Used by the client part.
    public net.minecraft.network.chat.Component getDescription() { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }
    // Used by the Quark part.
    /** Vanilla's rule: an enchanted item shines. */
    public boolean isFoil(ItemStack stack) {
        var enchantments = stack.get(net.minecraft.core.component.DataComponents.ENCHANTMENTS);
        return enchantments != null && !enchantments.keySet().isEmpty();
    }
}
