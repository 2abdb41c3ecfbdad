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
}
