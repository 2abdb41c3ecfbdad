// Stand-in for Minecraft's SaturationMobEffect: an instant effect that feeds a player.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

class SaturationMobEffect extends InstantenousMobEffect {
    SaturationMobEffect(MobEffectCategory category, int color) { super(category, color); }

    /** One level feeds 1 food and 2 saturation, on the server. */
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide && entity instanceof Player player) player.getFoodData().eat(amplifier + 1, 1.0F);
        return true;
    }
}
