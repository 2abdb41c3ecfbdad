package com.raltetra.item;

import net.minecraft.world.item.Item;

/**
 * High Frequency Tremor. Its behaviour lives in valley/tremor, which checks for this class: a
 * sneaking use on a block breaks it, and its recipe copies the source stack's components.
 */
public final class HighFrequencyTremorItem extends SummaryItem {
    public HighFrequencyTremorItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
