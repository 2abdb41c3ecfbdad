/*
 * Adds three level-five villager trades and keeps each eligible villager's offer list holding
 * exactly one of them. register puts a shared listing into the level-5 pool of the Fletcher,
 * Shepherd or Mason profession, but only when the items involved are bound. loaded asks each
 * eligible villager for its offers as it joins a server level. ensure takes a villager and its
 * offers, drops duplicate sales of the result item, adds the sale when it is absent and rewrites a
 * Mason sale whose costs differ from the canonical ones; fixed recognises the exact canonical form
 * of any of the three sales.
 */
package com.raltetra.loot;

import com.raltetra.TravailAspect;
import com.raltetra.common.TradeCosts;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.Optional;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

/** Level-five trades: Fletcher → Sun Chaser, Shepherd → Don Quixote, Mason → Phosphophyllite. */
@EventBusSubscriber(modid = "the_long_travail")
public final class ArchaeologyTrades {
    private ArchaeologyTrades() {}

    /**
     * One shared listing instance; register tests membership with contains, so adding this same
     * object each time keeps a repeated event from putting a second copy in the pool.
     */
    public static final VillagerTrades.ItemListing FLETCHER =
            (entity, random) -> sunOffer();

    /**
     * Builds the Fletcher sale: one Icarus plus one Far Reach essence (the essence list is indexed
     * by the aspect's ordinal) for one Sun Chaser, with 1 use, 30 villager XP and a 0 price
     * multiplier. Returns null when either item is not bound.
     */
    private static MerchantOffer sunOffer() {
        if (!ModRegistry.ICARUS.isBound() || !ModRegistry.SUN_CHASER.isBound()) {
            return null;
        }
        return new MerchantOffer(
                new ItemCost(ModRegistry.ICARUS.get()),
                Optional.of(new ItemCost(ModRegistry.ESSENCES.get(TravailAspect.FAR_REACH.ordinal()).get())),
                new ItemStack(ModRegistry.SUN_CHASER.get()),
                1, 30, 0f);
    }

    public static final VillagerTrades.ItemListing SHEPHERD =
            (entity, random) -> offer(true);

    public static final VillagerTrades.ItemListing MASON =
            (entity, random) -> offer(false);

    /**
     * Maps the boolean used throughout this class: true selects the Shepherd's Don Quixote, false
     * the Mason's Phosphophyllite.
     */
    private static Item result(boolean shepherd) {
        return shepherd ? ModRegistry.DON_QUIXOTE.get() : ModRegistry.PHOSPHOPHYLLITE.get();
    }

    /**
     * The Shepherd pays one shield plus one netherite sword; the Mason pays nine echo shards plus
     * one amethyst cluster. Both use the Fletcher sale's 1 use, 30 XP and 0 multiplier, and the
     * method returns null when the result item is unbound.
     */
    private static MerchantOffer offer(boolean shepherd) {
        if (!(shepherd ? ModRegistry.DON_QUIXOTE : ModRegistry.PHOSPHOPHYLLITE).isBound()) {
            return null;
        }
        return new MerchantOffer(
                shepherd ? new ItemCost(Items.SHIELD) : new ItemCost(Items.ECHO_SHARD, 9),
                Optional.of(new ItemCost(shepherd ? Items.NETHERITE_SWORD : Items.AMETHYST_CLUSTER)),
                new ItemStack(result(shepherd)), 1, 30, 0f);
    }

    @SubscribeEvent
    public static void register(VillagerTradesEvent event) {
        // The Fletcher is handled first and returns on every path, so the Shepherd/Mason branch
        // below never sees it.
        var profession = event.getType();
        if (profession == VillagerProfession.FLETCHER) {
            if (ModRegistry.ICARUS.isBound() && ModRegistry.SUN_CHASER.isBound()) {
                // Key 5 is the master-level trade list; the contains check keeps the listing from
                // being added twice when the event fires again.
                if (!event.getTrades().get(5).contains(FLETCHER)) {
                    event.getTrades().get(5).add(FLETCHER);
                }
            }
            return;
        }
        if (profession != VillagerProfession.SHEPHERD && profession != VillagerProfession.MASON) {
            return;
        }
        boolean shepherd = profession == VillagerProfession.SHEPHERD;
        if (!(shepherd ? ModRegistry.DON_QUIXOTE : ModRegistry.PHOSPHOPHYLLITE).isBound()) {
            return;
        }
        var listing = shepherd ? SHEPHERD : MASON;
        if (!event.getTrades().get(5).contains(listing)) {
            event.getTrades().get(5).add(listing);
        }
    }

    /** Requests the offers of eligible villagers as they join a server level. */
    @SubscribeEvent
    public static void loaded(EntityJoinLevelEvent event) {
        // Runs only on the server side. The returned list is discarded; the call is made only so
        // that an eligible villager's offers are requested when it joins.
        if (!event.getLevel().isClientSide && event.getEntity() instanceof Villager villager && eligible(villager)) {
            villager.getOffers();
        }
    }

    private static boolean eligible(Villager villager) {
        VillagerProfession profession = villager.getVillagerData().getProfession();
        // Requires level 5 because these sales live only in the level-5 pool.
        return villager.getVillagerData().getLevel() >= 5
                && (profession == VillagerProfession.SHEPHERD
                || profession == VillagerProfession.MASON
                || profession == VillagerProfession.FLETCHER);
    }

    /** Enforce one canonical sale and migrate old Mason costs in place. */
    public static void ensure(Villager villager, MerchantOffers offers) {
        if (villager.level().isClientSide || !eligible(villager)) {
            return;
        }
        if (villager.getVillagerData().getProfession() == VillagerProfession.FLETCHER) {
            if (!ModRegistry.ICARUS.isBound() || !ModRegistry.SUN_CHASER.isBound()) {
                return;
            }
            // The first Sun Chaser sale is kept and every later one is removed through the
            // iterator. For example, offers [A, Sun, B, Sun] become [A, Sun, B].
            boolean present = false;
            var iterator = offers.iterator();
            while (iterator.hasNext()) {
                MerchantOffer offer = iterator.next();
                if (!RegisteredItems.is(offer.getResult(), ModRegistry.SUN_CHASER)) {
                    continue;
                }
                if (present) {
                    iterator.remove();
                } else {
                    present = true;
                }
            }
            // When no sale was found, a freshly built one is appended at the end of the list.
            if (!present) {
                offers.add(sunOffer());
            }
            return;
        }
        boolean shepherd = villager.getVillagerData().getProfession() == VillagerProfession.SHEPHERD;
        if (!(shepherd ? ModRegistry.DON_QUIXOTE : ModRegistry.PHOSPHOPHYLLITE).isBound()) {
            return;
        }
        boolean present = false;
        var iterator = offers.listIterator();
        while (iterator.hasNext()) {
            MerchantOffer current = iterator.next();
            // Matching uses the result item only, so a sale with the right result but other costs
            // still counts as present.
            if (!current.getResult().is(result(shepherd))) {
                continue;
            }
            if (present) {
                iterator.remove();
                continue;
            }
            present = true;
            // Only the first matching Mason sale is migrated, and only when its costs are not
            // already canonical; TradeCosts.replace receives the current offer and the two new
            // costs. The Shepherd sale is kept as found.
            if (!shepherd && !fixed(current)) {
                iterator.set(TradeCosts.replace(
                        villager.registryAccess(),
                        current,
                        new ItemCost(Items.ECHO_SHARD, 9),
                        new ItemCost(Items.AMETHYST_CLUSTER)));
            }
        }
        if (!present) {
            offers.add(offer(shepherd));
        }
    }

    /**
     * True only for one of the three exact canonical sales, counts included. && binds tighter than
     * ||, so the three groups of five tests are alternatives. For example, a Phosphophyllite sale
     * costing 8 echo shards fails the count == 9 test, so ensure rewrites it.
     */
    public static boolean fixed(MerchantOffer offer) {
        return RegisteredItems.is(offer.getResult(), ModRegistry.SUN_CHASER)
                && RegisteredItems.is(offer.getBaseCostA(), ModRegistry.ICARUS)
                && offer.getBaseCostA().getCount() == 1
                && offer.getCostB().is(ModRegistry.ESSENCES.get(TravailAspect.FAR_REACH.ordinal()).get())
                && offer.getCostB().getCount() == 1
                || RegisteredItems.is(offer.getResult(), ModRegistry.DON_QUIXOTE)
                && offer.getBaseCostA().is(Items.SHIELD)
                && offer.getBaseCostA().getCount() == 1
                && offer.getCostB().is(Items.NETHERITE_SWORD)
                && offer.getCostB().getCount() == 1
                || RegisteredItems.is(offer.getResult(), ModRegistry.PHOSPHOPHYLLITE)
                && offer.getBaseCostA().is(Items.ECHO_SHARD)
                && offer.getBaseCostA().getCount() == 9
                && offer.getCostB().is(Items.AMETHYST_CLUSTER)
                && offer.getCostB().getCount() == 1;
    }
}
