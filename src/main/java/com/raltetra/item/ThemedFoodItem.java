/*
 * A food item with two variants chosen by flesh. Its nutrition, saturation and effects are read
 * from ThemeItemConfig on every call rather than fixed at registration. getFoodProperties decides
 * whether display or real values apply, and food builds a new FoodProperties from them. An effect
 * is added only when its configured duration rounds to a positive number of ticks.
 */
package com.raltetra.item;

import com.raltetra.AspectTheme;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.registry.ModRegistry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.util.thread.EffectiveSide;

/** 主题食物：活体血肉与月蟾饼。*/
public final class ThemedFoodItem extends Item {

    private final boolean flesh;

    public ThemedFoodItem(boolean flesh) {
        // Gives the item a food component at construction; the config-driven values are produced
        // by getFoodProperties.
        super(new Properties().food(new FoodProperties.Builder()
                .nutrition(1)
                .saturationModifier(0F)
                .alwaysEdible()
                .build()));
        this.flesh = flesh;
    }

    /** 客户端取显示用数值，服务端取实际配置值。*/
    @Override
    public FoodProperties getFoodProperties(ItemStack stack, LivingEntity entity) {
        // Without an entity, the side is taken from the current thread via EffectiveSide.
        return food(entity != null ? entity.level().isClientSide : EffectiveSide.get().isClient());
    }

    public FoodProperties food(boolean display) {
        String id = flesh ? "living_flesh" : "moon_toad_pastry";
        int nutrition = (int) value(display, id + ".nutrition");
        float modifier = (float) value(display, id + ".saturation");
        FoodProperties.Builder builder = new FoodProperties.Builder()
                .nutrition(nutrition)
                .saturationModifier(nutrition == 0 ? 0F : modifier / (2 * nutrition))
                .alwaysEdible();
        if (flesh) {
            add(builder, display, id, "physical", ModRegistry.PHYSICAL_PURIFICATION);
            add(builder, display, id, "wither", MobEffects.WITHER);
            add(builder, display, id, "speed", MobEffects.MOVEMENT_SPEED);
            // Seconds become ticks at 20 per second, rounded, so 7.5 seconds gives 150 ticks. This
            // effect carries no amplifier.
            int maraTicks = (int) Math.round(value(display, id + ".maraSeconds") * 20.0);
            if (maraTicks > 0) {
                builder.effect(() -> new MobEffectInstance(ModRegistry.MARA_TRANSFORMATION, maraTicks), 1.0F);
            }
        } else {
            add(builder, display, id, "magic", ModRegistry.MAGIC_PURIFICATION);
            add(builder, display, id, "resistance", MobEffects.DAMAGE_RESISTANCE);
            add(builder, display, id, "saturation", MobEffects.SATURATION);
            add(builder, display, id, "luck", MobEffects.LUCK);
        }
        return builder.build();
    }

    private static double value(boolean display, String key) {
        return display ? ThemeItemConfig.display(key) : ThemeItemConfig.get(key);
    }

    private static void add(FoodProperties.Builder builder, boolean display, String id, String key,
            Holder<MobEffect> effect) {
        int ticks = (int) Math.round(value(display, id + "." + key + "Seconds") * 20.0);
        // Config levels start at 1, so level 1 gives amplifier 0; the cast truncates fractional
        // levels.
        int amplifier = (int) value(display, id + "." + key + "Level") - 1;
        // A duration that rounds to zero or below leaves the effect out entirely.
        if (ticks > 0) {
            // Probability 1, so the effect applies every time the food is eaten.
            builder.effect(() -> new MobEffectInstance(effect, ticks, amplifier), 1.0F);
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        return (flesh ? AspectTheme.UNDERWORLD : AspectTheme.FLOURISHING).name(super.getName(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        ItemSummary.append(stack, tip);
    }
}
