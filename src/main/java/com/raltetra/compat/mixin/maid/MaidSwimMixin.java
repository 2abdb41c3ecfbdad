/*
 * Scales the maid's swim movement by an accessory bonus by changing the speed passed into
 * moveRelative inside travel.
 */
package com.raltetra.compat.mixin.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.compat.maid.MaidAccessoryRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(EntityMaid.class)
public abstract class MaidSwimMixin {

    @ModifyArg(method = "travel",
            at = @At(value = "INVOKE",
                    target = "Lcom/github/tartaricacid/touhoulittlemaid/entity/passive/EntityMaid;moveRelative(FLnet/minecraft/world/phys/Vec3;)V"),
            index = 0)
    private float travail$swim(float speed) {
        // The double cast compiles because the mixin class is applied onto EntityMaid; a bonus of
        // 0.25 turns a speed of 0.1 into 0.125, and a bonus of 0 leaves it unchanged.
        return speed * (float) (1.0D + MaidAccessoryRuntime.swimBonus((EntityMaid) (Object) this));
    }
}
