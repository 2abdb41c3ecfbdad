// Stand-in for Minecraft's VillagerTrades: each profession's trade pools by level (a part of the vanilla trades).
package net.minecraft.world.entity.npc;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    /** Every profession has a pool per level, 1 to 5; NeoForge's VillagerTradesEvent may add to them. */
    public static final Map<VillagerProfession, Int2ObjectMap<ItemListing[]>> TRADES = new HashMap<>();

    static {
        for (VillagerProfession profession : java.util.List.of(VillagerProfession.NONE, VillagerProfession.FARMER, VillagerProfession.FLETCHER,
                VillagerProfession.LEATHERWORKER, VillagerProfession.MASON, VillagerProfession.SHEPHERD)) {
            Int2ObjectMap<ItemListing[]> levels = new Int2ObjectOpenHashMap<>();
            for (int level = 1; level <= 5; level++) levels.put(level, new ItemListing[0]);
            TRADES.put(profession, levels);
        }
        // The leatherworker's novice leather and master saddle trades.
        TRADES.get(VillagerProfession.LEATHERWORKER).put(1, new ItemListing[] {emeraldForItems(Items.LEATHER, 6, 16, 2)});
        TRADES.get(VillagerProfession.LEATHERWORKER).put(5, new ItemListing[] {itemsForEmeralds(Items.SADDLE, 6, 1, 30)});
    }

    /** Items bought for an emerald; demand raises the price by 5% of it a level. */
    private static ItemListing emeraldForItems(Item item, int cost, int maxUses, int xp) {
        return (trader, random) -> new MerchantOffer(new ItemCost(item, cost), new ItemStack(Items.EMERALD), maxUses, xp, 0.05F);
    }

    /** Items sold for emeralds, twelve times before a restock. */
    private static ItemListing itemsForEmeralds(Item item, int emeralds, int count, int xp) {
        return (trader, random) -> new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), new ItemStack(item, count), 12, xp, 0.05F);
    }

    @FunctionalInterface
    public interface ItemListing {
        /** The offer made, or null when the listing offers nothing. */
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }
}
