/*
 * Exposes the maid tooltip check publicly by forwarding each call to MaidTooltipSupport.
 */
package com.raltetra.compat;

import com.raltetra.compat.maid.MaidTooltipSupport;

import net.minecraft.network.chat.Component;

public final class CompatTooltips {
    public static boolean isMaidTooltip(Component component) {
        return MaidTooltipSupport.isMaidTooltip(component);
    }

    private CompatTooltips() {
    }
}
