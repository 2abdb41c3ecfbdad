/*
 * Runs one journey mutation on a copy of the diary stack in the player's Curios slot and commits
 * it only if nothing moved in the meantime. mutate finds and validates the diary, copies it, and
 * applies the mutation function to the copy. It then re-resolves the Curios handler, slot and held
 * item and compares them with the earlier ones by reference and by content before it writes. After
 * committing it diffs per-aspect identity keys, mask bits and requirement compounds into an
 * OperationResult, consumes one held item outside creative mode, and notifies
 * JourneyRuntimeMaintenance. resetJourney and essence wrap mutate with specific mutation
 * functions, and the static ACTIVE set is shared by every call.
 */
package com.raltetra.journey;

import com.raltetra.TravailAspect;
import com.raltetra.common.ItemCustomData;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.runtime.JourneyRuntimeMaintenance;
import com.raltetra.registry.ModRegistry;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Server-only journey mutation service that commits the observed, identity-checked snapshot. */
public final class JourneyService {
    /**
     * KEEP patches the existing stack object in place; INVALIDATE puts the copy into the slot as a
     * new object.
     */
    public enum QueryPolicy { KEEP, INVALIDATE }

    public record OperationResult(JourneyOperations.Status status, Set<TravailAspect> changedAspects,
            Set<TravailAspect> resetAspects, int beforeMask, int afterMask, boolean wholeReset,
            QueryPolicy queryPolicy,
            Map<TravailAspect, JourneyState.AspectJourneyKey> beforeKeys,
            Map<TravailAspect, JourneyState.AspectJourneyKey> afterKeys,
            boolean requirementsChanged, boolean presentationChanged) {
        public OperationResult {
            // Set.copyOf and Map.copyOf give unmodifiable collections and reject null elements.
            changedAspects = Set.copyOf(changedAspects); resetAspects = Set.copyOf(resetAspects);
            beforeKeys = Map.copyOf(beforeKeys); afterKeys = Map.copyOf(afterKeys);
        }

        public boolean changed() { return status == JourneyOperations.Status.SUCCESS; }
        /**
         * NO_CHANGE counts as accepted but not as changed.
         */
        public boolean accepted() { return changed() || status == JourneyOperations.Status.NO_CHANGE; }
    }

    /** Synchronous same-player reentrancy gate. */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    public static OperationResult mutate(ServerPlayer player, Set<TravailAspect> aspects,
            Set<TravailAspect> resetIcons, boolean wholeReset, QueryPolicy queryPolicy,
            InteractionHand hand, Function<ItemStack, JourneyOperations.Status> mutation) {
        // ACTIVE is a plain HashSet, so every access has to stay on the server thread.
        if (!player.server.isSameThread()) throw new IllegalStateException("Journey writes require the server thread");
        // A nested mutate for the same player while one is running returns BUSY; the finally block
        // releases the entry on every exit.
        if (!ACTIVE.add(player.getUUID())) return failure(JourneyOperations.Status.BUSY);
        try {
            Optional<SlotResult> result = TravailCurios.find(player); if (result.isEmpty())
                return failure(JourneyOperations.Status.NO_DIARY);
            Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
            Optional<ICurioStacksHandler> stacksHandler = curios.flatMap(v -> v.getStacksHandler(
                result.get().slotContext().identifier()));
            if (stacksHandler.isEmpty()) return failure(JourneyOperations.Status.NO_DIARY);
            int slot = result.get().slotContext().index();
            IDynamicStackHandler stacks = stacksHandler.get().getStacks();
            ItemStack original = stacks.getStackInSlot(slot);
            if (!original.is(ModRegistry.LONG_TRAVAIL.get())) return failure(JourneyOperations.Status.NO_DIARY);
            if (!JourneyState.validStorage(original)
                    || !JourneyState.supported(JourneyState.root(original)))
                return failure(JourneyOperations.Status.INVALID_DATA);
            // baseline is kept only for the later content comparison; copy is the stack the
            // mutation edits.
            ItemStack baseline = original.copy(), copy = original.copy();
            // Makes sure the copy has a LongTravail compound before the mutation sees it, even if
            // the original lacks one.
            if (!copy.has(DataComponents.CUSTOM_DATA)
                    || !ItemCustomData.read(copy).contains("LongTravail", Tag.TAG_COMPOUND))
                ItemCustomData.update(copy, t -> t.put("LongTravail", new CompoundTag()));
            ItemStack consumed = hand == null ? ItemStack.EMPTY : player.getItemInHand(hand);
            ItemStack consumedBase = consumed.copy();
            // A hand was requested but holds nothing, so there is no item to consume.
            if (hand != null && consumed.isEmpty()) return failure(JourneyOperations.Status.STALE);
            int beforeMask = JourneyState.effectiveMask(JourneyState.root(original));
            JourneyOperations.Status status = mutation.apply(copy);
            // NO_CHANGE returns the original's identity keys as both before and after, and nothing
            // is written or consumed.
            if (status == JourneyOperations.Status.NO_CHANGE) {
                var keep = new EnumMap<TravailAspect, JourneyState.AspectJourneyKey>(TravailAspect.class);
                for (TravailAspect a : aspects) { var k = JourneyState.identity(original, a); if (k != null) keep.put(a, k); }
                return new OperationResult(status, Set.of(), Set.of(), beforeMask,
                    beforeMask, false, QueryPolicy.KEEP, keep, keep, false, false);
            }
            if (status != JourneyOperations.Status.SUCCESS) return failure(status);
            Optional<ICuriosItemHandler> currentCuriosResult = CuriosApi.getCuriosInventory(player);
            Optional<ICurioStacksHandler> currentHandler = currentCuriosResult.flatMap(v -> v.getStacksHandler(
                result.get().slotContext().identifier()));
            // The reference checks confirm that the handler, slot stack and held item are the same
            // objects seen earlier. ItemStack.matches catches content edits made to those objects
            // while the mutation ran. Any mismatch discards the copy.
            if (currentHandler.isEmpty() || currentHandler.get().getStacks() != stacks
                    || TravailCurios.stack(player) != original
                    || stacks.getStackInSlot(slot) != original || !ItemStack.matches(original, baseline)
                    || hand != null && (player.getItemInHand(hand) != consumed
                    || !ItemStack.matches(consumed, consumedBase)))
                return failure(JourneyOperations.Status.STALE);
            int afterMask = JourneyState.effectiveMask(JourneyState.root(copy));
            var beforeRoot = JourneyState.root(baseline);
            var afterRoot = JourneyState.root(copy);
            var beforeKeys = new EnumMap<TravailAspect, JourneyState.AspectJourneyKey>(TravailAspect.class);
            var afterKeys = new EnumMap<TravailAspect, JourneyState.AspectJourneyKey>(TravailAspect.class);
            var changed = EnumSet.noneOf(TravailAspect.class);
            // Only the aspects passed in are diffed. Each is marked changed by a reset, a
            // differing mask bit, a flipped underworld book flag or an unequal requirement
            // compound. For example, Witnesses going from 0b001 to 0b011 with mask 0b010 gives an
            // XOR of 0b010 and so marks a change.
            for (TravailAspect aspect : aspects) {
                var beforeKey = JourneyState.identity(beforeRoot, aspect);
                var afterKey = JourneyState.identity(afterRoot, aspect);
                if (beforeKey != null) beforeKeys.put(aspect, beforeKey);
                if (afterKey != null) afterKeys.put(aspect, afterKey);
                boolean rawChanged = false;
                for (String key : new String[] { "Witnesses", "ForcedWitnesses", "ForcedMalices" })
                    rawChanged |= ((beforeRoot.getInt(key) ^ afterRoot.getInt(key)) & aspect.mask()) != 0;
                if (wholeReset || resetIcons.contains(aspect) || rawChanged
                        || aspect == TravailAspect.UNDERWORLD && beforeRoot.getBoolean("UnderworldBookWitness")
                            != afterRoot.getBoolean("UnderworldBookWitness")
                        || !beforeRoot.getCompound("Requirements").getCompound(aspect.id())
                            .equals(afterRoot.getCompound("Requirements").getCompound(aspect.id())))
                    changed.add(aspect);
            }
            // Under KEEP, copy is pointed at original so later calls receive the stack that
            // actually sits in the slot.
            if (queryPolicy == QueryPolicy.KEEP) { original.applyComponents(copy.getComponentsPatch()); copy = original; }
            else stacks.setStackInSlot(slot, copy);
            // The held item is consumed only after the commit, and never in creative mode.
            if (hand != null && !player.getAbilities().instabuild) consumed.shrink(1);
            // The two flags come from the revision counters bumped by JourneyOperations, and
            // wholeReset forces both true.
            var operation = new OperationResult(status, changed, resetIcons, beforeMask, afterMask, wholeReset, queryPolicy,
                beforeKeys, afterKeys, wholeReset
                    || beforeRoot.getLong("RequirementsRevision")
                    != afterRoot.getLong("RequirementsRevision"),
                wholeReset || beforeRoot.getLong("StateRevision")
                    != afterRoot.getLong("StateRevision"));
            if (wholeReset) JourneyRuntimeMaintenance.onDiaryReset(player, copy);
            else JourneyRuntimeMaintenance.onJourneyChanged(
                player, copy, operation);
            // Marks the inventory dirty and pushes the slot change to the open menu.
            player.getInventory().setChanged(); player.containerMenu.broadcastChanges(); return operation;
        } finally { ACTIVE.remove(player.getUUID()); }
    }

    private static OperationResult failure(JourneyOperations.Status status) {
        // Failures carry no keys and zero masks whatever the stored state is.
        return new OperationResult(status, Set.of(), Set.of(), 0, 0, false, QueryPolicy.KEEP,
            Map.of(), Map.of(), false, false);
    }

    public static OperationResult resetJourney(ServerPlayer player, InteractionHand hand) {
        // Every aspect is in scope and marked reset, and wholeReset makes the maintenance hook
        // onDiaryReset.
        return mutate(player, Set.of(TravailAspect.values()), Set.of(TravailAspect.values()), true,
            QueryPolicy.INVALIDATE, hand, copy -> {
                // An initialized diary missing any aspect identity is refused rather than rebuilt.
                if (LongTravailData.isInitialized(copy))
                    for (TravailAspect a : TravailAspect.values()) if (JourneyState.identity(copy, a) == null)
                        return JourneyOperations.Status.INVALID_DATA;
                ItemStack fresh = LongTravailData.refreshedCopy(copy, player);
                // An empty refreshed copy means INVALID_POOL if the stored data is still
                // supported, otherwise INVALID_DATA.
                if (fresh.isEmpty()) return JourneyState.supported(JourneyState.root(copy))
                    ? JourneyOperations.Status.INVALID_POOL : JourneyOperations.Status.INVALID_DATA;
                // The fresh components are applied onto copy because mutate commits that object,
                // not fresh.
                copy.applyComponents(fresh.getComponentsPatch()); return JourneyOperations.Status.SUCCESS;
            });
    }

    public static OperationResult essence(ServerPlayer player, TravailAspect aspect, InteractionHand hand) {
        // Read from the current diary before mutate runs. An aspect that is already witnessed gets
        // its theme redrawn and counts as a reset icon; otherwise one random remaining requirement
        // is completed.
        boolean repeated = LongTravailData.hasWitness(TravailCurios.stack(player), aspect);
        return mutate(player, Set.of(aspect), repeated ? Set.of(aspect) : Set.of(), false,
            QueryPolicy.INVALIDATE, hand,
            copy -> repeated
                ? JourneyOperations.resetAspect(JourneyState.root(copy), aspect, player)
                : JourneyOperations.completeRandom(JourneyState.root(copy), aspect, player.getRandom()));
    }

    private JourneyService() {}
}
