/*
 * Builds the tooltip lines that describe the abyss items' effects from configured numbers. `value`
 * resolves each number by passing the local config reading as a fallback to
 * `TooltipConfigSync.decimal`. `basics` and `summary` turn those numbers into translatable
 * components under one key prefix. The helpers `raw`, `line` and `sentence` give every piece the
 * body colour. `sentence` also joins several parts into one line with translated separator and
 * period pieces.
 */
package com.raltetra.abyss;

import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.text.DisplayNumbers;
import com.raltetra.text.TooltipStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class AbyssItemText {

    /**
     * Every translation key below is appended to this prefix, so `raw("period")` looks up the
     * prefix followed by "period".
     */
    private static final String PREFIX =
            "tooltip.the_long_travail.abyss_items.";

    /**
     * The two level bonuses are read from their dedicated config entries, and every other key goes
     * through `AbyssItemsConfig.get`. Either way, the local number only serves as the fallback
     * handed to `TooltipConfigSync.decimal` under the key "abyssItem." plus the name.
     */
    public static double value(String key) {
        double fallback = switch (key) {
            case "regenerationLevelBonus" ->
                    AbyssItemsConfig.REGENERATION.get();
            case "saturationLevelBonus" ->
                    AbyssItemsConfig.SATURATION.get();
            default -> AbyssItemsConfig.get(key);
        };
        return TooltipConfigSync.decimal(
                "abyssItem." + key, fallback);
    }

    private static Component raw(String key, Object... args) {
        return Component.translatable(PREFIX + key, args)
                .withStyle(style ->
                        style.withColor(TooltipStyle.BODY_COLOR));
    }

    private static Component line(
            String key, Object... args) {
        return TooltipStyle.coloredLine(
                raw(key, args));
    }

    /**
     * Joins the parts in order, with a separator between neighbours and one period at the end. For
     * example, three parts give p0, sep, p1, sep, p2, period. An empty list would give only the
     * period, but `basics` calls this only with non-empty lists.
     */
    private static Component sentence(
            List<Component> parts) {
        MutableComponent out = Component.empty()
                .withStyle(style ->
                        style.withColor(TooltipStyle.BODY_COLOR));
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                out.append(raw("separator"));
            }
            out.append(parts.get(i));
        }
        out.append(raw("period"));
        return TooltipStyle.coloredLine(out);
    }

    private static List<Component> basics() {
        List<Component> out = new ArrayList<>();
        List<Component> levels = new ArrayList<>();
        double regen = value("regenerationLevelBonus");
        double saturation =
                value("saturationLevelBonus");
        // Only positive bonuses are shown. Saturation switches to its "_first" key when no
        // regeneration part precedes it, so the translation can read as the start of the sentence.
        if (regen > 0) {
            levels.add(raw("regeneration",
                    DisplayNumbers.number(regen)));
        }
        if (saturation > 0) {
            levels.add(raw(levels.isEmpty()
                            ? "saturation_first"
                            : "saturation",
                    DisplayNumbers.number(saturation)));
        }
        if (!levels.isEmpty()) {
            out.add(sentence(levels));
        }

        List<Component> durations = new ArrayList<>();
        double poison =
                value("poisonDurationMultiplier");
        double nausea =
                value("nauseaDurationMultiplier");
        // A multiplier of exactly 1.0 changes nothing and is left out. Below 1.0 picks the
        // "shorter" key and above picks "longer", so 0.5 gives "poison_shorter" with 0.5 formatted
        // as a percent.
        if (poison != 1.0) {
            durations.add(raw(
                    "poison_"
                            + (poison < 1.0
                            ? "shorter"
                            : "longer"),
                    DisplayNumbers.percent(poison)));
        }
        if (nausea != 1.0) {
            durations.add(raw(
                    (durations.isEmpty()
                            ? "nausea_first_"
                            : "nausea_")
                            + (nausea < 1.0
                            ? "shorter"
                            : "longer"),
                    DisplayNumbers.percent(nausea)));
        }
        if (!durations.isEmpty()) {
            out.add(sentence(durations));
            // The "infinite" line follows the duration sentence and appears only when at least one
            // duration changes.
            out.add(line("infinite"));
        }
        // When no bonus or duration change is listed, one "base_disabled" line stands in.
        if (out.isEmpty()) {
            out.add(line("base_disabled"));
        }
        return out;
    }

    public static List<Component> summary() {
        List<Component> out = new ArrayList<>();
        out.add(line("summary.heading"));

        // Default settings are summarised in a single line instead of the detailed list
        boolean defaults = value(
                "regenerationLevelBonus") > 0
                && value("saturationLevelBonus") > 0
                && value("poisonDurationMultiplier")
                < 1.0
                && value("nauseaDurationMultiplier") > 1.0;
        if (defaults) {
            out.add(line("summary.base"));
        } else {
            // The check above tests only the sign or direction of each value, not its size. When
            // it fails, every line from `basics` gets a literal "- " bullet in the body colour.
            for (Component basic : basics()) {
                MutableComponent bullet = Component.literal("- ")
                        .withStyle(style ->
                                style.withColor(TooltipStyle.BODY_COLOR));
                out.add(bullet.append(basic));
            }
        }
        // The malice and witness lines are appended after the basics in every case.
        out.add(line("summary.malice"));
        out.add(line("summary.witness"));
        return out;
    }

    private AbyssItemText() {}
}
