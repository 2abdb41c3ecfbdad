package com.raltetra;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The name colour of each aspect, in TravailAspect's order. A themed name carries the marker
 * "the_long_travail:aspect_name:<id>" as its insertion, so it can be recognised again later.
 */
public enum AspectTheme {
    FLOURISHING(0x7FCF6A),
    ABYSS(0x4F8FD6),
    FAR_REACH(0xE3B53C),
    DEEP_VALLEY(0x9B7BD4),
    UNDERWORLD(0xC23B3B),
    BOUNDLESS(0x7FD8E0);

    private static final String MARKER = "the_long_travail:aspect_name:";
    private final int color;

    AspectTheme(int color) {
        this.color = color;
    }

    private String marker() {
        return MARKER + TravailAspect.values()[ordinal()].id();
    }

    /** A copy of the name in this aspect's colour, marked as an aspect name. */
    public Component name(Component name) {
        MutableComponent themed = name.copy();
        return themed.setStyle(themed.getStyle().withColor(color).withInsertion(marker()));
    }

    public static AspectTheme forAspect(TravailAspect aspect) {
        return values()[aspect.ordinal()];
    }

    /** The theme whose marker this is; null for null or any other string. */
    public static AspectTheme fromMarker(String marker) {
        for (AspectTheme theme : values()) {
            if (theme.marker().equals(marker)) return theme;
        }
        return null;
    }
}
