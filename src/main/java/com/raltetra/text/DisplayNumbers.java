package com.raltetra.text;

import java.math.BigDecimal;

/**
 * Converts a particular stored binary double into its minimal Java decimal digits and removes its
 * redundant fractional zeros, rather than formatting the double's exact binary expansion. The
 * represented value is unchanged because exactly equivalent trailing zeros are removed.
 */
public final class DisplayNumbers {
    private DisplayNumbers() {
    }

    public static String number(double value) {
        // 2.50 gives "2.5" and 10.0 gives "10"; toPlainString avoids "1E+1". NaN or infinity
        // throws NumberFormatException.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** Multiplies the stored double by one hundred before rendering or stripping percentage digits. */
    public static String percent(double value) {
        // 0.125 gives "12.5"; 0.1 gives "10".
        return BigDecimal.valueOf(value).movePointRight(2).stripTrailingZeros().toPlainString();
    }
}
