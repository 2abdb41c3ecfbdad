/*
 * Turns a catalogue id into a list of coloured paragraph components, for utility entries and for
 * themed stones and essences. Each id maps to a fixed, ordered list of row suffixes. An empty
 * suffix becomes a blank line; any other suffix becomes a translation key under
 * "gui.the_long_travail.catalog.details.<id>.". Each translated row gets two arguments: the aspect
 * name and the sample item name, or empty components when those are absent. The one exception is
 * wayguide row 8, whose first argument is the synced wayguide radius.
 */
package com.raltetra.client.catalog;

import com.raltetra.TravailAspect;
import com.raltetra.client.TooltipTranslations;
import com.raltetra.config.TravailConfig;
import com.raltetra.network.TooltipConfigSync;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

public final class CatalogUtilityDetails {
    public static List<Component> aid(String id) {
        return paragraphs(id, null, null);
    }

    /**
     * The stone flag selects the "stone" or "essence" row table. The aspect's translated name and
     * the sample's hover name become the row arguments.
     */
    public static List<Component> themed(boolean stone, TravailAspect theme, ItemStack sample) {
        return paragraphs(stone ? "stone" : "essence", TooltipTranslations.text("aspect.the_long_travail." + theme.id()),
                sample.getHoverName());
    }

    private static List<Component> paragraphs(String id, Component theme, Component item) {
        // List order is display order, and suffixes need not run in sequence; renewal, for
        // example, shows 0, then 3, then a blank line.
        List<String> rows = switch (id) {
            case "coloring" -> List.of("0", "1", "2", "", "3", "4", "5", "6", "7");
            case "renewal" -> List.of("0", "3", "", "heading", "4", "1", "revealed", "6");
            case "homecoming" -> List.of("0", "2", "", "heading", "1", "4", "5", "7");
            case "wayguide" -> List.of("0", "unrevealed", "", "1", "8", "2", "structures",
                    "none", "", "4", "5", "6", "", "knockdown", "interrupt");
            case "stone" -> List.of("0", "1", "", "heading", "2", "persistence", "4", "5");
            case "essence" -> List.of("0", "", "3", "4", "5", "6", "", "8", "9", "10", "11",
                    "", "13", "14");
            default -> throw new IllegalArgumentException("Unknown catalogue text: " + id);
        };
        List<Component> result = new ArrayList<>();
        for (String row : rows) {
            if (row.isEmpty()) {
                result.add(Component.empty());
                continue;
            }
            // Every row receives both argument slots, so translations may use either or neither.
            MutableComponent line = TooltipTranslations.text("gui.the_long_travail.catalog.details." + id + "." + row,
                    id.equals("wayguide") && row.equals("8")
                            ? TooltipConfigSync.integer("wayguide.radius", TravailConfig.WAYGUIDE_RADIUS.get())
                            : theme == null ? Component.empty() : theme,
                    item == null ? Component.empty() : item);
            // Only essence rows 3 and 8 get the colour 0xC9B8FF; every other row uses 0xB88750.
            boolean condition = id.equals("essence") && (row.equals("3") || row.equals("8"));
            result.add(line.withStyle(style -> style.withColor(condition ? 0xC9B8FF : 0xB88750)));
        }
        // The caller receives an unmodifiable copy, not the working list.
        return List.copyOf(result);
    }

    private CatalogUtilityDetails() {
    }
}
