package com.raltetra.item;

import net.minecraft.world.item.Item;

/**
 * Ancient Strange Tales: its work is the enchantment transfer recipe, which finds it by this
 * class (EnchantmentTransfer.isTales).
 */
public final class AncientStrangeTalesItem extends Item {
    public AncientStrangeTalesItem() {
        super(new Properties().stacksTo(1));
    }
}
