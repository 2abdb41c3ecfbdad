// Stand-in for Minecraft's MerchantMenu: a trader's payment and result slots (0-2), then the player's inventory (3-38).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final MerchantContainer tradeContainer;

    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        this.tradeContainer = new MerchantContainer(trader);
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }

            /** Taking the result pays the price and counts the trade. */
            @Override
            public void onTake(Player player, ItemStack stack) {
                MerchantOffer offer = tradeContainer.getActiveOffer();
                if (offer != null && offer.take(tradeContainer.getItem(0), tradeContainer.getItem(1))) {
                    trader.notifyTrade(offer);
                }
                tradeContainer.updateSellItem();
            }
        });
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 0, 0));
    }

    @Override public boolean stillValid(Player player) { return trader.getTradingPlayer() == player; }

    /** A trade slot's stack goes to the inventory, an inventory stack to the payment slots. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack before = stack.copy();
        if (index < 3 ? !moveItemStackTo(stack, 3, 39, false) : !moveItemStackTo(stack, 0, 2, false)) return ItemStack.EMPTY;
        slots.get(index).setChanged();
        if (index == 2) slots.get(2).onTake(player, before);
        return before;
    }

    /** Closing gives the payment back and ends the trade. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        tradeContainer.setItem(2, ItemStack.EMPTY);
        clearContainer(player, tradeContainer);
    }
}
