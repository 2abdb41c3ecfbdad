// Stand-in for Minecraft's Merchant: only what this mod calls, and what the merchant menu asks of its trader.
package net.minecraft.world.item.trading;

import net.minecraft.world.entity.player.Player;

public interface Merchant {
    MerchantOffers getOffers();

    Player getTradingPlayer();

    void setTradingPlayer(Player player);

    /** A trade was made. */
    void notifyTrade(MerchantOffer offer);
}
