/*
 * Computes the amplifier an incoming mob effect gets on an entity. It adds MidnightLafite bonus
 * levels and, for beneficial effects on server players whose diary holds the far-reach witness, a
 * configured bonus. The result is then capped by a per-effect maximum from the runtime pools, with
 * a config fallback.
 */
package com.raltetra.data;

import com.raltetra.TravailAspect;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.config.TravailConfig;
import com.raltetra.helper.TravailCurios;
import com.raltetra.registry.ModRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class IncomingEffectLevels {
    public static int adjusted(LivingEntity entity, MobEffect effect, int original) {
        if (entity.m_9236_().f_46443_ || effect == ModRegistry.MISTLETOE_EFFECT.get()) return original;
        int bonus = MidnightLafite.levels(entity, effect);
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (entity instanceof ServerPlayer player && effect.m_19483_() == MobEffectCategory.BENEFICIAL) {
            ItemStack diary = TravailCurios.stack(player);
            if (!diary.m_41619_() && LongTravailData.hasWitness(diary, TravailAspect.FAR_REACH)
                    && (id == null || !RuntimePools.current().levelBonusBlacklist().contains(id))) {
                bonus += TravailConfig.FAR_WITNESS_LEVEL_BONUS.get();
            }
        }
        if (bonus == 0) return original;
        int cap = id == null ? TravailConfig.FAR_WITNESS_FALLBACK_MAX_LEVEL.get()
                : RuntimePools.current().maxLevels().getOrDefault(id,
                        TravailConfig.FAR_WITNESS_FALLBACK_MAX_LEVEL.get());
        // As in EffectUpgrade, the cap counts levels, so the amplifier must stay below it, and
        // Math.max never lowers original. With original 1, bonus 3 and cap 3, this gives min(4, 2)
        // = 2.
        return Math.max(original, (int) Math.min((long) original + bonus, cap - 1L));
    }

    private IncomingEffectLevels() {}
}
