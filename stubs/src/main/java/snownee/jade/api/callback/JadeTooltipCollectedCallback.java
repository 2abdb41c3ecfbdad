// Stand-in for Jade's JadeTooltipCollectedCallback: runs once Jade has collected a tooltip.
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ui.IBoxElement;

@FunctionalInterface
public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(IBoxElement tooltip, Accessor<?> accessor);
}
