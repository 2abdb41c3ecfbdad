/*
 * Builds the two translatable tooltip summary lines under the abundance tooltip prefix, both
 * colored 0xB88750.
 */
package com.raltetra.abyss.abundance;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class AbundanceText {
    private static Component text(String key, Object... args) { return Component.translatable("tooltip.the_long_travail.abundance." + key, args); }
    public static List<Component> summary() { return List.of(text("summary").copy().withStyle(style -> style.withColor(0xB88750)), text("summary_switch").copy().withStyle(style -> style.withColor(0xB88750))); }
    private AbundanceText() {}
}
