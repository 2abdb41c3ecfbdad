// Stand-in for Minecraft's AbstractVillager: a merchant mob, its offers and the player trading with it.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends Mob implements Merchant {
    protected MerchantOffers offers;
    private Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }

    /** Built on first use from the trade pools. */
    @Override
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades();
        }
        return offers;
    }

    protected abstract void updateTrades();

    @Override public Player getTradingPlayer() { return tradingPlayer; }
    @Override public void setTradingPlayer(Player player) { tradingPlayer = player; }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        rewardTradeXp(offer);
    }

    protected abstract void rewardTradeXp(MerchantOffer offer);

    /** Minecraft's draw: max different listings of a larger pool at random, else all; a listing that offers nothing is skipped. */
    protected void addOffersFromItemListings(MerchantOffers offers, VillagerTrades.ItemListing[] listings, int max) {
        List<VillagerTrades.ItemListing> pool = new ArrayList<>(List.of(listings));
        while (pool.size() > max) pool.remove(random.nextInt(pool.size()));
        for (VillagerTrades.ItemListing listing : pool) {
            MerchantOffer offer = listing.getOffer(this, random);
            if (offer != null) offers.add(offer);
        }
    }

    /** Opens the merchant menu for the player and sends it the offers. */
    public void openTradingScreen(Player player, Component name, int level) {
        OptionalInt id = player.openMenu(new SimpleMenuProvider((containerId, inventory, p) -> new MerchantMenu(containerId, inventory, this), name));
        if (id.isPresent() && player instanceof ServerPlayer server && !getOffers().isEmpty()) {
            server.sendMerchantOffers(id.getAsInt(), getOffers(), level, getVillagerXp(), showProgressBar(), canRestock());
        }
    }

    public abstract int getVillagerXp();

    public abstract boolean showProgressBar();

    public abstract boolean canRestock();

    // Used by the Flourishing part (Mistletoe's trades: MistletoeTradeMixin filters the saved offers first).
    /** Minecraft reads the saved offers here; the stand-in's codecs read no NBT, so a loaded villager draws its offers anew. */
    @Override
    public void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) { super.readAdditionalSaveData(tag); }
}
