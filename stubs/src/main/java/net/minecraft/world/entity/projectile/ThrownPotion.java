// Stand-in for Minecraft's ThrownPotion: a thrown potion that breaks and, when lingering, leaves an area effect cloud.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }

    /** Thrown by the shooter: from just below its eyes, owned by it. */
    public ThrownPotion(Level level, LivingEntity shooter) {
        this(EntityType.POTION, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    @Override public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { item = stack.copyWithCount(1); }

    /** The stand-in world has no ground to fall onto, so the potion breaks where it is on its first tick. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && !isRemoved()) onHit();
    }

    // Only lingering potions are thrown in the stand-in: one with effects leaves its cloud.
    private void onHit() {
        PotionContents contents = item.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (contents.getAllEffects().iterator().hasNext() && item.is(Items.LINGERING_POTION)) makeAreaOfEffectCloud(contents);
        discard();
    }

    private void makeAreaOfEffectCloud(PotionContents contents) {
        AreaEffectCloud cloud = new AreaEffectCloud(level(), getX(), getY(), getZ());
        if (getOwner() instanceof LivingEntity owner) cloud.setOwner(owner);
        cloud.setRadius(3.0F);
        cloud.setWaitTime(10);
        cloud.setPotionContents(contents);
        level().addFreshEntity(cloud);
    }
}
