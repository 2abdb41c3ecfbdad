package com.raltetra.exploration;

import com.raltetra.config.TravailConfig;
import com.raltetra.registry.ModRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A launched Wayguide: it carries its stack from the player toward the target and hovers there.
 * Once the guide duration has passed since launch (read every tick, so a config change reaches
 * guides in flight), it becomes a dropped item where it is.
 */
public class WayguideEntity extends Entity implements ItemSupplier {
    /** Blocks flown per tick. */
    private static final double SPEED = 0.4;
    /** Launch height above the player's feet, about eye level. */
    private static final double LAUNCH_HEIGHT = 1.5;

    private ItemStack item = ItemStack.EMPTY;
    private Vec3 target;
    /** Ticks since launch. */
    private int age;

    public WayguideEntity(EntityType<? extends WayguideEntity> type, Level level) {
        super(type, level);
    }

    /** Adds a guide carrying the stack from the player toward the target. */
    public static WayguideEntity launch(ServerPlayer player, ItemStack stack, Vec3 target) {
        WayguideEntity guide = new WayguideEntity(ModRegistry.WAYGUIDE_ENTITY.get(), player.serverLevel());
        guide.item = stack;
        guide.target = target;
        guide.setPos(player.getX(), player.getY() + LAUNCH_HEIGHT, player.getZ());
        player.serverLevel().addFreshEntity(guide);
        return guide;
    }

    @Override
    public ItemStack getItem() {
        return item;
    }

    public Vec3 target() {
        return target;
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null) {
            double dx = target.x - getX(), dy = target.y - getY(), dz = target.z - getZ();
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The last step lands exactly on the target, where the guide then stays.
            double step = distance <= SPEED ? 1 : SPEED / distance;
            setPos(getX() + dx * step, getY() + dy * step, getZ() + dz * step);
        }
        if (!(level() instanceof ServerLevel level)) return;
        if (target == null || ++age >= TravailConfig.WAYGUIDE_GUIDE_DURATION_SECONDS.get() * 20) {
            if (!item.isEmpty()) level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), item));
            item = ItemStack.EMPTY;
            discard();
        }
    }

    /** Saved with the entity (Entity's save hooks; the stand-in host never saves). */
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (!item.isEmpty()) tag.put("Item", item.save(level().registryAccess()));
        if (target != null) {
            tag.putDouble("TargetX", target.x);
            tag.putDouble("TargetY", target.y);
            tag.putDouble("TargetZ", target.z);
        }
        tag.putInt("Age", age);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
        item = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"));
        target = tag.contains("TargetX")
                ? new Vec3(tag.getDouble("TargetX"), tag.getDouble("TargetY"), tag.getDouble("TargetZ")) : null;
        age = tag.getInt("Age");
    }
}
