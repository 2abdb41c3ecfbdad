// Stand-in for Jade's Tooltip: the lines Jade shows for what the player looks at, in order, each with its id.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ITooltip;
import snownee.jade.api.ui.IBoxElement;

public final class Tooltip implements ITooltip, IBoxElement {
    private final List<Map.Entry<ResourceLocation, Component>> lines = new ArrayList<>();

    @Override public List<Component> get(ResourceLocation tag) {
        return lines.stream().filter(line -> line.getKey().equals(tag)).map(Map.Entry::getValue).toList();
    }

    @Override public void remove(ResourceLocation tag) { lines.removeIf(line -> line.getKey().equals(tag)); }

    @Override public void add(Component component, ResourceLocation tag) { lines.add(Map.entry(tag, component)); }

    @Override public ITooltip getTooltip() { return this; }

    public List<Component> lines() { return lines.stream().map(Map.Entry::getValue).toList(); }
}
