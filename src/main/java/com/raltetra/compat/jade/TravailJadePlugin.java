/*
 * Runs after Jade collects a tooltip and acts only on dropped item entities whose item is
 * registered under the the_long_travail namespace. For those, it replaces Jade's item tooltip
 * lines with one colored, translated hint telling the player to pick the item up.
 */
package com.raltetra.compat.jade;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class TravailJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.addTooltipCollectedCallback((tooltip, accessor) -> {
            ITooltip iTooltip = tooltip.getTooltip();
            if (accessor instanceof EntityAccessor entityAccessor
                    && entityAccessor.getEntity() instanceof ItemEntity item
                    && "the_long_travail".equals(BuiltInRegistries.ITEM.getKey(
                            item.getItem().getItem()).getNamespace())) {
                // The swap happens only when Jade produced item tooltip lines, so no hint appears
                // where no item tooltip was shown.
                if (iTooltip.get(JadeIds.MC_ITEM_TOOLTIP).isEmpty()) return;
                iTooltip.remove(JadeIds.MC_ITEM_TOOLTIP);
                // The hint is added under the same id that was just removed.
                iTooltip.add(Component
                        .translatable("tooltip.the_long_travail.jade.pick_up_for_details")
                        .withStyle(style -> style.withColor(0xB88750)), JadeIds.MC_ITEM_TOOLTIP);
            }
        });
    }
}
