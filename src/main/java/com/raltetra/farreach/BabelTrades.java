/*
 * Handles the Tower of Babel trade and the Babel price cut for Librarians. register adds one
 * shared Tower listing to the master tier, and ensure keeps exactly one Tower offer in a master
 * Librarian's live list. refresh reverts the discounts recorded in DISCOUNTS for a villager. If
 * the player qualifies, it recomputes them from the config price factor and records them again so
 * remove can undo them later. sync pushes the current offers to the villager's trading player.
 */
package com.raltetra.farreach;

import com.raltetra.api.TravailStateApi;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.flourishing.MistletoeTrades;
import com.raltetra.mixin.BabelMerchantAccess;
import com.raltetra.registry.ModRegistry;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Adds the Tower trade to master Librarians and applies reversible Babel discounts to their other offers. */
@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class BabelTrades {
    /**
     * A single shared instance lets the contains check in register find it by identity and skip a
     * repeated registration.
     */
    public static final VillagerTrades.ItemListing LISTING = (entity, random) -> createOffer();

    private static MerchantOffer createOffer() {
        // The offer allows one use and gives 30 experience; a price multiplier of 0 means demand
        // never raises its cost.
        return new MerchantOffer(new ItemStack(Items.f_42450_), new ItemStack(Items.f_220219_), new ItemStack(ModRegistry.TOWER_OF_BABEL.get()), 1, 30, 0F);
    }

    @SubscribeEvent
    public static void register(VillagerTradesEvent event) {
        if (event.getType() != VillagerProfession.f_35593_ || event.getTrades().get(5).contains(LISTING)) return;
        event.getTrades().get(5).add(LISTING);
    }
    /**
     * Stores, for each villager, the discount added to each offer, keyed by offer instance; weak
     * keys let the entry of an unreferenced villager drop.
     */
    private static final Map<Villager, Map<MerchantOffer, Integer>> DISCOUNTS = new WeakHashMap<>();

    public static boolean malice(Player player) {
        return player instanceof ServerPlayer server && TravailStateApi.hasFarReachMalice(server) && !TravailStateApi.hasFarReachWitness(server) && BabelCarrying.carrying(server);
    }

    public static boolean eligible(Villager villager, Player player) {
        return malice(player) && !BabelProtection.provoked(villager, player.m_20148_());
    }

    public static boolean nearby(Villager villager) {
        double range = FarReachRelicsConfig.value("babel.restockRange");
        // The squared distance is compared with the squared range, so a range of 8 admits players
        // up to a squared distance of 64.
        return villager.m_9236_().m_6907_().stream().anyMatch(player -> player.m_20280_(villager) <= range * range && eligible(villager, player));
    }

    @SubscribeEvent
    public static void loaded(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof Villager villager)) return;
        if (villager.m_7141_().m_35571_() == VillagerProfession.f_35593_ && villager.m_7141_().m_35576_() >= 5) villager.m_6616_();
    }

    /** Makes a master Librarian's offers hold exactly one Tower trade. */
    public static void ensure(Villager villager, MerchantOffers offers) {
        if (villager.m_9236_().f_46443_ || villager.m_7141_().m_35571_() != VillagerProfession.f_35593_ || villager.m_7141_().m_35576_() < 5) return;
        boolean found = false;
        for (var iterator = offers.iterator(); iterator.hasNext();) {
            if (!iterator.next().m_45368_().m_150930_(ModRegistry.TOWER_OF_BABEL.get())) continue;
            // The first Tower offer is kept and later ones are removed through the iterator, so
            // three Tower offers become one.
            if (found) iterator.remove(); else found = true;
        }
        if (!found) offers.add(createOffer());
    }

    public static boolean fixed(MerchantOffer offer) {
        // An offer that matches the result and both costs is the Tower trade, which refresh never
        // discounts.
        return offer.m_45368_().m_150930_(ModRegistry.TOWER_OF_BABEL.get()) && offer.m_45352_().m_150930_(Items.f_42450_) && offer.m_45364_().m_150930_(Items.f_220219_);
    }

    /** Drops the villager's recorded discounts without reverting them. */
    public static void forget(Villager villager) {
        // Offers keep any discount they carry, and a later remove can no longer undo it.
        DISCOUNTS.remove(villager);
    }

    public static void remove(Villager villager) {
        Map<MerchantOffer, Integer> old = DISCOUNTS.remove(villager);
        // Negating each recorded discount restores the cost the offer had before refresh changed
        // it.
        if (old != null) old.forEach((offer, discount) -> offer.m_45353_(-discount));
    }

    public static boolean refresh(Villager villager, Player player) {
        Map<MerchantOffer, Integer> before = new IdentityHashMap<>();
        // Costs are recorded before any change so the return value can report whether a shown
        // price moved.
        for (MerchantOffer offer : villager.m_6616_()) before.put(offer, offer.m_45358_().m_41613_());
        // Reverting first keeps discounts from stacking across repeated refreshes.
        remove(villager);
        if (eligible(villager, player)) {
            Map<MerchantOffer, Integer> applied = new IdentityHashMap<>();
            for (MerchantOffer offer : villager.m_6616_()) {
                if (fixed(offer) || MistletoeTrades.fixed(offer)) continue;
                int originalCost = offer.m_45358_().m_41613_();
                // Rounds up and never goes below 1: a cost of 10 with a factor of 0.5 becomes 5,
                // and a cost of 1 with 0.3 stays 1.
                int finalCost = Math.max(1, (int) Math.ceil(originalCost * FarReachRelicsConfig.value("babel.priceFactor")));
                // The discount is the target cost minus the base count, the demand increase and
                // the offer's current extra adjustment. Adding it makes the adjusted cost equal
                // finalCost: base 10 with no demand, no adjustment and a target of 5 gives -5.
                int discount = finalCost - (offer.m_45352_().m_41613_() + Math.max(0, Mth.m_14143_(offer.m_45352_().m_41613_() * offer.m_45375_() * offer.m_45378_())) + offer.m_45377_());
                offer.m_45353_(discount);
                applied.put(offer, discount);
            }
            DISCOUNTS.put(villager, applied);
        }
        // Returns true when any offer's adjusted cost differs from the earlier record, as happens
        // when a discount is applied or reverted.
        return before.entrySet().stream().anyMatch(entry -> entry.getValue() != entry.getKey().m_45358_().m_41613_());
    }

    /** Resends the villager's offers to its current trading player. */
    public static void sync(Villager villager) {
        if (!(villager.m_7962_() instanceof ServerPlayer player)) return;
        // When the player's open menu belongs to this villager, its container is refreshed and the
        // menu's changes are broadcast before the offers are sent again.
        if (player.f_36096_ instanceof BabelMerchantAccess menu && menu.travail$merchant() == villager) { menu.travail$container().m_40024_(); player.f_36096_.m_38946_(); }
        player.m_7662_(player.f_36096_.f_38840_, villager.m_6616_(), villager.m_7141_().m_35576_(), villager.m_7809_(), villager.m_7826_(), villager.m_7862_());
    }

    private BabelTrades() {}
}
