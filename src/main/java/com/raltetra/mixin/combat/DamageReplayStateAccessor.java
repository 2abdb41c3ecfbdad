package com.raltetra.mixin.combat;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read and write the entity's last hurt amount. */
@Mixin(LivingEntity.class)
public interface DamageReplayStateAccessor {
    /**
     * Getter and setter share the vanilla field name and differ only by signature.
     */
    @Accessor("lastHurt")
    float travail$lastHurt();

    @Accessor("lastHurt")
    void travail$lastHurt(float damage);
}
