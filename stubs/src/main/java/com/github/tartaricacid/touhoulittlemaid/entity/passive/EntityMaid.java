// Stand-in for Touhou Little Maid's EntityMaid: a tameable mob with an owner, bauble slots and a backpack.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.inventory.handler.BaubleItemHandler;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.items.ItemStackHandler;

public class EntityMaid extends TamableAnimal {
    /** touhou_little_maid:maid; the host registers it when it loads the mod. */
    public static final EntityType<EntityMaid> TYPE = EntityType.Builder.<EntityMaid>of(EntityMaid::new, MobCategory.CREATURE).sized(0.6F, 1.5F).build("maid");

    static {
        DefaultAttributes.getSupplier(TYPE).putAll(Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.ATTACK_DAMAGE, 1.0,
                Attributes.ATTACK_SPEED, 4.0, Attributes.MOVEMENT_SPEED, 0.5, Attributes.ARMOR, 0.0, Attributes.GRAVITY, 0.08,
                Attributes.KNOCKBACK_RESISTANCE, 0.0, Attributes.MAX_ABSORPTION, 0.0, Attributes.STEP_HEIGHT, 0.6,
                NeoForgeMod.SWIM_SPEED, 1.0));
    }

    private final BaubleItemHandler maidBauble = new BaubleItemHandler(this, 8);
    private final ItemStackHandler maidInv = new ItemStackHandler(36);

    public EntityMaid(EntityType<EntityMaid> type, Level level) {
        super(type, level);
    }

    public BaubleItemHandler getMaidBauble() { return maidBauble; }

    public ItemStackHandler getMaidInv() { return maidInv; }

    /** A maid swims on her own push through the water; on land she moves as any mob. */
    @Override
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(getSpeed() * 0.02F, input);
            move(getDeltaMovement());
            return;
        }
        super.travel(input);
    }
}
