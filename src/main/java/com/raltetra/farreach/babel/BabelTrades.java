/*
 * Adds a fixed saddle-plus-goat-horn Tower of Babel trade to master leatherworkers and rescales
 * other prices for players who have Far Reach Malice without Witness and carry the Tower. register
 * adds the listing to level 5 pools, loaded forces offer generation when a villager joins a level,
 * and ensure keeps exactly one Tower offer in an offer list. refresh first undoes earlier
 * adjustments with remove, then for an eligible player shifts each non-fixed offer's special price
 * difference so its cost lands on a configured fraction of the current cost, storing the deltas in
 * DISCOUNTS so they can be reversed later; sync then pushes the offers to the trading player.
 */
package com.raltetra.farreach.babel;

import com.raltetra.api.TravailStateApi;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.flourishing.MistletoeTrades;
import com.raltetra.loot.ArchaeologyTrades;
import com.raltetra.mixin.babel.BabelMerchantAccess;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

/**
 * Leatherworker trade and Malice pricing for the Tower of Babel.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class BabelTrades {

    /** Master-level leatherworker listing for the Tower of Babel. */
    public static final VillagerTrades.ItemListing LISTING = (trader, random) -> createOffer();

    /**
     * Exact delta added to each offer's special price difference, per villager; villagers are held
     * weakly and offers matched by identity.
     */
    private static final Map<Villager, Map<MerchantOffer, Integer>> DISCOUNTS = new WeakHashMap<>();

    /** Adds the Babel listing to the master leatherworker pool. */
    @SubscribeEvent
    public static void register(VillagerTradesEvent event) {
        // With no bound Tower item, no listing is added.
        if(!ModRegistry.TOWER_OF_BABEL.isBound()) {
            return;
        }
        if(event.getType() == VillagerProfession.LEATHERWORKER) {
            // Trade level 5 is master; the contains check stops repeated events from adding the
            // shared LISTING twice.
            List<VillagerTrades.ItemListing> trades = event.getTrades().get(5);
            if(!trades.contains(LISTING)) {
                trades.add(LISTING);
            }
        }
    }

    /** Returns whether the player gets Babel Malice pricing. */
    public static boolean malice(Player player) {
        // Players that are not ServerPlayer instances never qualify.
        return player instanceof ServerPlayer serverPlayer
                && TravailStateApi.hasFarReachMalice(serverPlayer)
                && !TravailStateApi.hasFarReachWitness(serverPlayer)
                && BabelCarrying.carrying(serverPlayer);
    }

    /** Returns whether one villager should use Malice prices for one player. */
    public static boolean eligible(Villager villager, Player player) {
        // A villager the player has hurt withholds Malice pricing from that player.
        return malice(player) && !BabelProtection.provoked(villager, player.getUUID());
    }

    /** Returns whether an eligible player is within the configured restock range. */
    public static boolean nearby(Villager villager) {
        // The range is compared squared against distanceToSqr, so a range of 16 accepts a squared
        // distance up to 256.
        double range = FarReachRelicsConfig.value("babel.restockRange");
        return villager.level().players().stream()
                .anyMatch(player -> player.distanceToSqr(villager) <= range * range
                        && eligible(villager, player));
    }

    /** Forces offer generation for Level 5+ leatherworkers joining a level. */
    @SubscribeEvent
    public static void loaded(EntityJoinLevelEvent event) {
        if(!event.getLevel().isClientSide() && event.getEntity() instanceof Villager villager
                && villager.getVillagerData().getProfession() == VillagerProfession.LEATHERWORKER
                && villager.getVillagerData().getLevel() >= 5) {
            // Called only for its side effect of generating offers when none exist yet; the result
            // is discarded.
            villager.getOffers();
        }
    }

    /** Ensures a Level 5+ leatherworker has exactly one Babel offer. */
    public static void ensure(Villager villager, MerchantOffers offers) {
        if(!ModRegistry.TOWER_OF_BABEL.isBound() || villager.level().isClientSide()
                || villager.getVillagerData().getProfession() != VillagerProfession.LEATHERWORKER
                || villager.getVillagerData().getLevel() < 5) {
            return;
        }

        // The first Tower offer is kept and every later one removed through the iterator; with
        // three Tower offers, one remains.
        boolean present = false;
        Iterator<MerchantOffer> iterator = offers.iterator();
        while(iterator.hasNext()) {
            if(!RegisteredItems.is(iterator.next().getResult(), ModRegistry.TOWER_OF_BABEL)) {
                continue;
            }
            if(present) {
                iterator.remove();
            } else {
                present = true;
            }
        }

        // Appended only when no Tower offer was found.
        if(!present) {
            offers.add(createOffer());
        }
    }

    /**
     * Returns null when the item is unbound. The offer allows one use, gives 30 villager XP and
     * has a zero price multiplier, so demand never changes its price.
     */
    private static MerchantOffer createOffer() {
        if(!ModRegistry.TOWER_OF_BABEL.isBound()) {
            return null;
        }
        return new MerchantOffer(new ItemCost(Items.SADDLE),
                Optional.of(new ItemCost(Items.GOAT_HORN)),
                new ItemStack(ModRegistry.TOWER_OF_BABEL.get()), 1, 30, 0.0F);
    }

    /** Returns whether this is the fixed Babel trade. */
    public static boolean fixed(MerchantOffer offer) {
        // Result and both costs must match, so other offers that sell the Tower are not treated as
        // fixed.
        return RegisteredItems.is(offer.getResult(), ModRegistry.TOWER_OF_BABEL)
                && offer.getBaseCostA().is(Items.SADDLE)
                && offer.getCostB().is(Items.GOAT_HORN);
    }

    /**
     * Drops the record without subtracting the deltas, unlike remove, so offers keep their current
     * adjusted prices.
     */
    public static void forget(Villager villager) {
        DISCOUNTS.remove(villager);
    }

    /** Reverses only this mod's Babel-specific adjustments. */
    public static void remove(Villager villager) {
        // Subtracts each recorded delta; changes made to the special price difference by other
        // code since the last refresh are kept.
        Map<MerchantOffer, Integer> old = DISCOUNTS.remove(villager);
        if(old != null) {
            old.forEach((offer, delta) -> offer.addToSpecialPriceDiff(-delta));
        }
    }

    /** Recomputes or removes this villager's Babel discounts and reports a real change. */
    public static boolean refresh(Villager villager, Player player) {
        // Cost counts before any change, keyed by offer identity, so the end can tell whether any
        // visible price moved.
        Map<MerchantOffer, Integer> before = new IdentityHashMap<>();
        for(MerchantOffer offer : villager.getOffers()) {
            before.put(offer, offer.getCostA().getCount());
        }

        // Earlier deltas are undone first so adjustments never stack across refreshes, and an
        // ineligible player ends with none.
        remove(villager);
        if(eligible(villager, player)) {
            Map<MerchantOffer, Integer> applied = new IdentityHashMap<>();
            for(MerchantOffer offer : villager.getOffers()) {
                // Fixed trades from this and the other relic systems keep their prices.
                if(fixed(offer) || MistletoeTrades.fixed(offer) || ArchaeologyTrades.fixed(offer)) {
                    continue;
                }
                // After remove, current is the cost without any Babel delta; desired scales it by
                // the configured factor, rounded up and at least 1.
                int current = offer.getCostA().getCount();
                int desired = Math.max(1, (int)Math.ceil(
                        current * FarReachRelicsConfig.value("babel.priceFactor")));
                // demanded rebuilds the cost from base, floored non-negative demand term and
                // special difference, so delta moves that sum exactly onto desired. With base 10,
                // demand 2, multiplier 0.05 and difference -3: 10 + 1 - 3 = 8; a factor of 0.5
                // gives desired 4, so delta is -4.
                int demanded = offer.getBaseCostA().getCount()
                        + Math.max(0, Mth.floor(offer.getBaseCostA().getCount()
                        * offer.getDemand() * offer.getPriceMultiplier()))
                        + offer.getSpecialPriceDiff();
                int delta = desired - demanded;
                offer.addToSpecialPriceDiff(delta);
                applied.put(offer, delta);
            }
            // Stored even when empty so a later remove or forget still finds this villager.
            DISCOUNTS.put(villager, applied);
        }

        // True only when some offer's visible cost count differs from the start, so a refresh that
        // lands on the same prices reports no change.
        return before.entrySet().stream()
                .anyMatch(entry -> entry.getValue() != entry.getKey().getCostA().getCount());
    }

    /** Sends the villager's current offers to its trading player. */
    public static void sync(Villager villager) {
        // Only a server player currently trading with this villager is updated.
        if(!(villager.getTradingPlayer() instanceof ServerPlayer player)) {
            return;
        }
        // When the open menu belongs to this villager, the sell slot is recomputed against the new
        // prices before the offers are resent.
        if(player.containerMenu instanceof BabelMerchantAccess access
                && access.travail$merchant() == villager) {
            access.travail$container().updateSellItem();
            player.containerMenu.broadcastChanges();
        }
        // Sends the full offer list with the villager's level, XP, progress-bar and restock flags.
        player.sendMerchantOffers(player.containerMenu.containerId, villager.getOffers(),
                villager.getVillagerData().getLevel(), villager.getVillagerXp(),
                villager.showProgressBar(), villager.canRestock());
    }

    private BabelTrades() {}
}
