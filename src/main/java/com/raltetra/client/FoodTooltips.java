/*
 * Supplies tooltip text and a drawn row of hunger and saturation icons for themed foods. summary
 * adds a pastry-specific hint. Then, when FarmersDelightTooltips.append returns true, it stops
 * there; otherwise it adds the food's potion-style effect lines. gather adds a FoodIcons element
 * to the tooltips of ThemedFoodItem stacks unless the appleskin mod is loaded. Factories registers
 * FoodIcons as its own client renderer, so a single object carries both the data and the drawing.
 */
package com.raltetra.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Either;
import com.raltetra.compat.farmersdelight.FarmersDelightTooltips;
import com.raltetra.item.ThemedFoodItem;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/** Food tooltip lines and the hunger/saturation icon row for themed foods. */
@EventBusSubscriber(modid = "the_long_travail", value = Dist.CLIENT)
public final class FoodTooltips {
    public static List<Component> summary(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // get is reached only after the holder is bound.
        if (ModRegistry.MOON_TOAD_PASTRY.isBound() && stack.is(ModRegistry.MOON_TOAD_PASTRY.get())) {
            lines.add(ThemeTooltips.text("moon_toad_pastry.obtain"));
        }
        if (FarmersDelightTooltips.append(stack, lines)) return lines;
        Minecraft mc = Minecraft.getInstance();
        List<MobEffectInstance> effects = stack.getFoodProperties(mc.player).effects().stream()
                .map(FoodProperties.PossibleEffect::effect).toList();
        // With no level loaded, the tick rate falls back to 20 for converting effect durations
        // into text.
        float tickRate = mc.level == null ? 20.0F : mc.level.tickRateManager().tickrate();
        PotionContents.addPotionTooltip(effects, lines::add, 1.0F, tickRate);
        return lines;
    }

    @SubscribeEvent
    public static void gather(RenderTooltipEvent.GatherComponents event) {
        if (event.getItemStack().getItem() instanceof ThemedFoodItem
                && !ModList.get().isLoaded("appleskin")) {
            event.getTooltipElements().add(Either.right(new FoodIcons(event.getItemStack())));
        }
    }

    @EventBusSubscriber(modid = "the_long_travail", bus = EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Factories {
        @SubscribeEvent
        public static void register(RegisterClientTooltipComponentFactoriesEvent event) {
            // The identity factory works because FoodIcons implements both TooltipComponent and
            // ClientTooltipComponent.
            event.register(FoodIcons.class, component -> component);
        }
    }

    private static final class FoodIcons implements TooltipComponent, ClientTooltipComponent {
        private static final ResourceLocation EMPTY = ResourceLocation.withDefaultNamespace("hud/food_empty");
        private static final ResourceLocation EMPTY_HUNGER = ResourceLocation.withDefaultNamespace("hud/food_empty_hunger");
        private static final ResourceLocation HALF = ResourceLocation.withDefaultNamespace("hud/food_half");
        private static final ResourceLocation HALF_HUNGER = ResourceLocation.withDefaultNamespace("hud/food_half_hunger");
        private static final ResourceLocation FULL = ResourceLocation.withDefaultNamespace("hud/food_full");
        private static final ResourceLocation FULL_HUNGER = ResourceLocation.withDefaultNamespace("hud/food_full_hunger");
        private static final ResourceLocation SATURATION = ResourceLocation.fromNamespaceAndPath(
                "the_long_travail", "textures/gui/food-saturation.png");
        private final int hunger;
        private final float saturation;
        /**
         * True when any food effect is harmful; it switches every hunger icon to the hunger-tinted
         * sprites.
         */
        private final boolean rotten;

        private FoodIcons(ItemStack stack) {
            FoodProperties food = stack.getFoodProperties(Minecraft.getInstance().player);
            this.hunger = food.nutrition();
            this.saturation = food.saturation();
            this.rotten = food.effects().stream().anyMatch(pair ->
                    pair.effect().getEffect().value().getCategory() == MobEffectCategory.HARMFUL);
        }

        @Override public int getHeight() { return 20; }
        @Override public int getWidth(Font font) {
            // Each 2 hunger points take a 9-pixel icon and each 2 saturation points a 7-pixel
            // icon, rounded up; the wider row plus 2 sets the width. Hunger 5 and saturation 6.0
            // give max(27, 21)+2=29.
            return Math.max((int) Math.ceil(hunger / 2.0) * 9,
                    (int) Math.ceil(saturation / 2.0) * 7) + 2;
        }

        @Override
        public void renderImage(Font font, int x, int y, GuiGraphics graphics) {
            // Blending stays on only while the sprites are drawn, and it is switched off before
            // returning.
            RenderSystem.enableBlend();
            // (hunger + 1) / 2 rounds up, so hunger 5 gives 3 icons.
            int hungerIcons = (hunger + 1) / 2;
            for (int i = 0; i < hungerIcons; i++) {
                // Icons are laid out right to left: i=0 is the rightmost, and the leftmost icon
                // carries any odd remainder.
                int px = x + (hungerIcons - 1 - i) * 9;
                graphics.blitSprite(rotten ? EMPTY_HUNGER : EMPTY, px, y, 9, 9);
                // A half icon is used only when exactly one point is left. With hunger 5, i=2
                // gives 5-4=1.
                boolean half = hunger - i * 2 == 1;
                ResourceLocation fill = rotten
                        ? (half ? HALF_HUNGER : FULL_HUNGER)
                        : (half ? HALF : FULL);
                graphics.blitSprite(fill, px, y, 9, 9);
            }
            int saturationIcons = (int) Math.ceil(saturation / 2.0F);
            for (int i = 0; i < saturationIcons; i++) {
                float part = (saturation - i * 2) / 2.0F;
                // Each icon covers 2 saturation points, and its filled fraction picks the sprite
                // column (u). Saturation 3.2 gives 2 icons: part 1.6 for i=0, which picks u 21,
                // and part 0.6 for i=1, which picks u 14.
                float u = part >= 1.0F ? 21.0F : part > 0.5 ? 14.0F : part > 0.25 ? 7.0F : 0.0F;
                // Saturation sprites are 7 by 7 cells in row v 27 of a 256 by 256 sheet, drawn 10
                // pixels below the hunger row.
                graphics.blit(SATURATION, x + (saturationIcons - 1 - i) * 7, y + 10, 0,
                        u, 27.0F, 7, 7, 256, 256);
            }
            RenderSystem.disableBlend();
        }
    }
}
