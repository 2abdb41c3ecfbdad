// Stand-in for Minecraft's PotionContents: the effects a potion stack carries (its potion and custom effects).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;

import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), List.of());

    /** A potion's contents, e.g. a water bottle's. */
    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), List.of());
    }

    public PotionContents withEffectAdded(MobEffectInstance effect) {
        List<MobEffectInstance> effects = new ArrayList<>(customEffects);
        effects.add(effect);
        return new PotionContents(potion, List.copyOf(effects));
    }

    /** The potion's effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> effects = new ArrayList<>();
        potion.ifPresent(holder -> effects.addAll(holder.value().getEffects()));
        effects.addAll(customEffects);
        return effects;
    }

    // Used by the client part (the food tooltip): a line per effect, its level past I and its duration, or "No Effects".
    public static void addPotionTooltip(Iterable<net.minecraft.world.effect.MobEffectInstance> effects, java.util.function.Consumer<net.minecraft.network.chat.Component> tooltip, float durationFactor, float ticksPerSecond) {
        boolean any = false;
        for (net.minecraft.world.effect.MobEffectInstance effect : effects) {
            any = true;
            net.minecraft.network.chat.MutableComponent line = net.minecraft.network.chat.Component.translatable(effect.getEffect().value().getDescriptionId());
            if (effect.getAmplifier() > 0) line = net.minecraft.network.chat.Component.translatable("potion.withAmplifier", line,
                    net.minecraft.network.chat.Component.translatable("potion.potency." + effect.getAmplifier()));
            int ticks = (int) (effect.getDuration() * durationFactor);
            // Here only durations above 20 ticks after scaling show a time; the game tests the
            // unscaled duration and shows infinite ones as infinite.
            if (ticks > 20) {
                int seconds = (int) (ticks / ticksPerSecond);
                line = net.minecraft.network.chat.Component.translatable("potion.withDuration", line,
                        net.minecraft.network.chat.Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60)));
            }
            tooltip.accept(line.withStyle(effect.getEffect().value().getCategory() == net.minecraft.world.effect.MobEffectCategory.HARMFUL
                    ? net.minecraft.ChatFormatting.RED : net.minecraft.ChatFormatting.BLUE));
        }
        // The game also lists the attribute modifiers each effect applies; this stub adds no such
        // lines.
        if (!any) tooltip.accept(net.minecraft.network.chat.Component.translatable("effect.none").withStyle(net.minecraft.ChatFormatting.GRAY));
    }
}
