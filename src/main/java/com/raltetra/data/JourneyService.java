/*
 * Runs player diary edits as a check-then-commit transaction on the server thread. mutate finds
 * the diary in its Curios slot and runs a caller-supplied action on a copy. It writes the copy
 * back only when the action reports SUCCESS and neither the slot nor the held item changed in the
 * meantime. It then consumes one held item, fires the journey events and syncs the open menu.
 * resetJourney and essence are the two ready-made callers, each supplying its own action.
 */
package com.raltetra.data;

import com.raltetra.TravailAspect;
import com.raltetra.event.TravailEvents;
import com.raltetra.helper.TravailCurios;
import com.raltetra.registry.ModRegistry;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Transactional writer for player journey data. */
public final class JourneyService {
    /**
     * Key of the compound that mutate makes sure exists on the working copy before the action
     * runs.
     */
    private static final String TAG = "LongTravail";

    /**
     * Chooses how mutate commits: KEEP puts the new tag onto the stack instance already in the
     * slot, while INVALIDATE puts the copy itself into the slot, so the slot then holds a
     * different instance.
     */
    public enum QueryPolicy {KEEP, INVALIDATE}

    /**
     * Outcome of one mutate call; the masks, key maps and the two revision flags are filled only
     * on SUCCESS, and on NO_CHANGE the before and after values are equal.
     */
    public record OperationResult(
            JourneyOperations.Status status,
            Set<TravailAspect> changedAspects,
            Set<TravailAspect> resetAspects,
            int beforeMask,
            int afterMask,
            boolean wholeReset,
            QueryPolicy queryPolicy,
            Map<TravailAspect, JourneyState.AspectJourneyKey> beforeKeys,
            Map<TravailAspect, JourneyState.AspectJourneyKey> afterKeys,
            boolean requirementsChanged,
            boolean presentationChanged
    ) {
        /**
         * Copies every collection into an immutable one, so the caller's EnumMaps and EnumSets
         * can't change the result afterwards; Set.copyOf and Map.copyOf reject null elements.
         */
        public OperationResult {
            changedAspects = Set.copyOf(changedAspects);
            resetAspects = Set.copyOf(resetAspects);
            beforeKeys = Map.copyOf(beforeKeys);
            afterKeys = Map.copyOf(afterKeys);
        }

        public boolean changed() {
            return status == JourneyOperations.Status.SUCCESS;
        }

        /**
         * NO_CHANGE counts as accepted even though nothing was written and no held item was
         * consumed.
         */
        public boolean accepted() {
            return changed() || status == JourneyOperations.Status.NO_CHANGE;
        }
    }

    /**
     * UUIDs of players with a mutate call in progress; it is touched only after the server-thread
     * check, so a plain HashSet is used.
     */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    /**
     * Applies one diary mutation to a copy of the equipped diary and commits it only if the diary slot and
     * the item in {@code hand} are unchanged afterwards.
     *
     * <p>Returns a {@code BUSY} result when a mutation for the same player is already running. Failures
     * neither write the diary nor consume the held item.</p>
     *
     * @param action mutation to run on the copy of the diary
     */
    public static OperationResult mutate(
            ServerPlayer player,
            Set<TravailAspect> aspects,
            Set<TravailAspect> resets,
            boolean whole,
            QueryPolicy queries,
            @Nullable InteractionHand hand,
            Function<ItemStack, JourneyOperations.Status> action
    ) {
        // Runs before the ACTIVE guard, so the unsynchronised set is only ever touched from the
        // server thread.
        if (!player.getServer().isSameThread()) {
            throw new IllegalStateException("Journey writes require the server thread");
        }
        // Rejects re-entry for the same player, for example from an action or event handler that
        // calls mutate again; the finally block frees the slot on every exit path.
        if (!ACTIVE.add(player.getUUID())) {
            return failure(JourneyOperations.Status.BUSY);
        }
        try {
            Optional<SlotResult> found = TravailCurios.find(player);
            if (found.isEmpty()) {
                return failure(JourneyOperations.Status.NO_DIARY);
            }
            Optional<ICurioStacksHandler> handler = CuriosApi.getCuriosInventory(player)
                    .resolve()
                    .flatMap(inventory -> inventory.getStacksHandler(found.get().slotContext().identifier()));
            if (handler.isEmpty()) {
                return failure(JourneyOperations.Status.NO_DIARY);
            }
            int index = found.get().slotContext().index();
            IDynamicStackHandler slots = handler.get().getStacks();
            ItemStack original = slots.getStackInSlot(index);
            if (!original.is(ModRegistry.LONG_TRAVAIL.get())) {
                return failure(JourneyOperations.Status.NO_DIARY);
            }
            if (!JourneyState.validStorage(original) || !JourneyState.supported(JourneyState.root(original))) {
                return failure(JourneyOperations.Status.INVALID_DATA);
            }
            // baseline stays untouched, so content changes to the live stack can be detected
            // later; replacement is the only stack the action may edit.
            ItemStack baseline = original.copy();
            ItemStack replacement = original.copy();
            if (!replacement.hasTag() || !replacement.getTag().contains(TAG, Tag.TAG_COMPOUND)) {
                replacement.getOrCreateTag().put(TAG, new CompoundTag());
            }
            ItemStack used = hand == null ? ItemStack.EMPTY : player.getItemInHand(hand);
            ItemStack usedBaseline = used.copy();
            // A hand was named but holds nothing, so there is no item to consume and the call is
            // treated as outdated.
            if (hand != null && used.isEmpty()) {
                return failure(JourneyOperations.Status.STALE);
            }
            int before = JourneyState.effectiveMask(JourneyState.root(original));
            JourneyOperations.Status status = action.apply(replacement);
            // Nothing is written and nothing is consumed; the keys are read from the unmodified
            // diary, so before and after share one map.
            if (status == JourneyOperations.Status.NO_CHANGE) {
                EnumMap<TravailAspect, JourneyState.AspectJourneyKey> keys
                        = new EnumMap<>(TravailAspect.class);
                for (TravailAspect aspect : aspects) {
                    JourneyState.AspectJourneyKey key = JourneyState.identity(original, aspect);
                    if (key != null) {
                        keys.put(aspect, key);
                    }
                }
                return new OperationResult(status, Set.of(), Set.of(), before, before, false,
                        QueryPolicy.KEEP, keys, keys, false, false);
            }
            if (status != JourneyOperations.Status.SUCCESS) {
                return failure(status);
            }
            // Resolves the handler again because the action may have changed the player's
            // inventory; each test below compares instance identity or content against what was
            // seen before the action ran.
            Optional<ICurioStacksHandler> currentHandler = CuriosApi.getCuriosInventory(player)
                    .resolve()
                    .flatMap(inventory -> inventory.getStacksHandler(found.get().slotContext().identifier()));
            // For example, if the action moved the diary to another slot, or the held stack was
            // swapped or shrunk, the commit is abandoned with STALE and neither the diary nor the
            // held item is changed.
            if (currentHandler.isEmpty() || currentHandler.get().getStacks() != slots
                    || TravailCurios.stack(player) != original
                    || slots.getStackInSlot(index) != original
                    || !ItemStack.matches(original, baseline)
                    || (hand != null && (player.getItemInHand(hand) != used
                    || !ItemStack.matches(used, usedBaseline)))) {
                return failure(JourneyOperations.Status.STALE);
            }
            int after = JourneyState.effectiveMask(JourneyState.root(replacement));
            CompoundTag beforeRoot = JourneyState.root(baseline);
            CompoundTag afterRoot = JourneyState.root(replacement);
            EnumMap<TravailAspect, JourneyState.AspectJourneyKey> beforeKeys
                    = new EnumMap<>(TravailAspect.class);
            EnumMap<TravailAspect, JourneyState.AspectJourneyKey> afterKeys
                    = new EnumMap<>(TravailAspect.class);
            Set<TravailAspect> changed = EnumSet.noneOf(TravailAspect.class);
            for (TravailAspect aspect : aspects) {
                JourneyState.AspectJourneyKey previous = JourneyState.identity(beforeRoot, aspect);
                JourneyState.AspectJourneyKey next = JourneyState.identity(afterRoot, aspect);
                if (previous != null) {
                    beforeKeys.put(aspect, previous);
                }
                if (next != null) {
                    afterKeys.put(aspect, next);
                }
                // XOR of the before and after flag words keeps only flipped bits, which are then
                // masked to this aspect. For example, Witnesses going from 0b0101 to 0b0100 with
                // mask 0b0001 gives 0b0001, so the aspect is marked changed.
                boolean flagsChanged = false;
                for (String key : new String[]{"Witnesses", "ForcedWitnesses", "ForcedMalices"}) {
                    flagsChanged |= ((beforeRoot.getInt(key) ^ afterRoot.getInt(key)) & aspect.mask()) != 0;
                }
                // An aspect is skipped only when none of these hold: the reset is whole, the
                // aspect was reset, one of its flag bits flipped, the underworld book witness
                // changed for UNDERWORLD, or its Requirements sub-compound differs.
                if (!whole && !resets.contains(aspect) && !flagsChanged
                        && (aspect != TravailAspect.UNDERWORLD
                        || beforeRoot.getBoolean("UnderworldBookWitness")
                        == afterRoot.getBoolean("UnderworldBookWitness"))
                        && beforeRoot.getCompound("Requirements").getCompound(aspect.id())
                        .equals(afterRoot.getCompound("Requirements").getCompound(aspect.id()))) {
                    continue;
                }
                changed.add(aspect);
            }
            // After this branch replacement refers to whatever stack is now in the slot, and the
            // events below receive that stack.
            if (queries == QueryPolicy.KEEP) {
                original.setTag(replacement.getTag());
                replacement = original;
            } else {
                slots.setStackInSlot(index, replacement);
            }
            // Players with instabuild set, as in creative mode, keep the item.
            if (hand != null && !player.getAbilities().instabuild) {
                used.shrink(1);
            }
            // A whole reset always reports both requirements and presentation as changed;
            // otherwise each flag compares a revision counter, and a missing counter reads as 0.
            OperationResult result = new OperationResult(status, changed, resets, before, after, whole, queries, beforeKeys, afterKeys,
                    whole || beforeRoot.getLong("RequirementsRevision")
                            != afterRoot.getLong("RequirementsRevision"),
                    whole || beforeRoot.getLong("StateRevision") != afterRoot.getLong("StateRevision"));
            if (whole) {
                com.raltetra.event.TravailEvents.onDiaryReset(player, replacement);
            } else {
                com.raltetra.event.TravailEvents.onJourneyChanged(player, replacement, result);
            }
            // Marks the inventory dirty and pushes the slot contents to the client after the slot
            // and the held item were written directly.
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
            return result;
        } finally {
            ACTIVE.remove(player.getUUID());
        }
    }

    /**
     * Shape used for every rejected call: zero masks, empty sets and maps, KEEP, and no revision
     * changes.
     */
    private static OperationResult failure(JourneyOperations.Status status) {
        return new OperationResult(status, Set.of(), Set.of(), 0, 0, false,
                QueryPolicy.KEEP, Map.of(), Map.of(), false, false);
    }

    /**
     * Regenerates the whole journey of the equipped diary; the item in {@code hand}, if any, is consumed on
     * success.
     */
    public static OperationResult resetJourney(ServerPlayer player, @Nullable InteractionHand hand) {
        // All aspects are listed both as inspected and as reset, so every aspect ends up in
        // changedAspects.
        return mutate(player, Set.of(TravailAspect.values()), Set.of(TravailAspect.values()),
                true, QueryPolicy.INVALIDATE, hand, copy -> {
                    // An already initialized diary must have a journey key for every aspect; if
                    // any is missing the whole reset is refused rather than overwriting data that
                    // can't be read.
                    if (LongTravailData.isInitialized(copy)) {
                        for (TravailAspect aspect : TravailAspect.values()) {
                            if (JourneyState.identity(copy, aspect) == null) {
                                return JourneyOperations.Status.INVALID_DATA;
                            }
                        }
                    }
                    ItemStack generated = LongTravailData.refreshedCopy(copy, player);
                    // An empty result means generation failed: if the stored data is in a
                    // supported format the cause is reported as the pool, otherwise as the data.
                    if (generated.isEmpty()) {
                        return JourneyState.supported(JourneyState.root(copy))
                                ? JourneyOperations.Status.INVALID_POOL
                                : JourneyOperations.Status.INVALID_DATA;
                    }
                    copy.setTag(generated.getTag());
                    return JourneyOperations.Status.SUCCESS;
                });
    }

    /**
     * Resets {@code aspect} if the diary holds its witness, otherwise completes a random part of it.
     */
    public static OperationResult essence(ServerPlayer player, TravailAspect aspect,
            @Nullable InteractionHand hand) {
        // The choice between reset and completion is read from the equipped stack before mutate
        // runs and is not read again inside the action.
        boolean reset = LongTravailData.hasWitness(TravailCurios.stack(player), aspect);
        return mutate(player, Set.of(aspect), reset ? Set.of(aspect) : Set.of(), false,
                QueryPolicy.INVALIDATE, hand, copy -> reset
                ? JourneyOperations.resetAspect(JourneyState.root(copy), aspect, player)
                : JourneyOperations.completeRandom(JourneyState.root(copy), aspect, player.getRandom()));
    }

    private JourneyService() {}
}
