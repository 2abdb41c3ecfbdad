/*
 * Moves enchantments from a source stack onto a target stack and returns new one-item copies of
 * both, or null when nothing can move. evaluate is the entry point: it runs compute and turns any
 * runtime failure into a Failure record instead of letting it escape. compute reads both
 * enchantment sets into ordered maps, moves each accepted entry from the source map into the
 * target map, and then writes both maps onto fresh copies. Each callback into enchantment rules
 * goes through callback, which tags a failure with the enchantment id and the stage name.
 */
package com.raltetra.boundless.transfer;

import com.raltetra.common.RuntimeFailures;
import com.raltetra.item.AncientStrangeTalesItem;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Rules for moving enchantments between item stacks.
 */
public final class EnchantmentTransfer {

    private EnchantmentTransfer() {}

    /** Player-selected category for an extraction or transfer. */
    public enum Filter {
        ALL,
        NON_CURSE,
        CURSE;

        /**
         * ALL accepts everything; otherwise curse-tag membership must equal whether this is CURSE,
         * so NON_CURSE accepts only enchantments outside the curse tag.
         */
        boolean accepts(Holder<Enchantment> enchantment) {
            return this == ALL || enchantment.is(EnchantmentTags.CURSE) == (this == CURSE);
        }
    }

    /**
     * Highest level a single enchantment entry can hold.
     */
    private static final int TRANSFER_VESSEL_CAPACITY = 255;

    /**
     * Result of one enchantment transfer operation.
     *
     * @param source source item to write back
     * @param target target item to write back
     */
    public record Result(ItemStack source, ItemStack target) {}

    /**
     * Optional materials that widen the permitted level difference when merging.
     */
    public record Materials(
            boolean echoShard,
            boolean glowInkSac,
            boolean netherStar,
            boolean dragonHead) {

        /**
         * Used by the three-argument evaluate, so only level differences of at most 10 are
         * allowed.
         */
        public static final Materials NONE = new Materials(false, false, false, false);

        /**
         * The subtraction is done in long so it cannot overflow. Example: levels 3 and 20 differ
         * by 17, which fails with no materials and passes with echo shard plus glow ink sac.
         * Nether star and dragon head do nothing without those two, and all four together lift the
         * limit entirely.
         */
        boolean permits(int first, int second) {
            long difference = Math.abs((long) first - (long) second);
            return difference <= 10L
                    || echoShard && glowInkSac && (difference <= 100L
                    || netherStar && dragonHead);
        }
    }

    /** Identifies which enchantment and stage failed, if known. */
    public record Failure(String enchantment, String stage) {
        /**
         * With no enchantment id, the generic failure key is used; otherwise the id is passed as
         * the translation argument.
         */
        public Component message() {
            return enchantment == null
                    ? Component.translatable("message.the_long_travail.transfer.failed")
                    : Component.translatable(
                            "message.the_long_travail.transfer.enchantment_failed", enchantment);
        }
    }

    /** Computation result plus an optional failure reason. */
    public record Evaluation(Result result, Failure failure) {}

    /**
     * Carries the enchantment and stage out of a callback so evaluate can report which one failed
     * rather than a generic transfer failure.
     */
    private static final class CallbackFailure extends RuntimeException {
        final Failure detail;

        CallbackFailure(String enchantment, String stage, RuntimeException cause) {
            super(cause);
            detail = new Failure(enchantment, stage);
        }
    }

    private static String id(Holder<Enchantment> enchantment) {
        return enchantment.getRegisteredName();
    }

    /**
     * The label is the source id, or "source / other" for compatibility checks. Any
     * RuntimeException from the action is rethrown wrapped, including from inside the stream
     * lambda in compute.
     */
    private static boolean callback(Holder<Enchantment> source, Holder<Enchantment> second,
            String stage, BooleanSupplier action) {
        try {
            return action.getAsBoolean();
        } catch (RuntimeException failure) {
            throw new CallbackFailure(id(source)
                            + (second == null ? "" : " / " + id(second)),
                    stage, failure);
        }
    }

    /** Applies the same item and callback failure containment used by recipes. */
    public static Evaluation evaluate(ItemStack source, ItemStack target, Filter filter) {
        return evaluate(source, target, filter, Materials.NONE);
    }

    /**
     * Failures are reported with the item registry keys of both inputs. The caller gets a null
     * result together with the Failure, so it can tell a failure apart from "nothing to transfer".
     */
    public static Evaluation evaluate(ItemStack source, ItemStack target, Filter filter,
            Materials materials) {
        try {
            return new Evaluation(compute(source, target, filter, materials), null);
        } catch (RuntimeException failure) {
            Failure detail = failure instanceof CallbackFailure callback
                    ? callback.detail : new Failure(null, "transfer");
            RuntimeFailures.report("enchantment transfer " + detail
                    + " source="
                    + (source == null ? "null"
                            : BuiltInRegistries.ITEM.getKey(source.getItem()))
                    + " target="
                    + (target == null ? "null"
                            : BuiltInRegistries.ITEM.getKey(target.getItem())), failure);
            return new Evaluation(null, detail);
        }
    }

    /**
     * Returns a count-one copy, so the written results never carry the input stack counts.
     */
    public static ItemStack single(ItemStack stack) {
        ItemStack copy = stack.copy();
        copy.setCount(1);
        return copy;
    }

    public static boolean isTales(ItemStack stack) {
        return stack.getItem() instanceof AncientStrangeTalesItem;
    }

    /** Computes a transfer or returns {@code null}. The inputs are not mutated. */
    public static Result transfer(ItemStack source, ItemStack target, Filter filter) {
        return evaluate(source, target, filter).result();
    }

    private static Result compute(ItemStack source, ItemStack target, Filter filter,
            Materials materials) {
        // Moving between two Ancient Strange Tales items is refused outright.
        if (source.isEmpty() || target.isEmpty()
                || isTales(source) && isTales(target)) {
            return null;
        }

        Map<Holder<Enchantment>, Integer> from = read(source);
        Map<Holder<Enchantment>, Integer> to = read(target);
        // read returns null when any level is zero or negative, which cancels the whole transfer.
        if (from == null || to == null) return null;

        // Books and Tales accept any enchantment, so the per-item support check is skipped for
        // them.
        boolean book = isTales(target)
                || target.is(net.minecraft.world.item.Items.BOOK)
                || target.is(net.minecraft.world.item.Items.ENCHANTED_BOOK);
        boolean changed = false;
        Iterator<Map.Entry<Holder<Enchantment>, Integer>> selected =
                from.entrySet().iterator();
        while (selected.hasNext()) {
            Map.Entry<Holder<Enchantment>, Integer> entry = selected.next();
            Holder<Enchantment> enchantment = entry.getKey();
            if (!callback(enchantment, null, "isCurse", () -> filter.accepts(enchantment))) {
                continue;
            }
            if (!book) {
                // The support check runs on a copy, so the target stack is not touched even if the
                // check changes it.
                ItemStack candidate = target.copy();
                if (!callback(enchantment, null, "canEnchant",
                        () -> candidate.supportsEnchantment(enchantment))) {
                    continue;
                }
            }
            // This checks against the target map as it grows, so an enchantment moved earlier in
            // this loop can block a later incompatible one.
            if (to.keySet().stream().anyMatch(other -> other != enchantment
                    && !callback(enchantment, other, "isCompatibleWith",
                            () -> Enchantment.areCompatible(enchantment, other)))) {
                continue;
            }
            int current = to.getOrDefault(enchantment, 0);
            int level = entry.getValue();
            // An entry already at the cap is skipped. An existing entry also needs materials that
            // permit the gap between the two levels.
            if (current >= TRANSFER_VESSEL_CAPACITY || current > 0
                    && !materials.permits(level, current)) {
                continue;
            }
            // A new entry keeps its level, capped at 255. Merging takes the higher level plus one,
            // so current 3 with level 5 gives 6, and current 254 with level 300 gives 255.
            int combined = current == 0
                    ? Math.min(TRANSFER_VESSEL_CAPACITY, level)
                    : (int) Math.min(TRANSFER_VESSEL_CAPACITY,
                            (long) Math.max(current, level) + 1L);
            to.put(enchantment, combined);
            // A source level above the cap leaves its excess behind. For example, level 300 sends
            // 255 and leaves 45 on the source.
            if (level <= TRANSFER_VESSEL_CAPACITY) {
                selected.remove();
            } else {
                entry.setValue(level - TRANSFER_VESSEL_CAPACITY);
            }
            changed = true;
        }

        // Null signals that no entry was accepted, so the caller has nothing to craft.
        if (!changed) return null;

        ItemStack newSource = single(source);
        ItemStack newTarget = single(target);
        // A plain book becomes an enchanted book with the book's component patch. The copied
        // ENCHANTMENTS component is dropped so write stores the result in the enchanted book's own
        // enchantment component.
        if (target.is(net.minecraft.world.item.Items.BOOK)) {
            newTarget = new ItemStack(net.minecraft.world.item.Items.ENCHANTED_BOOK);
            newTarget.applyComponents(target.getComponentsPatch());
            newTarget.remove(DataComponents.ENCHANTMENTS);
        }
        write(newSource, from);
        write(newTarget, to);
        return new Result(newSource, newTarget);
    }

    /**
     * Insertion order follows the stack's enchantment set, which fixes the order in which compute
     * tries entries.
     */
    private static Map<Holder<Enchantment>, Integer> read(ItemStack stack) {
        Map<Holder<Enchantment>, Integer> result = new LinkedHashMap<>();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry :
                EnchantmentHelper.getEnchantmentsForCrafting(stack).entrySet()) {
            // A non-positive level is invalid data; refuse the whole operation.
            if (entry.getIntValue() <= 0) return null;
            result.put(entry.getKey(), entry.getIntValue());
        }
        return result;
    }

    /**
     * Entries missing from the map are set to level 0, which removes them from the mutable copy.
     * Remaining entries are then written with their new levels.
     */
    private static void write(ItemStack stack, Map<Holder<Enchantment>, Integer> entries) {
        ItemEnchantments original = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        ItemEnchantments.Mutable updated = new ItemEnchantments.Mutable(original);
        for (Holder<Enchantment> enchantment : original.keySet()) {
            if (!entries.containsKey(enchantment)) {
                updated.set(enchantment, 0);
            }
        }
        entries.forEach(updated::set);
        EnchantmentHelper.setEnchantments(stack, updated.toImmutable());
    }
}
