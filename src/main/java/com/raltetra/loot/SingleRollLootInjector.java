/*
 * Rewrites a loot table's only pool so that extra items each win a single roll with a given
 * probability, while the pool's own entries keep their relative odds. inject first checks the
 * layout: exactly one pool, one fixed roll, no bonus rolls, and no conditions or functions at
 * table or pool level. Entries must be plain item, nested or empty entries with positive weight
 * and zero quality; otherwise it returns false before touching the table. Chances become parts per
 * million and are reduced by their gcd with the leftover native share. Native weights are then
 * scaled by that share and reward weights by the original total, and the rebuilt pool replaces the
 * old one.
 */
package com.raltetra.loot;

import com.raltetra.mixin.execution.ExecutionLootItemAccessor;
import com.raltetra.mixin.execution.ExecutionLootPoolAccessor;
import com.raltetra.mixin.execution.ExecutionLootReferenceAccessor;
import com.raltetra.mixin.execution.ExecutionLootTableAccessor;
import com.raltetra.mixin.loot.LootEntryAccess;
import com.raltetra.mixin.loot.LootPoolAccess;
import com.raltetra.mixin.loot.LootSingletonAccess;
import com.raltetra.mixin.loot.LootTableAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class SingleRollLootInjector {

    /**
     * An item id with its chance, in 0–1, of being the single roll's result.
     */
    public record Reward(ResourceLocation item, double chance) {
    }

    public static boolean inject(LootTable table, String name, List<Reward> rewards, HolderLookup.Provider registries) {
        // An existing pool with this name means the rewrite already happened, so success is
        // reported without rebuilding.
        if (table.getPool(name) != null) {
            return true;
        }
        var text = (ExecutionLootTableAccessor) table;
        var tableAccess = (LootTableAccess) table;
        var pools = text.travail$pools();
        // A single pool is required because rescaling one roll is what makes each chance exact;
        // table-level functions would also act on the added items.
        if (pools.size() != 1 || !tableAccess.travail$functions().isEmpty()) {
            return false;
        }
        LootPool pool = pools.getFirst();
        // One roll and zero bonus rolls make per-roll chances equal per-table chances; pool
        // conditions or functions would gate or alter the injected items too.
        if (!(pool.getRolls() instanceof ConstantValue rolls && rolls.value() == 1.0F
            && pool.getBonusRolls() instanceof ConstantValue bonus && bonus.value() == 0.0F
            && ((LootPoolAccess) pool).travail$conditions().isEmpty()
            && ((LootPoolAccess) pool).travail$functions().isEmpty())) {
            return false;
        }

        List<LootPoolEntryContainer> entries = ((ExecutionLootPoolAccessor) pool).travail$entries();
        long total = 0;
        for (var entry : entries) {
            // Exact class checks admit only the three kinds the copy loop below can rebuild.
            if (entry.getClass() != LootItem.class && entry.getClass() != NestedLootTable.class
                && entry.getClass() != EmptyLootItem.class) {
                return false;
            }
            var singleton = (LootSingletonAccess) entry;
            // Quality is refused because luck would shift the fixed weight ratios; a non-positive
            // weight would break the total.
            if (!((LootEntryAccess) entry).travail$conditions().isEmpty() || singleton.travail$quality() != 0
                || singleton.travail$weight() <= 0) {
                return false;
            }
            total += singleton.travail$weight();
        }

        // nativeWeight starts at one million and ends as the share left for the original entries:
        // chances 0.2 and 0.15 give 200000 and 150000, leaving 650000.
        long nativeWeight = 1_000_000;
        var weights = new ArrayList<Long>();
        for (var reward : rewards) {
            if (!Double.isFinite(reward.chance) || reward.chance < 0.0 || reward.chance > 1.0) {
                return false;
            }
            long weight = Math.round(reward.chance * 1_000_000.0);
            weights.add(weight);
            nativeWeight -= weight;
        }
        // Chances summing above 1 leave a negative native share and are refused.
        if (nativeWeight < 0) {
            return false;
        }
        // The gcd shrinks the ratio to keep the products below small: 650000, 200000 and 150000
        // reduce by 50000 to 13, 4 and 3.
        long divisor = nativeWeight;
        for (long weight : weights) {
            divisor = gcd(divisor, weight);
        }
        if (divisor == 0) {
            return false;
        }

        nativeWeight /= divisor;
        long sum = nativeWeight;
        for (int i = 0; i < weights.size(); i++) {
            weights.set(i, weights.get(i) / divisor);
            sum += weights.get(i);
        }
        // Native entries end up totalling total*nativeWeight and each reward total*weight, so the
        // pool totals total*sum; this guard keeps that within int range. With total 50 and shares
        // 13/4/3, the pool holds 650, 200 and 150, which gives chances of 0.2 and 0.15.
        if (total <= 0 || sum <= 0 || total > Integer.MAX_VALUE / sum) {
            return false;
        }

        var builder = LootPool.lootPool().name(name).setRolls(ConstantValue.exactly(1));
        // When rewards take the whole roll, the native share is zero and the original entries are
        // dropped rather than added with weight zero.
        if (nativeWeight > 0) {
            for (var entry : entries) {
                var original = (LootSingletonAccess) entry;
                LootPoolSingletonContainer.Builder<?> copy;
                // Each entry is rebuilt from its item, from its referenced or inline table, or as
                // empty, and its functions are reattached so only its weight changes.
                if (entry instanceof LootItem) {
                    copy = LootItem.lootTableItem((ItemLike) ((ExecutionLootItemAccessor) entry).travail$item()
                        .value());
                } else if (entry instanceof NestedLootTable) {
                    copy = (LootPoolSingletonContainer.Builder<?>) ((ExecutionLootReferenceAccessor) entry)
                        .travail$contents()
                        .map(NestedLootTable::lootTableReference, NestedLootTable::inlineLootTable);
                } else {
                    copy = EmptyLootItem.emptyItem();
                }
                for (LootItemFunction function : original.travail$functions()) {
                    copy.apply(() -> function);
                }
                builder.add(copy.setWeight(Math.toIntExact(original.travail$weight() * nativeWeight)));
            }
        }
        for (int i = 0; i < rewards.size(); i++) {
            // Rewards that round to zero parts per million are left out.
            if (weights.get(i) > 0) {
                builder.add(LootItem.lootTableItem((ItemLike) BuiltInRegistries.ITEM.get(rewards.get(i).item()))
                    .setWeight(Math.toIntExact(total * weights.get(i))));
            }
        }

        LootPool replacement = builder.build();
        // Removing by the old name and then adding keeps the table at one pool; the caller's name
        // on the new pool makes later calls stop at the first check.
        table.removePool(pool.getName());
        table.addPool(replacement);
        return true;
    }

    /**
     * Euclid's algorithm; gcd(0, w) returns w, so a zero native share does not zero the divisor.
     */
    private static long gcd(long left, long right) {
        while (right != 0) {
            long next = left % right;
            left = right;
            right = next;
        }
        return left;
    }

    private SingleRollLootInjector() {
    }
}
