// Stand-in for Jade's ITooltip: the tooltip's lines, each under the id of what added it.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ITooltip {
    List<Component> get(ResourceLocation tag);

    void remove(ResourceLocation tag);

    void add(Component component, ResourceLocation tag);
}
