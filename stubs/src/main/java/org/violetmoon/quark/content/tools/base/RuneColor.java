// Stand-in for Quark's RuneColor: the colours a rune gives an item (BLANK shows none).
package org.violetmoon.quark.content.tools.base;

public enum RuneColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK, RAINBOW, BLANK
}
