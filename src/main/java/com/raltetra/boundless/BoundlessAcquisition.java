/*
 * Handles two ways to obtain boundless items: a Little Prince drop from breaking poppies or rose
 * bushes, and a Lorentz Fantasy trade on master fletchers. A random roll can give the drop, and a
 * per-player break counter guarantees one. That progress lives in player persistent data and is
 * carried across clones. The trade is added through the villager trades event, and ensure repairs
 * existing offer lists; both stop early while the registry entry is unbound.
 */
package com.raltetra.boundless;

import com.raltetra.common.TradeCosts;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.ListIterator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class BoundlessAcquisition
{
    /**
     * Key of the compound in persistent data holding the roses and poppies counters and the
     * completed flag.
     */
    private static final String PRINCE_PROGRESS = "the_long_travail:prince_progress";

    public static double chance(BlockState state)
    {
        // Any other block gets 0, which makes the random roll in broken impossible.
        return state.is(Blocks.POPPY) ? BoundlessItemsConfig.get("prince.poppyChance") : state.is(Blocks.ROSE_BUSH) ? BoundlessItemsConfig.get("prince.roseChance") : 0;
    }

    public static void broken(ServerPlayer p, BlockPos pos, BlockState before, boolean success)
    {
        if (!ModRegistry.LITTLE_PRINCE.isBound()) return;
        // Skips failed breaks, creative and spectator players, and breaks where the block at pos
        // is still the same state, meaning nothing was removed.
        if (!success || p.isCreative() || p.isSpectator() || p.level().getBlockState(pos).equals(before)) return;
        double chance = chance(before);
        // Counted before and regardless of the roll, so every qualifying break advances the
        // counter even when a random drop also happens.
        boolean guaranteed = recordPrinceBreak(p, before);
        if (guaranteed || chance > 0 && p.getRandom().nextDouble() < chance)
        {
            Block.popResource(p.level(), pos, new ItemStack(ModRegistry.LITTLE_PRINCE.get()));
        }
    }

    // Counts flower breaks; the break that reaches the limit guarantees a drop once per player.
    private static boolean recordPrinceBreak(ServerPlayer player, BlockState state)
    {
        String counter;
        int limit;
        if (state.is(Blocks.ROSE_BUSH))
        {
            counter = "roses";
            limit = 300;
        }
        else if (state.is(Blocks.POPPY))
        {
            counter = "poppies";
            limit = 600;
        }
        else
        {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        CompoundTag progress = data.getCompound(PRINCE_PROGRESS);
        if (progress.getBoolean("completed")) return false;
        // The stored value is clamped to 0..limit before adding one. For roses, 299 stored gives
        // 300 and a guaranteed drop. A value above 300 is treated as 300 and also triggers it.
        int count = Math.min(limit, Math.max(0, progress.getInt(counter))) + 1;
        boolean guaranteed = count >= limit;
        if (guaranteed)
        {
            // Reaching either limit ends tracking for both flowers, so one guaranteed drop happens
            // per player in total.
            progress.remove("roses");
            progress.remove("poppies");
            progress.putBoolean("completed", true);
        }
        else
        {
            progress.putInt(counter, count);
        }
        // Writes the tag back because getCompound hands out an empty, unattached compound when the
        // key is missing.
        data.put(PRINCE_PROGRESS, progress);
        return guaranteed;
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event)
    {
        CompoundTag original = event.getOriginal().getPersistentData();
        if (original.contains(PRINCE_PROGRESS))
        {
            // A copy is stored so the new player entity does not share the tag instance with the
            // old one.
            event.getEntity().getPersistentData().put(PRINCE_PROGRESS, original.getCompound(PRINCE_PROGRESS).copy());
        }
    }

    /**
     * One shared listing instance lets trades detect with contains whether it was already added.
     */
    public static final VillagerTrades.ItemListing LISTING = (entity, random) -> offer();

    private static MerchantOffer offer()
    {
        if (!ModRegistry.LORENTZ_FANTASY.isBound()) return null;
        // Sixteen dragon breath plus one dragon head buy one item; the offer allows a single use,
        // gives 30 villager experience and uses a price multiplier of 0.
        return new MerchantOffer(new ItemCost(Items.DRAGON_BREATH, 16), Optional.of(new ItemCost(Items.DRAGON_HEAD)), new ItemStack(ModRegistry.LORENTZ_FANTASY.get()), 1, 30, 0);
    }

    @SubscribeEvent
    public static void trades(VillagerTradesEvent e)
    {
        if (!ModRegistry.LORENTZ_FANTASY.isBound()) return;
        // Index 5 is the master-level trade list; the contains check stops the listing being added
        // twice if the event fires again.
        if (e.getType() == VillagerProfession.FLETCHER && !e.getTrades().get(5).contains(LISTING))
        {
            e.getTrades().get(5).add(LISTING);
        }
    }

    // Requesting the offers lets master fletchers get their trade list checked on join.
    @SubscribeEvent
    public static void join(EntityJoinLevelEvent e)
    {
        if (!e.getLevel().isClientSide && e.getEntity() instanceof Villager v && v.getVillagerData().getProfession() == VillagerProfession.FLETCHER && v.getVillagerData().getLevel() >= 5)
        {
            v.getOffers();
        }
    }

    // Keeps exactly one fantasy trade with the expected costs on master fletchers.
    public static void ensure(Villager v, MerchantOffers offers)
    {
        if (!ModRegistry.LORENTZ_FANTASY.isBound()) return;
        if (v.level().isClientSide || v.getVillagerData().getProfession() != VillagerProfession.FLETCHER || v.getVillagerData().getLevel() < 5) return;
        boolean found = false;
        ListIterator<MerchantOffer> it = offers.listIterator();
        while (it.hasNext())
        {
            MerchantOffer current = it.next();
            if (!RegisteredItems.is(current.getResult(), ModRegistry.LORENTZ_FANTASY)) continue;
            if (found) { it.remove(); continue; }
            found = true;
            // The first fantasy offer stays as is only when its costs are exactly 16 dragon breath
            // and 1 dragon head; otherwise the iterator swaps in a copy with those costs from
            // TradeCosts.replace.
            if (current.getBaseCostA().is(Items.DRAGON_BREATH) && current.getBaseCostA().getCount() == 16
                    && current.getCostB().is(Items.DRAGON_HEAD) && current.getCostB().getCount() == 1)
            {
                continue;
            }
            it.set(TradeCosts.replace(v.registryAccess(), current, new ItemCost(Items.DRAGON_BREATH, 16), new ItemCost(Items.DRAGON_HEAD)));
        }
        // offer() cannot be null here because the bound check at the top already passed.
        if (!found) offers.add(offer());
    }

    private BoundlessAcquisition() {}
}
