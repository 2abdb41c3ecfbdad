/*
 * Server side only, this keeps a maid's extra Curios slots in step with whether she wears
 * SEA_IN_A_BOTTLE. changed() turns repeated notices into one deferred reconcile per maid, using
 * the shared PENDING set. reconcile() passes the wanted count to TravailCurios.syncExtraSlots,
 * with evacuate as the callback. evacuate() empties the trailing slots, undoes their equip
 * effects, and returns the items to the maid's inventory or drops them.
 */
package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.HashMultimap;
import com.raltetra.abyss.SeaBottle;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Adds/removes Curios slots when 归海瓶 changes, and moves gear out of removed slots. */
public final class MaidSeaBottleSlots {
    /**
     * Weak keys let a removed maid be collected; membership means a reconcile is already queued.
     */
    private static final Set<EntityMaid> PENDING = Collections.newSetFromMap(new WeakHashMap<>());
    private MaidSeaBottleSlots() {}

    public static void changed(EntityMaid maid) {
        // add returns false for a maid already queued, so more changes before the task runs queue
        // no second task.
        if (maid.level().isClientSide || !PENDING.add(maid)) return;
        MaidRuntimeState.defer(() -> {
            // Removed first, so a later change can queue again even when this run is skipped.
            PENDING.remove(maid);
            if (!maid.isRemoved() && maid.isAlive()) reconcile(maid);
        });
    }

    public static void reconcile(EntityMaid maid) {
        if (maid.level().isClientSide) return;
        int desired = MaidAccessoryRules.has(maid, ModRegistry.SEA_IN_A_BOTTLE)
                ? (int) ThemeItemConfig.get("sea_in_a_bottle.extraSlots") : 0;
        TravailCurios.syncExtraSlots(maid, desired, SeaBottle.SLOTS, count -> evacuate(maid, count));
    }

    private record Removed(ItemStack stack, SlotContext context) {}

    private static void evacuate(EntityMaid maid, int count) {
        CuriosApi.getCuriosInventory(maid).ifPresent(handler -> handler.getStacksHandler("curio").ifPresent(slots -> {
            List<Removed> removed = new ArrayList<>();
            for (IDynamicStackHandler stacks : List.of(slots.getStacks(), slots.getCosmeticStacks())) {
                boolean cosmetic = stacks == slots.getCosmeticStacks();
                int end = stacks.getSlots();
                // Only the last count slots are emptied: with 5 slots and count 2 that is indices
                // 3 and 4, and Math.max makes a count above 5 start at 0.
                for (int i = Math.max(0, end - count); i < end; i++) {
                    // Copied because the slot is blanked right after.
                    ItemStack moving = stacks.getStackInSlot(i).copy();
                    if (moving.isEmpty()) continue;
                    SlotContext context = new SlotContext("curio", maid, i, cosmetic,
                            slots.getRenders().size() > i && slots.getRenders().get(i));
                    removed.add(new Removed(moving, context));
                    // Both the slot and its previous-stack record are blanked, and the unequip
                    // side effects are applied by hand below.
                    stacks.setStackInSlot(i, ItemStack.EMPTY);
                    stacks.setPreviousStackInSlot(i, ItemStack.EMPTY);
                }
            }
            for (Removed entry : removed) {
                ItemStack moving = entry.stack();
                SlotContext context = entry.context();
                if (!context.cosmetic()) {
                    // Modifiers whose attribute is a SlotAttribute change slot counts, so they are
                    // also removed from the Curios handler by identifier; cosmetic items skip
                    // modifiers and unequip.
                    var modifiers = CuriosApi.getAttributeModifiers(context, CuriosApi.getSlotId(context), moving);
                    var slotModifiers = HashMultimap.<String, AttributeModifier>create();
                    for (var modifier : modifiers.entries()) {
                        if (modifier.getKey().value() instanceof SlotAttribute slotAttribute) {
                            slotModifiers.put(slotAttribute.getIdentifier(), modifier.getValue());
                        }
                    }
                    maid.getAttributes().removeAttributeModifiers(modifiers);
                    handler.removeSlotModifiers(slotModifiers);
                    CuriosApi.getCurio(moving).ifPresent(curio -> curio.onUnequip(context, ItemStack.EMPTY));
                }
                // Merged into the maid's inventory; whatever does not fit drops at her position.
                ItemStack remainder = ItemHandlerHelper.insertItemStacked(maid.getMaidInv(), moving, false);
                if (!remainder.isEmpty()) maid.spawnAtLocation(remainder);
            }
        }));
    }

    static void clear() { PENDING.clear(); }
}
