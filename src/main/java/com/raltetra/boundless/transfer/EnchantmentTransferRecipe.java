/*
 * Crafting recipe that matches a grid holding one Ancient Strange Tales item, one quartz or lapis
 * lazuli catalyst, one item to transfer with, and optional filter and material items. inspect
 * computes a Plan through compute and EnchantmentTransfer.evaluate, and caches it per grid
 * together with copies of the inputs. matches, assemble and getRemainingItems all read that cached
 * plan, so the three calls agree as long as the grid contents stay the same. A failed evaluation
 * is cached as a Failure, which the failure method exposes for notices.
 */
package com.raltetra.boundless.transfer;

import com.raltetra.common.RuntimeFailures;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

/**
 * Crafting recipe that moves enchantments to or from an Ancient Strange Tales item.
 */

@EventBusSubscriber(modid = "the_long_travail")
public final class EnchantmentTransferRecipe extends CustomRecipe {

    /**
     * sourceSlot receives the stripped source as its remainder. filterSlot is -1 when no honey
     * bottle or fermented spider eye is used.
     */
    private record Plan(int sourceSlot, int filterSlot, EnchantmentTransfer.Result result) {}

    public EnchantmentTransferRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * inputs holds copies of the grid used to detect whether a cached entry is still current.
     */
    private record Cached(List<ItemStack> inputs, Plan plan, EnchantmentTransfer.Failure failure) {}

    /**
     * Keyed weakly on the grid object, so entries disappear once the game drops the input; access
     * is guarded by the class-level synchronized methods.
     */
    private static final Map<CraftingInput, Cached> CACHE =
            new WeakHashMap<>();

    private Plan plan(CraftingInput grid) {
        return inspect(grid).plan();
    }

    /**
     * Without a Tales item the grid is evicted and an empty, uncached result is returned, so
     * ordinary recipes never fill the cache.
     */
    private static synchronized Cached inspect(CraftingInput grid) {
        List<ItemStack> inputs = new ArrayList<>();
        Cached cached;
        try {
            boolean tales = false;
            for (int i = 0; i < grid.size(); i++) {
                tales |= EnchantmentTransfer.isTales(grid.getItem(i));
            }
            if (!tales) {
                CACHE.remove(grid);
                return new Cached(List.of(), null, null);
            }
            Cached old = CACHE.get(grid);
            // A cached entry is reused only if every slot still matches by item, count and
            // components; any change recomputes it.
            if (old != null && old.inputs().size() == grid.size()) {
                boolean same = true;
                for (int i = 0; i < old.inputs().size(); i++) {
                    same &= ItemStack.matches(
                            old.inputs().get(i), grid.getItem(i));
                }
                if (same) return old;
            }
            for (int i = 0; i < grid.size(); i++) {
                inputs.add(grid.getItem(i).copy());
            }
            // Copies are stored because the live stacks may change after this call.
            cached = new Cached(List.copyOf(inputs), compute(grid), null);
        } catch (TransferFailure failure) {
            // A failed evaluation is cached as a failure with no plan, so the recipe does not
            // match while the failure can still be shown.
            cached = new Cached(List.copyOf(inputs), null, failure.detail);
        } catch (RuntimeException failure) {
            RuntimeFailures.report("enchantment recipe calculation", failure);
            cached = new Cached(List.copyOf(inputs), null,
                    new EnchantmentTransfer.Failure(null, "recipe"));
        }
        // The entry is stored on both success and failure, so repeat calls with an unchanged grid
        // skip the computation.
        CACHE.put(grid, cached);
        return cached;
    }

    /** Clears state that may refer to data-pack content from the old reload. */
    @SubscribeEvent
    public static synchronized void reload(TagsUpdatedEvent event) {
        // Cached plans hold registry holders and tag results, so they are dropped whenever tags
        // reload.
        CACHE.clear();
    }

    public static EnchantmentTransfer.Failure failure(CraftingInput grid) {
        return inspect(grid).failure();
    }

    private static final class TransferFailure extends RuntimeException {
        final EnchantmentTransfer.Failure detail;

        TransferFailure(EnchantmentTransfer.Failure detail) {
            this.detail = detail;
        }
    }

    /**
     * Every ordering of catalyst and target among the non-Tales items is tried. The result is null
     * if no ordering, or more than one ordering, gives a transfer.
     */
    private static Plan compute(CraftingInput grid) {
        int book = -1;
        List<Integer> other = new ArrayList<>();
        for (int i = 0; i < grid.size(); i++) {
            ItemStack stack = grid.getItem(i);
            if (stack.isEmpty()) continue;
            if (EnchantmentTransfer.isTales(stack)) {
                // A second Tales item makes the grid invalid.
                if (book >= 0) return null;
                book = i;
            } else {
                other.add(i);
            }
        }
        // Besides the Tales item there must be a catalyst and a target, and at most five extras,
        // for two to seven other stacks.
        if (book < 0 || other.size() < 2 || other.size() > 7) return null;

        Plan found = null;
        for (int catalyst : other) {
            ItemStack material = grid.getItem(catalyst);
            if (!material.is(net.minecraft.world.item.Items.QUARTZ)
                    && !material.is(net.minecraft.world.item.Items.LAPIS_LAZULI)) {
                continue;
            }
            for (int target : other) {
                if (target == catalyst) continue;
                int filterSlot = -1;
                EnchantmentTransfer.Filter filter =
                        EnchantmentTransfer.Filter.ALL;
                boolean echo = false;
                boolean glowInkSac = false;
                boolean star = false;
                boolean head = false;
                boolean valid = true;
                // Each remaining slot must be the single filter item or a first copy of a
                // material; a second copy of any of them falls into the invalid branch.
                for (int slot : other) {
                    if (slot == catalyst || slot == target) continue;
                    ItemStack extra = grid.getItem(slot);
                    if (extra.is(net.minecraft.world.item.Items.HONEY_BOTTLE)
                            || extra.is(
                                    net.minecraft.world.item.Items.FERMENTED_SPIDER_EYE)) {
                        if (filterSlot >= 0) {
                            valid = false;
                            break;
                        }
                        filterSlot = slot;
                        filter = extra.is(
                                net.minecraft.world.item.Items.HONEY_BOTTLE)
                                ? EnchantmentTransfer.Filter.NON_CURSE
                                : EnchantmentTransfer.Filter.CURSE;
                    } else if (extra.is(net.minecraft.world.item.Items.ECHO_SHARD)
                            && !echo) {
                        echo = true;
                    } else if (extra.is(net.minecraft.world.item.Items.GLOW_INK_SAC)
                            && !glowInkSac) {
                        glowInkSac = true;
                    } else if (extra.is(net.minecraft.world.item.Items.NETHER_STAR)
                            && !star) {
                        star = true;
                    } else if (extra.is(net.minecraft.world.item.Items.DRAGON_HEAD)
                            && !head) {
                        head = true;
                    } else {
                        valid = false;
                        break;
                    }
                }
                if (!valid) continue;
                // Quartz extracts from the target into the Tales item, while lapis lazuli moves
                // from the Tales item onto the target.
                int source = material.is(net.minecraft.world.item.Items.QUARTZ)
                        ? target : book;
                int destination = material.is(
                        net.minecraft.world.item.Items.QUARTZ) ? book : target;
                EnchantmentTransfer.Evaluation result = EnchantmentTransfer.evaluate(
                        grid.getItem(source), grid.getItem(destination), filter,
                        new EnchantmentTransfer.Materials(
                                echo, glowInkSac, star, head));
                // The failure is thrown so inspect caches it, stopping the search even if an
                // earlier ordering succeeded.
                if (result.failure() != null) {
                    throw new TransferFailure(result.failure());
                }
                if (result.result() == null) continue;
                // Two workable orderings are ambiguous, so the grid does not match.
                if (found != null) return null;
                found = new Plan(source, filterSlot, result.result());
            }
        }
        return found;
    }

    @Override
    public boolean matches(CraftingInput grid, Level level) {
        return plan(grid) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput grid, HolderLookup.Provider access) {
        Plan plan = plan(grid);
        return plan == null ? ItemStack.EMPTY : plan.result.target().copy();
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput grid) {
        NonNullList<ItemStack> remaining =
                NonNullList.withSize(grid.size(), ItemStack.EMPTY);
        Plan plan = plan(grid);
        if (plan != null) {
            // Only the source slot and a honey-bottle filter get a remainder, a glass bottle;
            // every other slot gets an empty remainder.
            remaining.set(plan.sourceSlot, plan.result.source().copy());
            if (plan.filterSlot >= 0) {
                remaining.set(plan.filterSlot,
                        grid.getItem(plan.filterSlot).is(
                                net.minecraft.world.item.Items.HONEY_BOTTLE)
                                ? new ItemStack(
                                        net.minecraft.world.item.Items.GLASS_BOTTLE)
                                : ItemStack.EMPTY);
            }
        }
        return remaining;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The smallest valid grid holds three stacks: the Tales item, the catalyst and the target.
        return width * height >= 3;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRegistry.ENCHANTMENT_TRANSFER.get();
    }
}
