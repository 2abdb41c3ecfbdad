/*
 * Implements a crafting recipe that takes one Perfect Fluid item plus exactly one other item and
 * outputs copies of the other item. Every method starts from the same input() check, which finds
 * the target stack and its slot. matches and assemble store their registry lookup per crafting
 * input, because getRemainingItems gets no registries but needs one to decide whether to hand the
 * original back.
 */
package com.raltetra.abyss.copy;

import com.google.common.collect.MapMaker;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class PerfectFluidRecipe extends CustomRecipe {
  /**
   * The stack to be copied and its grid slot index, so getRemainingItems can put the original back
   * in the same cell.
   */
  private record Input(ItemStack target, int slot) {}
  // Registry access remembered per input so getRemainingItems can use it.
  private final ConcurrentMap<CraftingInput, HolderLookup.Provider> lookups =
      new MapMaker().weakKeys().makeMap();

  public PerfectFluidRecipe(CraftingBookCategory category) {
    super(category);
  }

  /**
   * Returns null unless the grid holds exactly two non-empty stacks, one of them Perfect Fluid,
   * and the other is not protected. Example: fluid in slot 0 and a bucket in slot 4 gives first=0,
   * second=4 and target 4.
   */
  private Input input(CraftingInput c) {
    int first = -1;
    int second = -1;
    for (int i = 0; i < c.size(); i++) {
      if (c.getItem(i).isEmpty()) continue;
      if (first < 0) first = i;
      else if (second < 0) second = i;
      else return null;
    }
    // Covers grids with zero or one item.
    if (second < 0) return null;
    int target;
    // If both stacks are Perfect Fluid, the first one counts as the fluid and the second becomes
    // the target.
    if (RegisteredItems.is(c.getItem(first), ModRegistry.PERFECT_FLUID)) target = second;
    else if (RegisteredItems.is(c.getItem(second), ModRegistry.PERFECT_FLUID)) target = first;
    else return null;
    if (PerfectFluidCopies.isProtected(BuiltInRegistries.ITEM.getKey(c.getItem(target).getItem()).toString())) return null;
    return new Input(c.getItem(target), target);
  }

  private static boolean supported(
      CraftingInput c, ItemStack target, HolderLookup.Provider registries) {
    // Items whose saved data has no references always pass; items with references also need
    // FluidCrafting to accept the grid.
    return !FluidCopyGraph.hasReferences(target.save(registries)) || FluidCrafting.supported(c);
  }

  @Override
  public boolean matches(CraftingInput c, Level level) {
    try {
      Input in = input(c);
      if (in == null || !supported(c, in.target, level.registryAccess())) return false;
      // This is stored before the blacklist check, so blacklisted inputs still leave a lookup
      // entry.
      lookups.put(c, level.registryAccess());
      String id = BuiltInRegistries.ITEM.getKey(in.target.getItem()).toString();
      // The client reads the synced pool, passing the local config as its value; the server reads
      // the config directly.
      return !(level.isClientSide
              ? TooltipConfigSync.pool("abyss.fluidBlacklist", AbyssItemsConfig.BLACKLIST.get())
              : AbyssItemsConfig.BLACKLIST.get())
          .contains(id);
    } catch (RuntimeException failure) {
      FluidCopyFailures.report("matching", failure);
      return false;
    }
  }

  @Override
  public ItemStack assemble(CraftingInput c, HolderLookup.Provider registries) {
    try {
      Input in = input(c);
      if (in == null) return ItemStack.EMPTY;
      CompoundTag data = (CompoundTag) in.target.save(registries);
      boolean references = FluidCopyGraph.hasReferences(data);
      if (references && !FluidCrafting.supported(c)) return ItemStack.EMPTY;
      lookups.put(c, registries);
      ItemStack out = PerfectFluidCopies.copy(in.target, registries);
      // When any of these holds, the output is a single copy. Otherwise a stackable plain item
      // gives count 2.
      boolean returnsOriginal =
          !in.target.isStackable() || references || PerfectFluidCopies.clearFluid(data);
      out.setCount(returnsOriginal ? 1 : 2);
      return out;
    } catch (RuntimeException unsupported) {
      FluidCopyFailures.report("preview", unsupported);
      return ItemStack.EMPTY;
    }
  }

  @Override
  public NonNullList<ItemStack> getRemainingItems(CraftingInput c) {
    // Slots default to empty, so both inputs are used up unless the original is returned below.
    NonNullList<ItemStack> out = NonNullList.withSize(c.size(), ItemStack.EMPTY);
    Input in = input(c);
    HolderLookup.Provider registries = lookups.get(c);
    if (in != null && registries != null && PerfectFluidCopies.returnsOriginal(in.target, registries)) {
      ItemStack original = in.target.copy();
      original.setCount(1);
      out.set(in.slot, original);
    }
    return out;
  }

  @Override
  public boolean canCraftInDimensions(int width, int height) {
    // The grid needs at least two cells: 1x2 passes and 1x1 fails.
    return width * height >= 2;
  }

  @Override
  public RecipeSerializer<?> getSerializer() {
    return ModRegistry.PERFECT_FLUID_COPY.get();
  }
}
