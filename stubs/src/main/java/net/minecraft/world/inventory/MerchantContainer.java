// Stand-in for Minecraft's MerchantContainer: the two payment slots and the result slot of a merchant menu.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantContainer extends SimpleContainer {
    private final Merchant merchant;
    private MerchantOffer activeOffer;

    public MerchantContainer(Merchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    public MerchantOffer getActiveOffer() { return activeOffer; }

    /** The result slot shows the first offer in stock that the payment slots pay for, at its current price. */
    public void updateSellItem() {
        activeOffer = null;
        ItemStack result = ItemStack.EMPTY;
        for (MerchantOffer offer : merchant.getOffers()) {
            if (!offer.isOutOfStock() && offer.satisfiedBy(getItem(0), getItem(1))) {
                activeOffer = offer;
                result = offer.assemble();
                break;
            }
        }
        super.setItem(2, result);
    }

    /** A change to a payment slot updates the result. */
    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        if (slot != 2) updateSellItem();
    }
}
