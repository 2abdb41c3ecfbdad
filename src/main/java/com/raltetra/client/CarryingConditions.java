package com.raltetra.client;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Which diary warnings and carrying hints apply to an item id.
 */
public final class CarryingConditions {

    /**
     * The diary warning for the given translation key, optionally followed by the catalog period.
     */
    public static Component diaryWarning(String key, boolean period) {
        // The key is resolved through ThemeTooltips before being styled as a warning.
        return warning(
                ThemeTooltips.text(key),
                period);
    }

    /**
     * Builds a red warning line, optionally followed by the catalog period.
     */
    public static Component warning(Component text, boolean period) {
        // getString() flattens the text to a literal in the current language, dropping its own
        // styling so the red applies evenly.
        MutableComponent line = Component.literal(text.getString());
        if (period) {
            line.append(Component.translatable("gui.the_long_travail.catalog.abyss.period"));
        }
        // The colour is set on the whole line, period included.
        return line.withStyle(style -> style.withColor(0xFF5555));
    }

    /**
     * The translation key of the diary warning for an item id, or null if it has none.
     */
    public static String diaryWarningKey(String itemId) {
        // Checked before the switch, so every essence id asks for diary use whatever its name.
        if (itemId.endsWith("_essence")) {
            return "requires_diary_use";
        }
        // Ids not listed return null, meaning no diary warning.
        return switch (itemId) {
            case "renewal", "wayguide", "homecoming" -> "requires_diary_use";
            case "little_prince", "phosphophyllite", "horizon_theory",
                 "eki", "book_of_the_dead" -> "requires_diary_effect";
            case "a_thousand_years_later", "azrael", "star_voice",
                 "demon_king_of_the_sixth_heaven", "free_and_easy_wandering" -> "requires_diary_equip";
            default -> null;
        };
    }

    /**
     * Whether the item's hint says that carrying more than one does not stack.
     */
    public static boolean hasNonStackingHint(String itemId) {
        return switch (itemId) {
            case "eki", "tower_of_babel", "golden_age",
                 "sun_chaser", "little_prince",
                 "phosphophyllite", "horizon_theory" -> true;
            default -> false;
        };
    }

    /** Whether the item's hint carries a line about carrying it. */
    public static boolean hasCarryingHint(String itemId) {
        // book_of_the_dead has a carrying hint but not a non-stacking one.
        return hasNonStackingHint(itemId)
                || itemId.equals("book_of_the_dead");
    }

    private CarryingConditions() {}
}
