/*
 * Adds a master-level farmer trade that sells one mistletoe for 64 bone meal plus a golden apple,
 * and keeps existing offer lists consistent with it. `register` adds the listing to farmer level 5
 * trades. `ensure` keeps the first mistletoe offer in a list, removes any later ones, replaces a
 * second bone meal cost with a golden apple, and appends a fresh offer when none exists.
 * Everything does nothing while the mistletoe item is not bound.
 */
package com.raltetra.flourishing;

import com.raltetra.common.TradeCosts;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.Optional;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class MistletoeTrades {
    /**
     * The listing ignores the villager and random source, and yields null while the item is
     * unbound.
     */
    public static final VillagerTrades.ItemListing LISTING = (entity, random) -> createOffer();

    private static MerchantOffer createOffer() {
        if (!ModRegistry.MISTLETOE.isBound())
            return null;
        // The offer allows 1 use, gives 30 experience and has a price multiplier of 0.
        return new MerchantOffer(new ItemCost(Items.BONE_MEAL, 64),
                Optional.of(new ItemCost(Items.GOLDEN_APPLE)),
                new ItemStack(ModRegistry.MISTLETOE.get()), 1, 30, 0);
    }

    @SubscribeEvent
    public static void register(VillagerTradesEvent event) {
        if (!ModRegistry.MISTLETOE.isBound())
            return;
        // The `contains` check keeps the listing from being added twice if the event fires again.
        if (event.getType() == VillagerProfession.FARMER && !event.getTrades().get(5).contains(LISTING))
            event.getTrades().get(5).add(LISTING);
    }

    @SubscribeEvent
    public static void loaded(EntityJoinLevelEvent event) {
        // When a farmer of level 5 or higher joins a server level, its offers are requested.
        if (!event.getLevel().isClientSide
                && event.getEntity() instanceof Villager villager
                && villager.getVillagerData().getProfession() == VillagerProfession.FARMER
                && villager.getVillagerData().getLevel() >= 5)
            villager.getOffers();
    }

    /**
     * Only server-side farmers of level 5 or higher are changed. The list is edited in place
     * through its iterator.
     */
    public static void ensure(Villager villager, MerchantOffers offers) {
        if (!ModRegistry.MISTLETOE.isBound())
            return;
        if (villager.level().isClientSide
                || villager.getVillagerData().getProfession() != VillagerProfession.FARMER
                || villager.getVillagerData().getLevel() < 5)
            return;
        var found = false;
        var iterator = offers.listIterator();
        while (iterator.hasNext()) {
            var offer = iterator.next();
            if (!RegisteredItems.is(offer.getResult(), ModRegistry.MISTLETOE))
                continue;
            // Any mistletoe offer after the first is removed.
            if (found) {
                iterator.remove();
                continue;
            }
            found = true;
            // An offer asking for bone meal twice gets a golden apple as its second cost.
            if (offer.getBaseCostA().is(Items.BONE_MEAL)
                    && offer.getBaseCostA().getCount() == 64
                    && offer.getCostB().is(Items.BONE_MEAL)
                    && offer.getCostB().getCount() == 64) {
                // Cost A is kept, and the golden apple becomes the second cost.
                iterator.set(TradeCosts.replace(villager.registryAccess(), offer, offer.getItemCostA(),
                        new ItemCost(Items.GOLDEN_APPLE)));
            }
        }
        // The item is bound at this point, so `createOffer` returns a real offer.
        if (!found)
            offers.add(createOffer());
    }

    /**
     * True only for a mistletoe offer in exactly the repaired form: 64 bone meal plus 1 golden
     * apple.
     */
    public static boolean fixed(MerchantOffer offer) {
        return RegisteredItems.is(offer.getResult(), ModRegistry.MISTLETOE)
                && offer.getBaseCostA().is(Items.BONE_MEAL)
                && offer.getBaseCostA().getCount() == 64
                && offer.getCostB().is(Items.GOLDEN_APPLE)
                && offer.getCostB().getCount() == 1;
    }

    private MistletoeTrades() {
    }
}
