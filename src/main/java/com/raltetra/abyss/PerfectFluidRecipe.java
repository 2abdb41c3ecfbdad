/*
 * Implements a two-ingredient crafting recipe: a perfect fluid plus exactly one other item yields
 * copies of that item made by PerfectFluidCopies. input finds the pair, and matches, assemble and
 * getRemainingItems each call it again, so all three agree on the target slot. Items whose
 * registry id is in the configured blacklist never match. When returnsOriginal holds, the result
 * is one copy and the original goes back into its grid slot; otherwise the result is two copies.
 */
package com.raltetra.abyss;

import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class PerfectFluidRecipe extends CustomRecipe {
    public PerfectFluidRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    private Input input(CraftingContainer grid) {
        // Requires exactly two occupied slots; a third occupied slot, or fewer than two, rejects
        // the grid. Example: fluid in slot 0 and a bucket in slot 4 gives target 4.
        int first = -1;
        int second = -1;
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (grid.m_8020_(i).m_41619_()) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else if (second < 0) {
                second = i;
            } else {
                return null;
            }
        }
        if (second < 0) {
            return null;
        }

        int target;
        if (grid.m_8020_(first).m_150930_(ModRegistry.PERFECT_FLUID.get())) {
            target = second;
        } else if (grid.m_8020_(second).m_150930_(ModRegistry.PERFECT_FLUID.get())) {
            target = first;
        } else {
            return null;
        }
        // Rejects two perfect fluids: the first branch picks the second slot, which is also a
        // fluid.
        if (grid.m_8020_(target).m_150930_(ModRegistry.PERFECT_FLUID.get())) {
            return null;
        }
        return new Input(grid.m_8020_(target), target);
    }

    public boolean matches(CraftingContainer grid, Level level) {
        Input found = input(grid);
        if (found == null) {
            return false;
        }
        // The full registry id string, such as minecraft:bucket, is what the blacklist entries are
        // compared against.
        String id = ForgeRegistries.ITEMS.getKey(
            found.target.m_41720_()).toString();
        List<? extends String> blacklist = level.f_46443_
            // Clients check the blacklist synced from the server.
            ? TooltipConfigSync.pool("abyss.fluidBlacklist", AbyssItemsConfig.BLACKLIST.get())
            : AbyssItemsConfig.BLACKLIST.get();
        return !blacklist.contains(id);
    }

    public ItemStack assemble(CraftingContainer grid, RegistryAccess access) {
        Input found = input(grid);
        if (found == null) {
            return ItemStack.f_41583_;
        }
        ItemStack copy = PerfectFluidCopies.copy(found.target);
        // Count 2 stands in for the used-up original plus one copy; count 1 pairs with
        // getRemainingItems putting the original back.
        copy.m_41764_(PerfectFluidCopies.returnsOriginal(found.target) ? 1 : 2);
        return copy;
    }

    public NonNullList<ItemStack> getRemainingItems(CraftingContainer grid) {
        // Every slot defaults to empty, so the perfect fluid ingredient is never handed back.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(
            grid.m_6643_(), ItemStack.f_41583_);
        Input found = input(grid);
        if (found != null && PerfectFluidCopies.returnsOriginal(found.target)) {
            // Only one item is returned, even though the grid stack may have held more.
            ItemStack original = found.target.m_41777_();
            original.m_41764_(1);
            remaining.set(found.slot, original);
        }
        return remaining;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Two separate ingredients need at least two grid cells.
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRegistry.PERFECT_FLUID_COPY.get();
    }

    public NonNullList<ItemStack> m_7457_(Container container) {
        // Bridges the generic Container signature to the typed method; a container that is not a
        // CraftingContainer throws ClassCastException.
        return getRemainingItems((CraftingContainer) container);
    }

    public ItemStack m_5874_(Container container, RegistryAccess access) {
        return assemble((CraftingContainer) container, access);
    }

    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }

    /**
     * Holds the non-fluid ingredient and its grid index, which getRemainingItems uses to put the
     * original back.
     */
    private record Input(ItemStack target, int slot) {
    }
}
