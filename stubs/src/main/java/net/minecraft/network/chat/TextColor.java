// Stand-in for Minecraft's TextColor: only what this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb, null);
    }

    /** Null for formats that are not colours. */
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        // Each call builds a new TextColor here, while Minecraft hands back one shared instance
        // per colour format.
        Integer rgb = formatting.getColor();
        return rgb == null ? null : new TextColor(rgb, formatting.getName());
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TextColor color && value == color.value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
