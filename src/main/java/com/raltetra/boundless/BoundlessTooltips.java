/*
 * Holds a non-final, replaceable supplier for the text shown as the dream key, yielding a literal
 * Y by default.
 */
package com.raltetra.boundless;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class BoundlessTooltips
{
    public static Supplier<Component> dreamKey = () -> Component.literal("Y");

    private BoundlessTooltips() {}
}
