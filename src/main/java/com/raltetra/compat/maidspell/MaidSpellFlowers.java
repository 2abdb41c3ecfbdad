/*
 * Turns flower values on a crown, read from FloralCombat, into combat numbers. It gives a damage
 * bonus against withered targets or while the wearer is in the End. It gives a reduction while any
 * harmful effect is active, and a healing bonus below a configured health fraction; each returns
 * 0.0 when its condition fails.
 */
package com.raltetra.compat.maidspell;

import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.flourishing.Flower;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Bridge from this project's namespaced crown flowers to MaidSpell's Nature's
 * Crown blessings.
 */
public final class MaidSpellFlowers {
    public static final String SCARLET_ZHUHUA = "touhou_little_maid_spell:scarlet_zhuhua";
    public static final String YUE_LINGLAN = "touhou_little_maid_spell:yue_linglan";
    public static final String JINGXU_YOULAN = "touhou_little_maid_spell:jingxu_youlan";
    public static final String STAR_GLOW_FLOWER_CLUSTER = "touhou_little_maid_spell:star_glow_flower_cluster";

    public static double damageBonus(ItemStack crown, LivingEntity wearer, LivingEntity victim) {
        // The two terms add: a withered victim hit from the End gets both values.
        double bonus = victim.hasEffect(MobEffects.WITHER)
                ? FloralCombat.value(crown, Flower.SCARLET_ZHUHUA) : 0.0;
        if (wearer.level().dimension().equals(Level.END))
            bonus += FloralCombat.value(crown, Flower.STAR_GLOW_FLOWER_CLUSTER);
        return bonus;
    }

    public static double reduction(ItemStack crown, LivingEntity wearer) {
        double orchid = FloralCombat.value(crown, Flower.JINGXU_YOULAN);
        // A zero value skips scanning the effect list.
        if (orchid == 0.0) return 0.0;
        for (var effect : wearer.getActiveEffects())
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) return orchid;
        return 0.0;
    }

    public static double healingBonus(ItemStack crown, LivingEntity wearer) {
        // Strict comparison against max health times the threshold: with max 20 and threshold 0.5,
        // health 9 qualifies and 10 does not.
        return wearer.getHealth() < wearer.getMaxHealth()
                * FlourishingItemsConfig.extra(Flower.YUE_LINGLAN, "healthThreshold")
                ? FloralCombat.value(crown, Flower.YUE_LINGLAN) : 0.0;
    }

    private MaidSpellFlowers() {}
}
