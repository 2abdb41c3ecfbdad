/*
 * Gives the result of a Perfect Fluid copy its own Sophisticated Backpacks storage instead of
 * sharing the ingredient's. reserveIds puts fresh random UUIDs into every backpack reference in a
 * tag tree, and hasReferences tells whether any exist. On the server, crafted finds the copied
 * ingredient, and copyPairs walks the ingredient's tags and the result's tags side by side. For
 * each matched pair of references, cloneContents and cloneNested copy the stored contents,
 * including backpacks nested inside, into a pending map. All storage writes happen only after the
 * walk ends.
 */
package com.raltetra.compat;

import com.raltetra.abyss.PerfectFluidCopies;
import com.raltetra.abyss.PerfectFluidRecipe;
import com.raltetra.registry.ModRegistry;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives every copied Sophisticated Backpacks reference recipe result a distinct UUID and independent persistent backpack
 * contents.
 */
@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class PerfectFluidBackpacks {

  /**
   * The reflective handles are resolved when this nested class first initializes, which only
   * happens when crafted reaches Api.GET after the mod-loaded check. A missing method then fails
   * that crafting call with ExceptionInInitializerError.
   */
  private static final class Api {
    static final Method GET;
    static final Method CONTENTS;
    static final Method SET;
    static final Method REMOVE;

    static {
      try {
        Class<?> type = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackStorage");
        GET = type.getMethod("get");
        CONTENTS = type.getMethod("getOrCreateBackpackContents", UUID.class);
        SET = type.getMethod("setBackpackContents", UUID.class, CompoundTag.class);
        REMOVE = type.getMethod("removeBackpackContents", UUID.class);
      } catch (ReflectiveOperationException e) {
        throw new ExceptionInInitializerError(e);
      }
    }
  }

  private PerfectFluidBackpacks() {}

  // 99 matches any numeric tag type
  private static boolean reference(CompoundTag item) {
    // A reference is an item compound whose id is in the sophisticatedbackpacks namespace, whose
    // Count is numeric and whose tag holds a contentsUuid UUID. The Count test keeps plain
    // compounds that merely contain an id from matching.
    return item.m_128461_("id").startsWith("sophisticatedbackpacks:")
        && item.m_128425_("Count", 99)
        && item.m_128469_("tag").m_128403_("contentsUuid");
  }

  /**
   * A depth-first search that stops at the first reference found. It is always false when the mod
   * is absent.
   */
  public static boolean hasReferences(Tag node) {
    if (!ModList.get().isLoaded("sophisticatedbackpacks")) return false;
    if (node instanceof CompoundTag compound) {
      if (reference(compound)) return true;
      for (String key : compound.m_128431_()) if (hasReferences(compound.m_128423_(key))) return true;
    } else if (node instanceof ListTag list) {
      for (Tag child : list) if (hasReferences(child)) return true;
    }
    return false;
  }

  public static void reserveIds(Tag node) {
    if (!ModList.get().isLoaded("sophisticatedbackpacks")) return;
    if (node instanceof CompoundTag compound) {
      if (reference(compound)) {
        // The search continues into this compound's own children afterwards, so references nested
        // inside it also get new IDs.
        compound.m_128469_("tag").m_128362_("contentsUuid", UUID.randomUUID());
      }
      for (String key : compound.m_128431_()) reserveIds(compound.m_128423_(key));
    } else if (node instanceof ListTag list) {
      for (Tag child : list) reserveIds(child);
    }
  }

  /** Clones the backpack contents referenced by a Perfect Fluid copy's ingredient into the result's own storage. */
  @SubscribeEvent(priority = EventPriority.HIGHEST)
  public static void crafted(PlayerEvent.ItemCraftedEvent event) {
    // Storage exists only on the server, so client-side crafting events do nothing here.
    if (event.getEntity().m_9236_().f_46443_ || !ModList.get().isLoaded("sophisticatedbackpacks")) return;
    if (!(event.getInventory() instanceof CraftingContainer grid)) return;
    Level level = event.getEntity().m_9236_();
    // The recipe is looked up again from the grid because the event does not say which recipe
    // produced the result.
    if (!(level.m_7465_().m_44015_(RecipeType.f_44107_, grid, level).orElse(null)
        instanceof PerfectFluidRecipe)) {
      return;
    }
    // Only the first non-empty stack that is not Perfect Fluid is treated as the source. Every
    // path through the loop body ends in return, so at most one ingredient is processed.
    for (ItemStack source : grid.m_280657_()) {
      if (source.m_41619_() || source.m_150930_((Item) ModRegistry.PERFECT_FLUID.get())) continue;
      CompoundTag original = source.m_41739_(new CompoundTag());
      if (!hasReferences(original)) return;
      PerfectFluidCopies.clearFluid(original);
      CompoundTag output = event.getCrafting().m_41739_(new CompoundTag());
      try {
        Object storage = Api.GET.invoke(null);
        // The walk only reads storage, so a reflective failure during it writes nothing. The
        // LinkedHashMap keeps the writes in discovery order.
        LinkedHashMap<UUID, CompoundTag> pending = new LinkedHashMap<>();
        copyPairs(original, output, storage, pending);
        for (Map.Entry<UUID, CompoundTag> entry : pending.entrySet()) {
          // Removing first replaces any entry already stored under the new UUID instead of merging
          // into it.
          Api.REMOVE.invoke(storage, entry.getKey());
          Api.SET.invoke(storage, entry.getKey(), entry.getValue());
        }
        // Marks the saved data dirty so the new contents are persisted.
        if (!pending.isEmpty()) ((SavedData) storage).m_77762_();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot copy Sophisticated Backpacks storage for Perfect Fluid", e);
      }
      return;
    }
  }

  /**
   * Walks input and output tags in parallel, matching list entries by {@code Slot} where present and by index
   * otherwise, and clones the contents of each backpack reference pair.
   */
  private static void copyPairs(
      Tag source, Tag output, Object storage, Map<UUID, CompoundTag> pending)
      throws ReflectiveOperationException {
    if (source instanceof CompoundTag sourceCompound && output instanceof CompoundTag outputCompound) {
      if (reference(sourceCompound) && reference(outputCompound)) {
        UUID oldId = sourceCompound.m_128469_("tag").m_128342_("contentsUuid");
        UUID newId = outputCompound.m_128469_("tag").m_128342_("contentsUuid");
        // Cloning into the same UUID would overwrite the ingredient's own contents.
        if (oldId.equals(newId)) {
          throw new IllegalStateException("Perfect Fluid output must have an independent backpack UUID");
        }
        // Each top-level pair gets a fresh UUID map. Inside one tree, a backpack referenced twice
        // is cloned once, and both references point to the same new UUID.
        cloneContents(oldId, newId, storage, new HashMap<>(), pending);
      }
      for (String key : sourceCompound.m_128431_()) {
        copyPairs(sourceCompound.m_128423_(key), outputCompound.m_128423_(key), storage, pending);
      }
    } else if (source instanceof ListTag sourceList && output instanceof ListTag outputList) {
      // Example: the source has entries with Slot 2 and Slot 5, and the output has only Slot 5, at
      // index 0. The Slot 5 entries are paired, and Slot 2 is skipped. The map is built once per
      // list, and putIfAbsent keeps the first output entry when slots repeat.
      Map<Integer, CompoundTag> bySlot = null;
      for (int i = 0; i < sourceList.size(); i++) {
        Tag original = sourceList.get(i);
        if (original instanceof CompoundTag item && item.m_128425_("Slot", 99)) {
          if (bySlot == null) {
            bySlot = new HashMap<>();
            for (Tag candidate : outputList) {
              if (candidate instanceof CompoundTag other && other.m_128425_("Slot", 99)) {
                bySlot.putIfAbsent(other.m_128451_("Slot"), other);
              }
            }
          }
          CompoundTag matched = bySlot.get(item.m_128451_("Slot"));
          if (matched != null) copyPairs(original, matched, storage, pending);
        } else if (i < outputList.size()) {
          copyPairs(original, outputList.get(i), storage, pending);
        }
      }
    }
  }

  private static void cloneContents(
      UUID oldId, UUID newId, Object storage, Map<UUID, UUID> ids, Map<UUID, CompoundTag> pending)
      throws ReflectiveOperationException {
    // The mapping is recorded before recursing, so a backpack that contains a reference to itself
    // maps to newId instead of recursing forever.
    ids.put(oldId, newId);
    // The stored compound is copied, so editing the clone never changes the ingredient's contents.
    CompoundTag contents = ((CompoundTag) Api.CONTENTS.invoke(storage, oldId)).m_6426_();
    PerfectFluidCopies.clearFluid(contents);
    pending.put(newId, contents);
    cloneNested(contents, storage, ids, pending);
  }

  private static void cloneNested(
      Tag node, Object storage, Map<UUID, UUID> ids, Map<UUID, CompoundTag> pending)
      throws ReflectiveOperationException {
    if (node instanceof CompoundTag compound) {
      if (reference(compound)) {
        CompoundTag tag = compound.m_128469_("tag");
        UUID oldId = tag.m_128342_("contentsUuid");
        // Example: a clone of A contains two references to B. The first one clones B under a new
        // random UUID, and the second reuses that UUID from ids.
        UUID newId = ids.get(oldId);
        if (newId == null) {
          newId = UUID.randomUUID();
          cloneContents(oldId, newId, storage, ids, pending);
        }
        // This edits the cloned contents held in pending, so the nested reference in the copy
        // points at its own storage.
        tag.m_128362_("contentsUuid", newId);
      }
      for (String key : compound.m_128431_()) cloneNested(compound.m_128423_(key), storage, ids, pending);
    } else if (node instanceof ListTag list) {
      for (Tag child : list) cloneNested(child, storage, ids, pending);
    }
  }
}
