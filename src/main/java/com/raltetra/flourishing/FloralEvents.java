package com.raltetra.flourishing;

import com.raltetra.config.ModeEffectRules;
import com.raltetra.mixin.effects.EffectDurationAccessor;
import com.raltetra.runtime.effects.EffectCopies;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** The player side of the crown's effect rules; compat/maid/MaidCombatFeedback holds the maid side. */
public final class FloralEvents {
    /**
     * Lilac: poison, wither, slowness and weakness caused by a player wearing a crown with Lilac
     * last (1 + value) times as long, rounded up. Other effects, client-side or excluded targets and
     * infinite effects pass through unchanged; the incoming instance is never modified.
     */
    public static MobEffectInstance extendedEffect(LivingEntity target, MobEffectInstance effect, Entity source) {
        // The effect is checked before the attacker's crown is looked up: most effects never qualify.
        if (!lengthens(target, effect)) return effect;
        ServerPlayer player = Affection.attacker(source);
        return player == null ? effect : extendedEffect(target, effect, Affection.equipped(player, true));
    }

    /** The Lilac rule above for the attacker's crown; a maid's (MaidCombatFeedback.extend) goes through it too. */
    public static MobEffectInstance extendedEffect(LivingEntity target, MobEffectInstance effect, ItemStack crown) {
        if (!lengthens(target, effect)) return effect;
        double value = FloralCombat.value(crown, Flower.LILAC);
        if (value <= 0) return effect;
        MobEffectInstance copy = EffectCopies.copy(effect);
        ((EffectDurationAccessor) copy).travail$duration((int) Math.min(Integer.MAX_VALUE, Math.ceil(effect.getDuration() * (1 + value))));
        return copy;
    }

    /** Whether Lilac can lengthen this effect on this target: poison, wither, slowness or weakness, finite, on the server. */
    private static boolean lengthens(LivingEntity target, MobEffectInstance effect) {
        var type = effect.getEffect();
        return !target.level().isClientSide && ModeEffectRules.FLOWER_EFFECTS.applies(target) && !effect.isInfiniteDuration()
                && (type == MobEffects.POISON || type == MobEffects.WITHER || type == MobEffects.MOVEMENT_SLOWDOWN || type == MobEffects.WEAKNESS);
    }

    private FloralEvents() {
    }
}
