/*
 * Supplies relic tooltip numbers. shown prefers a value synced under "underworldRelic.<key>" and
 * falls back to local config. number formats a value with at most six decimals and no trailing
 * zeros.
 */
package com.raltetra.underworld;

import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.network.TooltipConfigSync;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class UnderworldRelicText {
    public static double shown(String key) {
        // "banner.capacity" reads the soul capacity setting. Every other key must exist in the
        // RELICS config map.
        double fallback = key.equals("banner.capacity") ? UnderworldItemsConfig.SOUL_CAPACITY.get() : UnderworldItemsConfig.RELICS.get(key).get();
        return TooltipConfigSync.decimal("underworldRelic." + key, fallback);
    }

    public static String number(double x) {
        // 0.12500004 becomes "0.125" and 100.0 becomes "100". toPlainString avoids forms like
        // "1E+2".
        return BigDecimal.valueOf(x).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private UnderworldRelicText() {}
}
