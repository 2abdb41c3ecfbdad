// Stand-in for Jade's IBoxElement: the box that holds a tooltip.
package snownee.jade.api.ui;

import snownee.jade.api.ITooltip;

public interface IBoxElement {
    ITooltip getTooltip();
}
