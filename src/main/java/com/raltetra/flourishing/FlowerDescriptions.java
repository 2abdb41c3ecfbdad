package com.raltetra.flourishing;

import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.text.DisplayNumbers;

import net.minecraft.network.chat.Component;

/** Number formats of the flourishing texts (the catalog's flower and affection lines). */
public final class FlowerDescriptions {
    /** Trailing zeros dropped and no exponent, so 5.50 shows as "5.5" and 20.0 as "20" (DisplayNumbers' form). */
    public static String number(double value) {
        return DisplayNumbers.number(value);
    }

    /** A fraction as a percentage without float noise: 0.15 gives "15", 0.125 gives "12.5". */
    public static String percent(double value) {
        return DisplayNumbers.percent(value);
    }

    /** Levels 1 to 5 as Roman numerals; anything else as plain digits. */
    public static String effectLevel(int level) {
        return level >= 1 && level <= 5 ? new String[] {"Ⅰ", "Ⅱ", "Ⅲ", "Ⅳ", "Ⅴ"}[level - 1] : Integer.toString(level);
    }

    /**
     * A flower's line of A Corner of Spring: its configured value, as a number and as a
     * percentage, for the translation to use whichever it shows.
     */
    public static Component describe(Flower flower, String key) {
        double value = FlourishingItemsConfig.value(flower);
        return Component.translatable(key, number(value), percent(value));
    }

    private FlowerDescriptions() {}
}
