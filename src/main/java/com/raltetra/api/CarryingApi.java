/*
 * Answers whether a server player carries an item, checking sources from cheapest to most costly.
 * A query first checks alive and spectator state, then a cached location hint. It then scans
 * inventory, offhand, armor and ender chest, then Curios slots, then recent carried signals, and
 * finally registered providers. Each area is gated by allowed(), which reads per-item config.
 * Per-player caches live in weak maps, and every query and report must run on the server thread.
 * QUERYING rejects a provider that calls query again for the same player.
 */
package com.raltetra.api;

import com.raltetra.RalteTra;
import com.raltetra.config.CarryingConfig;
import com.raltetra.config.FarReachRelicsConfig;
import com.raltetra.config.RainConfig;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;

/** Cached carrying state with registered external providers. */
public final class CarryingApi {
  /**
   * An unbound holder is treated as not allowed, not carried and ABSENT.
   */
  public static boolean allowed(DeferredHolder<Item, Item> item, String area) {
    return item.isBound() && allowed(item.get(), area);
  }
  public static boolean isCarrying(ServerPlayer player, DeferredHolder<Item, Item> item) {
    return item.isBound() && isCarrying(player, item.get());
  }
  public static CarryingResult query(ServerPlayer player, DeferredHolder<Item, Item> item) {
    return item.isBound() ? query(player, item.get()) : CarryingResult.ABSENT;
  }
  /**
   * UNKNOWN is returned only when a provider threw and no source reported the item present.
   */
  public enum CarryingResult { PRESENT, ABSENT, UNKNOWN }

  @FunctionalInterface
  public interface Provider { boolean carries(ServerPlayer player, Item item); }
  private record Signal(ResourceLocation source, Item item) {}
  private record Location(String area, String slot, int index) {}

  /**
   * Insertion order decides the order in which providers are asked. query iterates the volatile
   * snapshot, so a registration that replaces it does not disturb a query already running.
   */
  private static final Map<ResourceLocation, Provider> PROVIDERS = new LinkedHashMap<>();
  private static volatile List<Map.Entry<ResourceLocation, Provider>> PROVIDER_SNAPSHOT = List.of();
  /**
   * Holds a System.nanoTime deadline per provider id, before which another failure warning is
   * suppressed.
   */
  private static final Map<ResourceLocation, Long> NEXT_WARNING = new HashMap<>();
  private static final String[] BUILTIN_AREAS = {"inventory", "offhand", "armor", "enderChest"};
  /**
   * Stores the game time of the last report for each source and item pair. Players are held
   * weakly, so their entries can be collected with them.
   */
  private static final Map<ServerPlayer, Map<Signal, Long>> SIGNALS = new WeakHashMap<>();
  private static final Map<ServerPlayer, Map<Item, Location>> LOCATIONS = new WeakHashMap<>();
  private static final Set<ServerPlayer> QUERYING =
      Collections.newSetFromMap(new IdentityHashMap<>());
  /**
   * The source id used for signals raised by inventoryTick.
   */
  private static final ResourceLocation LEGACY =
      ResourceLocation.fromNamespaceAndPath("the_long_travail", "legacy_inventory_tick");

  /**
   * Throws on a duplicate id and keeps the provider already registered under it.
   */
  public static void registerProvider(ResourceLocation id, Provider provider) {
    Objects.requireNonNull(id);
    Objects.requireNonNull(provider);
    if (PROVIDERS.putIfAbsent(id, provider) != null)
      throw new IllegalArgumentException("Duplicate carrying provider: " + id);
    PROVIDER_SNAPSHOT = List.copyOf(PROVIDERS.entrySet());
  }

  /**
   * Each report overwrites the earlier time for the same source and item, so only the latest
   * report counts.
   */
  public static void reportCarried(ServerPlayer player, Item item, ResourceLocation source) {
    checkThread(player);
    SIGNALS.computeIfAbsent(player, p -> new HashMap<>())
        .put(new Signal(Objects.requireNonNull(source), Objects.requireNonNull(item)), player.level().getGameTime());
  }

  public static void inventoryTick(ServerPlayer player, Item item, int slot) {
    // Only negative slots are reported, for example slot -1 from an external tick.
    if (slot < 0 && allowed(item, "externalInventoryTick")) reportCarried(player, item, LEGACY);
  }

  private static void checkThread(ServerPlayer player) {
    if (!player.server.isSameThread())
      throw new IllegalStateException("CarryingApi requires the server game thread");
  }

  /**
   * The global area switch is checked first. EKI uses its own per-area settings, and any unknown
   * area such as externalInventoryTick falls back to EXTERNAL_TICK. Tower of Babel defers to its
   * relic config, and every other item is allowed wherever the area is enabled.
   */
  public static boolean allowed(Item item, String area) {
    if (!CarryingConfig.enabled(area)) return false;
    if (RegisteredItems.is(item, ModRegistry.EKI))
      return switch (area) {
        case "inventory" -> RainConfig.INVENTORY.get();
        case "offhand" -> RainConfig.OFFHAND.get();
        case "armor" -> RainConfig.ARMOR.get();
        case "enderChest" -> RainConfig.ENDER.get();
        case "curios" -> RainConfig.CURIOS.get();
        default -> RainConfig.EXTERNAL_TICK.get();
      };
    return !RegisteredItems.is(item, ModRegistry.TOWER_OF_BABEL)
        || FarReachRelicsConfig.carrying(area);
  }

  public static boolean isCarrying(ServerPlayer player, Item item) {
    return query(player, item) == CarryingResult.PRESENT;
  }

  public static CarryingResult query(ServerPlayer player, Item item) {
    checkThread(player);
    if (!player.isAlive() || player.isSpectator()) return CarryingResult.ABSENT;
    // Throws on reentry for the same player; finally always removes the player again.
    if (!QUERYING.add(player)) throw new IllegalStateException("Recursive carrying provider query");
    try {
    Map<Item, Location> locations = LOCATIONS.computeIfAbsent(player, p -> new HashMap<>());
    Location hint = locations.get(item);
    // The cached hint is revalidated before use. A stale or missing hint is dropped, and a full
    // scan runs.
    if (hint != null && valid(player, item, hint)) return CarryingResult.PRESENT;
    locations.remove(item);
    for (String area : BUILTIN_AREAS) {
      if (!allowed(item, area)) continue;
      // The ender chest is read as a container, while the other areas come from stack lists.
      PlayerEnderChestContainer enderChest = area.equals("enderChest") ? player.getEnderChestInventory() : null;
      List<ItemStack> contents = enderChest == null ? stacks(player, area) : null;
      int size = enderChest == null ? contents.size() : enderChest.getContainerSize();
      for (int i = 0; i < size; i++) {
        ItemStack stack = enderChest == null ? contents.get(i) : enderChest.getItem(i);
        if (stack.is(item)) {
          // Built-in areas store an empty slot id; only curios locations use it.
          locations.put(item, new Location(area, "", i));
          return CarryingResult.PRESENT;
        }
      }
    }
    if (allowed(item, "curios")) {
      Optional<SlotResult> first = CurioLookup.findFunctional(player, item);
      if (first.isPresent()) {
        SlotContext slot = first.get().slotContext();
        locations.put(item, new Location("curios", slot.identifier(), slot.index()));
        return CarryingResult.PRESENT;
      }
    }
    // Both signals and providers are skipped when external ticking is disabled for this item.
    if (!allowed(item, "externalInventoryTick")) return CarryingResult.ABSENT;
    Map<Signal, Long> signals = SIGNALS.get(player);
    long now = player.level().getGameTime();
    if (signals != null) {
      boolean present = false;
      Iterator<Map.Entry<Signal, Long>> iterator = signals.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Signal, Long> entry = iterator.next();
        long reported = entry.getValue();
        // Every expired entry is pruned, not only those for this item. Example: a report at tick
        // 100 counts at tick 102 and is removed at tick 103. A report from a later tick than now
        // is removed too.
        if (now < reported || now - reported > 2) { iterator.remove(); continue; }
        if (entry.getKey().item == item) present = true;
      }
      if (present) return CarryingResult.PRESENT;
    }
    boolean failed = false;
    // The first provider that returns true ends the query, so later providers are not called.
    for (Map.Entry<ResourceLocation, Provider> entry : PROVIDER_SNAPSHOT) {
      try {
        if (entry.getValue().carries(player, item)) return CarryingResult.PRESENT;
      } catch (RuntimeException ex) {
        failed = true;
        long time = System.nanoTime();
        Long next = NEXT_WARNING.get(entry.getKey());
        // Comparing by subtraction stays correct if nanoTime wraps. A failing provider is logged
        // at most once per 60 seconds.
        if (next == null || time - next >= 0) {
          NEXT_WARNING.put(entry.getKey(), time + 60_000_000_000L);
          RalteTra.LOGGER.warn("Carrying provider {} failed; result remains unknown", entry.getKey(), ex);
        }
      }
    }
    return failed ? CarryingResult.UNKNOWN : CarryingResult.ABSENT;
    } finally { QUERYING.remove(player); }
  }

  /**
   * Uses the same area order and gates as query, without the cache, signals or providers. Returns
   * the first matching stack that passes the filter, or EMPTY.
   */
  public static ItemStack findStack(
      ServerPlayer player, Item item, Predicate<ItemStack> filter) {
    checkThread(player);
    for (String area : BUILTIN_AREAS) {
      if (!allowed(item, area)) continue;
      if (area.equals("enderChest")) {
        PlayerEnderChestContainer inventory = player.getEnderChestInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
          ItemStack stack = inventory.getItem(i);
          if (stack.is(item) && filter.test(stack)) return stack;
        }
      } else for (ItemStack stack : stacks(player, area))
        if (stack.is(item) && filter.test(stack)) return stack;
    }
    if (allowed(item, "curios"))
      return CurioLookup.findFunctional(player, item, result -> filter.test(result.stack()))
          .map(SlotResult::stack)
          .orElse(ItemStack.EMPTY);
    return ItemStack.EMPTY;
  }

  private static List<ItemStack> stacks(ServerPlayer p, String area) {
    return switch (area) {
      case "inventory" -> p.getInventory().items;
      case "offhand" -> p.getInventory().offhand;
      // Any other area maps to armor, so callers must handle enderChest and curios before calling
      // this.
      default -> p.getInventory().armor;
    };
  }

  private static boolean valid(ServerPlayer p, Item item, Location l) {
    // A location is invalid if its area has since been disabled or its index is negative.
    if (!allowed(item, l.area) || l.index < 0) return false;
    if (l.area.equals("curios"))
      return CuriosApi.getCuriosInventory(p)
          .flatMap(h -> h.getStacksHandler(l.slot))
          .map(
              h ->
                  l.index < h.getStacks().getSlots()
                      && h.getStacks().getStackInSlot(l.index).is(item))
          .orElse(false);
    if (l.area.equals("enderChest"))
      return l.index < p.getEnderChestInventory().getContainerSize()
          && p.getEnderChestInventory().getItem(l.index).is(item);
    List<ItemStack> stacks = stacks(p, l.area);
    return l.index < stacks.size() && stacks.get(l.index).is(item);
  }

  /**
   * Drops the cached signals and locations for one player.
   */
  public static void forget(ServerPlayer player) {
    SIGNALS.remove(player);
    LOCATIONS.remove(player);
  }
  /**
   * Resets all per-player state and warning deadlines; registered providers are kept.
   */
  public static void clear() { SIGNALS.clear(); LOCATIONS.clear(); QUERYING.clear(); NEXT_WARNING.clear(); }
  private CarryingApi() {}
}
