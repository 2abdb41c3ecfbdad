// Stand-in for Minecraft's ItemEntity: only what this mod calls. Its type is built but not registered (the stand-in EntityType has no ITEM).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE =
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("item");
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** A dropped stack at the position. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        setPos(x, y, z);
        item = stack;
    }

    /** Ticks before a player can pick the item up. */
    private int pickupDelay;

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { item = stack; }

    /** Vanilla's: a dropped item has 5 health, and is gone when it reaches 0. */
    private int health = 5;

    /** Vanilla's burning: lava hurts by 4 a tick, a fire block by 1 (soul fire by 2). */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        var block = level().getBlockState(blockPosition());
        if (block.is(net.minecraft.world.level.block.Blocks.LAVA)) hurt(level().damageSources().lava(), 4.0F);
        else if (block.is(net.minecraft.world.level.block.Blocks.FIRE)) hurt(level().damageSources().inFire(), 1.0F);
        else if (block.is(net.minecraft.world.level.block.Blocks.SOUL_FIRE)) hurt(level().damageSources().inFire(), 2.0F);
    }

    /** Vanilla's ItemEntity.hurt: the damage comes off its health, and at 0 the item is discarded. */
    @Override
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (level().isClientSide) return true;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }
}
