// Stand-in for Minecraft's Villager: its profession and level, trades, special prices and restocks (the stand-in keeps no gossip or levelling up, and works without job sites).
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private int villagerXp;
    private long lastRestockGameTime;
    private int numberOfRestocksToday;
    private long lastRestockCheckDayTime;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) { villagerData = data; }

    @Override public int getVillagerXp() { return villagerXp; }
    @Override public boolean showProgressBar() { return true; }
    @Override public boolean canRestock() { return true; }

    /** Two listings of each level's pool up to the villager's own, as one that levelled up to it has. */
    @Override
    protected void updateTrades() {
        var pools = VillagerTrades.TRADES.get(villagerData.getProfession());
        if (pools == null) return;
        for (int level = 1; level <= villagerData.getLevel(); level++) {
            if (pools.containsKey(level)) addOffersFromItemListings(offers, pools.get(level), 2);
        }
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) { villagerXp += offer.getXp(); }

    /** A villager with a profession and offers starts trading with the player. */
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (villagerData.getProfession() == VillagerProfession.NONE || getOffers().isEmpty() || getTradingPlayer() != null) {
            return InteractionResult.PASS;
        }
        updateSpecialPrices(player);
        setTradingPlayer(player);
        openTradingScreen(player, net.minecraft.network.chat.Component.literal(villagerData.getProfession().name()), villagerData.getLevel());
        return InteractionResult.SUCCESS;
    }

    /** Ending the trade resets the special prices. */
    @Override
    public void setTradingPlayer(Player player) {
        boolean stopping = getTradingPlayer() != null && player == null;
        super.setTradingPlayer(player);
        if (stopping) resetSpecialPrices();
    }

    /** Minecraft's gossip and Hero of the Village discounts: the stand-in keeps neither, so the prices stay. */
    private void updateSpecialPrices(Player player) {}

    private void resetSpecialPrices() {
        for (MerchantOffer offer : getOffers()) offer.resetSpecialPriceDiff();
    }

    private long lastWorkCheck;

    /**
     * The server's AI step of a villager. The stand-in keeps no job sites: a villager with a profession works as if
     * at its job site through its schedule's work hours (day time 2000 to 9000), where Minecraft's work behaviour,
     * checked at most every 300 ticks, restocks it when it should. Levelling up is not kept.
     */
    @Override
    protected void customServerAiStep() {
        long time = Math.floorMod(level().getDayTime(), 24000L);
        if (villagerData.getProfession() == VillagerProfession.NONE || time < 2000L || time >= 9000L
                || level().getGameTime() - lastWorkCheck < 300L) return;
        lastWorkCheck = level().getGameTime();
        if (shouldRestock()) restock();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Xp", villagerXp);
        tag.putLong("LastRestock", lastRestockGameTime);
        tag.putInt("RestocksToday", numberOfRestocksToday);
    }

    /** Every offer's uses are reset. */
    public void restock() {
        for (MerchantOffer offer : getOffers()) offer.resetUses();
        lastRestockGameTime = level().getGameTime();
        numberOfRestocksToday++;
    }

    /**
     * Minecraft's rule: a new day (or 12000 ticks since the last restock) resets the day's count; then a villager
     * restocks at most twice a day, 2400 ticks apart, when an offer has been used.
     */
    public boolean shouldRestock() {
        long gameTime = level().getGameTime();
        boolean reset = gameTime > lastRestockGameTime + 12000L;
        long dayTime = level().getDayTime();
        if (lastRestockCheckDayTime > 0L) reset |= dayTime / 24000L > lastRestockCheckDayTime / 24000L;
        lastRestockCheckDayTime = dayTime;
        if (reset) {
            lastRestockGameTime = gameTime;
            numberOfRestocksToday = 0;
        }
        boolean allowed = numberOfRestocksToday == 0 || numberOfRestocksToday < 2 && gameTime > lastRestockGameTime + 2400L;
        return allowed && getOffers().stream().anyMatch(MerchantOffer::needsRestock);
    }
}
