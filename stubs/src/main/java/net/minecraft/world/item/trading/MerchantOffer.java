// Stand-in for Minecraft's MerchantOffer: a trade, its uses, demand and price adjustments.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /** {"buy": cost, "buyB": cost, "sell": cost, "maxUses", "xp", "priceMultiplier"} (a sale is an item and a count). */
    public static final Codec<MerchantOffer> CODEC = json -> {
        if (json == null || !json.isJsonObject()) return DataResult.error(() -> "Not an offer: " + json);
        var object = json.getAsJsonObject();
        return ItemCost.CODEC.parse(object.get("buy")).flatMap(buy -> ItemCost.CODEC.parse(object.get("sell")).map(sell ->
                new MerchantOffer(buy, object.has("buyB") ? ItemCost.CODEC.parse(object.get("buyB")).result() : Optional.empty(),
                        sell.itemStack(), object.has("maxUses") ? object.get("maxUses").getAsInt() : 4,
                        object.has("xp") ? object.get("xp").getAsInt() : 1,
                        object.has("priceMultiplier") ? object.get("priceMultiplier").getAsFloat() : 0.0F)));
    };

    private final ItemCost baseCostA;
    private final Optional<ItemCost> costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private int specialPriceDiff;
    private int demand;
    private final float priceMultiplier;
    private final int xp;

    public MerchantOffer(ItemCost baseCostA, Optional<ItemCost> costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public MerchantOffer(ItemCost baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, Optional.empty(), result, maxUses, xp, priceMultiplier);
    }

    public ItemCost getItemCostA() { return baseCostA; }
    public ItemStack getBaseCostA() { return baseCostA.itemStack(); }

    /** Minecraft's price: the base count plus the demand surcharge plus the special difference, kept within 1 and a stack. */
    public ItemStack getCostA() {
        if (baseCostA.count() <= 0) return ItemStack.EMPTY;
        int base = baseCostA.count();
        int surcharge = Math.max(0, Mth.floor(base * demand * priceMultiplier));
        return baseCostA.itemStack().copyWithCount(Math.max(1, Math.min(base + surcharge + specialPriceDiff, getBaseCostA().getMaxStackSize())));
    }

    public ItemStack getCostB() { return costB.map(ItemCost::itemStack).orElse(ItemStack.EMPTY); }
    public ItemStack getResult() { return result; }
    public ItemStack assemble() { return result.copy(); }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }
    public boolean needsRestock() { return uses > 0; }
    public void resetUses() { uses = 0; }
    public int getDemand() { return demand; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public int getXp() { return xp; }
    public int getSpecialPriceDiff() { return specialPriceDiff; }
    public void addToSpecialPriceDiff(int add) { specialPriceDiff += add; }
    public void resetSpecialPriceDiff() { specialPriceDiff = 0; }

    /** Whether the two stacks pay for this offer: the items asked for, at least as many as the price. */
    public boolean satisfiedBy(ItemStack a, ItemStack b) {
        ItemStack costA = getCostA(), costBStack = getCostB();
        return a.is(costA.getItem()) && a.getCount() >= costA.getCount()
                && (costBStack.isEmpty() ? b.isEmpty() : b.is(costBStack.getItem()) && b.getCount() >= costBStack.getCount());
    }

    /** Takes the price from the two stacks; false when they don't pay for it. */
    public boolean take(ItemStack a, ItemStack b) {
        if (!satisfiedBy(a, b)) return false;
        a.shrink(getCostA().getCount());
        if (!getCostB().isEmpty()) b.shrink(getCostB().getCount());
        return true;
    }
}
