/*
 * Builds the catalogue detail lines for a themed item id. It picks config values as format
 * arguments for each id, turns the doubles into display strings and formats one translatable
 * details component. That component is then split at newlines into separate lines. For the two
 * food ids it also adds one line per food effect and fixed closing lines.
 */
package com.raltetra.client.catalog;

import com.raltetra.config.ThemeItemConfig;
import com.raltetra.flourishing.FlowerDescriptions;
import com.raltetra.item.ThemeItemText;
import com.raltetra.item.ThemedFoodItem;
import com.raltetra.text.DisplayNumbers;
import com.raltetra.text.TooltipStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

/** Catalogue detail lines for themed items, filled in from the theme item config. */
final class CatalogThemeItemDetails {
    /**
     * Reads the display value for an "id.field" config key.
     */
    private static double value(String key) { return ThemeItemConfig.display(key); }

    public static List<Component> details(String id, ItemStack stack) {
        ArrayList<Component> lines = new ArrayList<>();
        // Argument order must match the placeholders of the translation. Fractions are scaled to
        // percent, so 0.25 becomes 25.0. Any id not listed falls back to nutrition and saturation.
        Object[] fields = switch (id) {
            case "sea_in_a_bottle" -> new Object[]{(int) value(id + ".extraSlots"),
                    value(id + ".healingBonus") * 100.0, value(id + ".magicBonus") * 100.0};
            case "last_affairs" -> new Object[]{value(id + ".holdSeconds"), value(id + ".revivalSeconds")};
            case "horizon_theory" -> new Object[]{value(id + ".damageCap") * 100.0,
                    value(id + ".invulnerabilitySeconds"), value(id + ".maliceHeightDifference"),
                    value(id + ".witnessHeightDifference"), value(id + ".heightDamageBonus") * 100.0};
            case "holy_fool" -> new Object[]{value(id + ".durationSeconds"), value(id + ".cooldownSeconds"),
                    ThemeItemText.whisperKey.get()};
            default -> new Object[]{(int) value(id + ".nutrition"), value(id + ".saturation")};
        };
        // Only boxed Double entries are converted. The int casts stay Integers, truncated so that
        // 3.9 gives 3, and the whisper key value is left as is.
        for (int i = 0; i < fields.length; i++) if (fields[i] instanceof Double n) fields[i] = DisplayNumbers.number(n);
        Component text = TooltipStyle.coloredLine(Component.translatable("gui.the_long_travail.catalog."
                + "theme_items." + id + ".details", fields));
        appendLines(text, lines);
        // For these two ids the stack's item must be a ThemedFoodItem, or the cast fails.
        if (id.equals("moon_toad_pastry") || id.equals("living_flesh")) {
            FoodProperties food = ((ThemedFoodItem) stack.getItem()).food(true);
            List<FoodProperties.PossibleEffect> effects = food.effects();
            for (int i = 0; i < effects.size(); i++) {
                MobEffectInstance effect = effects.get(i).effect();
                // Amplifier 0 shows no rank; amplifier 1 asks effectLevel for level 2.
                String rank = effect.getAmplifier() == 0 ? ""
                        : FlowerDescriptions.effectLevel(effect.getAmplifier() + 1);
                // The final effect uses the ".last" key variant. Duration ticks are divided by 20,
                // so 200 ticks shows as 10 seconds.
                lines.add(Component.translatable("gui.the_long_travail.catalog.theme_items.food.effect"
                                + (i == effects.size() - 1 ? ".last" : ""), effect.getEffect().value()
                                .getDisplayName(), rank, DisplayNumbers.number(effect.getDuration() / 20.0)));
            }
            // Empty components act as spacer lines.
            lines.add(Component.empty());
            lines.add(Component.translatable("gui.the_long_travail.catalog.theme_items.food.always_edible"));
            if (id.equals("moon_toad_pastry")) {
                lines.add(Component.empty());
                lines.add(Component.translatable("gui.the_long_travail.catalog."
                        + "theme_items.moon_toad_pastry.harvest"));
            }
        }
        return lines;
    }

    /** Splits a component at newlines into separate lines, keeping each fragment's style. */
    private static void appendLines(Component text, List<Component> lines) {
        // A one-element array lets the lambda replace the line currently being built.
        MutableComponent[] current = {Component.empty()};
        text.visit((style, fragment) -> {
            // A limit of -1 keeps trailing empty parts, so "a\n" yields the line "a" and then an
            // empty line. Each part keeps its fragment's style.
            String[] parts = fragment.split("\\n", -1);
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    lines.add(current[0]);
                    current[0] = Component.empty();
                }
                current[0].append(Component.literal(parts[i]).setStyle(style));
            }
            return Optional.empty();
        }, Style.EMPTY);
        // Flushes the last line, so text without any newline still gives exactly one line.
        lines.add(current[0]);
    }

    private CatalogThemeItemDetails() {}
}
