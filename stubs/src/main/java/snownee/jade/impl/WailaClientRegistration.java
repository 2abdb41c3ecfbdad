// Stand-in for Jade's WailaClientRegistration: the client plugins' callbacks, and the tooltip Jade collects for an entity.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;

public final class WailaClientRegistration implements IWailaClientRegistration {
    public static final WailaClientRegistration INSTANCE = new WailaClientRegistration();
    private final List<JadeTooltipCollectedCallback> collected = new ArrayList<>();

    @Override public void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback) { collected.add(callback); }

    /** Jade's client start: each plugin registers its client parts. */
    public void load(List<IWailaPlugin> plugins) {
        for (IWailaPlugin plugin : plugins) plugin.registerClient(this);
    }

    /** The tooltip for an entity: a dropped item's name under the item tooltip id, then what the callbacks change. */
    public List<Component> tooltip(Entity entity) {
        Tooltip tooltip = new Tooltip();
        if (entity instanceof ItemEntity item) tooltip.add(item.getItem().getHoverName(), JadeIds.MC_ITEM_TOOLTIP);
        EntityAccessor accessor = () -> entity;
        for (JadeTooltipCollectedCallback callback : collected) callback.onTooltipCollected(tooltip, accessor);
        return tooltip.lines();
    }
}
