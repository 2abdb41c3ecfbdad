// Stand-in for Jade's JadeIds: only what this mod calls.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class JadeIds {
    public static final ResourceLocation MC_ITEM_TOOLTIP = ResourceLocation.withDefaultNamespace("item_tooltip");

    private JadeIds() {}
}
