package com.raltetra.item;

/**
 * Ancient Strange Tales: its work is the enchantment transfer recipe, which finds it by this
 * class (EnchantmentTransfer.isTales).
 */
public final class AncientStrangeTalesItem extends SummaryItem {
    public AncientStrangeTalesItem() {
        super(new Properties().stacksTo(1));
    }
}
