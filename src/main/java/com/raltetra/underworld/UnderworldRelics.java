/*
 * Turns a living entity's Underworld phase and worn relic stacks into attribute modifiers. Phase
 * comes from travail state for players and from the maid integration for other entities. Relic
 * stacks come from matching curio slots for players and from the maid integration for others.
 * refresh builds the wanted modifier map from the phase, the banner's soul count and whether the
 * king is worn, then reconciles it under one source id. It does so only when the map differs from
 * the entity's cached last map, or once a second. Server-side player ticks drive refresh, a death
 * clears the modifiers and the cache entry, and a server stop empties the cache.
 */
package com.raltetra.underworld;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.common.AttributeModifierSet;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Relic effects resolved from the worn Soul Banner and Demon King stacks.
 *
 * <p>Relic behavior is gated by {@link TravailAspect#UNDERWORLD}. Attribute
 * modifiers are namespaced under the module's source and diffed against the
 * last applied snapshot.</p>
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class UnderworldRelics {
    private static final ResourceLocation SOURCE = ResourceLocation.fromNamespaceAndPath(
            "the_long_travail", "underworld_relics");
    /**
     * Last wanted map reconciled per entity, held weakly so entries for collected entities
     * disappear. An absent key means nothing from this source is applied.
     */
    private static final Map<LivingEntity, Map<Attribute, AttributeModifierSet.Modifier>> APPLIED =
            new WeakHashMap<>();

    /** Underworld phase of a living entity; 0 when no relic is active. */
    public static int phase(LivingEntity e) {
        // Dead, removed or spectating entities report phase 0, which turns every relic effect off.
        if (!e.isAlive() || e.isRemoved() || e.isSpectator()) return 0;
        return e instanceof Player p
                ? TravailStateApi.state(p, TravailAspect.UNDERWORLD).phase()
                : MaidIntegration.relicPhase(e);
    }

    /** The worn relic stack, or empty when no relic phase is active. */
    public static ItemStack equipped(LivingEntity e, boolean banner) {
        // A relic that is worn still reads as empty while the phase is 0; soulBanner below skips
        // this phase check.
        if (phase(e) == 0) return ItemStack.EMPTY;
        return wornStack(e, banner);
    }

    /** The worn banner stack of a living, non-spectating entity. */
    public static ItemStack soulBanner(LivingEntity e) {
        if (!e.isAlive() || e.isRemoved() || e.isSpectator()) return ItemStack.EMPTY;
        return wornStack(e, true);
    }

    private static ItemStack wornStack(LivingEntity e, boolean banner) {
        DeferredHolder<Item, Item> reference = banner
                ? ModRegistry.SOUL_BANNER : ModRegistry.DEMON_KING;
        // Returns empty instead of calling get on a holder that is not bound.
        if (!reference.isBound()) return ItemStack.EMPTY;
        Item item = reference.get();
        // The banner must sit in a slot matching "charm" and the king in one matching "bracelet";
        // only a functional match is taken.
        if (e instanceof Player p) return CurioLookup.findFunctional(p, item,
                        r -> AccessoryEquipRules.matchesSlot(
                                r.slotContext(), banner ? "charm" : "bracelet"))
                .map(r -> r.stack()).orElse(ItemStack.EMPTY);
        return MaidIntegration.relicStack(e, banner);
    }

    /** Stored soul count, clamped to the configured capacity. */
    public static int souls(ItemStack stack) {
        if (!RegisteredItems.is(stack, ModRegistry.SOUL_BANNER)
                || !stack.has(DataComponents.CUSTOM_DATA)) return 0;
        CompoundTag tag = ItemCustomData.read(stack)
                .getCompound("the_long_travail:soul_banner");
        // Example: with capacity 10, a stored 14 reads as 10 and a stored -3 reads as 0.
        return Math.min(capacity(), Math.max(0, tag.getInt("Souls")));
    }

    public static int capacity() {
        return UnderworldItemsConfig.SOUL_CAPACITY.get();
    }

    /** Adds one soul unless the banner is already full. */
    public static boolean addSoul(ItemStack stack) {
        // Starts from the clamped count, so the value written is that count plus one; a full
        // banner returns false without writing.
        int n = souls(stack);
        if (n >= capacity()) return false;
        ItemCustomData.update(stack, root -> {
            CompoundTag tag = root.getCompound("the_long_travail:soul_banner");
            tag.putInt("Souls", n + 1);
            // The compound is put back because getCompound hands back a new empty tag when the key
            // is missing, and edits to that tag would otherwise be lost.
            root.put("the_long_travail:soul_banner", tag);
        });
        return true;
    }

    /** Reconcile relic attribute modifiers from the worn stacks. */
    public static void refresh(LivingEntity e) {
        if (e.level().isClientSide) return;
        Map<Attribute, AttributeModifierSet.Modifier> wanted = new HashMap<>();
        int phase = phase(e);
        // The soul count is read only while a phase is active, so phase 0 yields no critical or
        // insight bonus.
        int n = phase == 0 ? 0 : souls(wornStack(e, true));
        // Overlord needs both phase 2 and a worn king stack.
        if (phase == 2 && !wornStack(e, false).isEmpty()) {
            put(wanted, ModAttributes.OVERLORD.get(),
                    value("king.overlord"));
        }
        if (n > 0) {
            // Example: 5 souls in phase 1 with maliceCriticalPerSoul 0.02 give a critical chance
            // of 0.1; any other non-zero phase uses the witness rate.
            put(wanted, ModAttributes.CRITICAL_CHANCE.get(), n * value(
                    phase == 1 ? "banner.maliceCriticalPerSoul"
                            : "banner.witnessCriticalPerSoul"));
            if (phase == 2) {
                // Example: 8 souls with insightPerSoul 0.05 and insightCap 0.3 give min(0.3, 0.4)
                // = 0.3.
                put(wanted, ModAttributes.INSIGHT.get(), Math.min(
                        value("banner.insightCap"),
                        n * value("banner.insightPerSoul")));
            }
        }
        // Skips all work when nothing is wanted and nothing was applied before.
        if (wanted.isEmpty() && !APPLIED.containsKey(e)) return;
        // Reapply a same-valued set once a second.
        if (!wanted.equals(APPLIED.get(e))
                || (e.tickCount % 20 == 0 && !wanted.isEmpty())) {
            AttributeModifierSet.reconcile(e, SOURCE, wanted);
            // An empty map drops the cache entry, so on later ticks the early return above applies
            // again.
            if (wanted.isEmpty()) APPLIED.remove(e); else APPLIED.put(e, wanted);
        }
    }

    private static void put(Map<Attribute, AttributeModifierSet.Modifier> out,
                            Attribute a, double amount) {
        // Amounts of zero or less are left out, so such a config value removes that attribute from
        // the wanted map.
        if (amount > 0) out.put(a, new AttributeModifierSet.Modifier(
                amount, AttributeModifier.Operation.ADD_VALUE));
    }

    public static double value(String key) {
        // Reads the number configured under key in the relics config map.
        return UnderworldItemsConfig.RELICS.get(key).get();
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        // Only server-side players are refreshed by this handler.
        if (event.getEntity() instanceof Player p && !p.level().isClientSide) refresh(p);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        // Clears only entities that have modifiers recorded from this source.
        if (!e.level().isClientSide && APPLIED.containsKey(e)) {
            AttributeModifierSet.clear(e, SOURCE);
            APPLIED.remove(e);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Empties the cache so no entity from a stopped server stays in it.
        APPLIED.clear();
    }

    private UnderworldRelics() {
    }
}
