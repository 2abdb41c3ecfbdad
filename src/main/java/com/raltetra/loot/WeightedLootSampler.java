/*
 * Flattens a loot table tree into weighted item candidates once, then draws a fixed number of
 * single-item rolls from that flat list. readTable walks pools and nested table references
 * depth-first. It carries down the conditions and item functions that enclose each item, so they
 * can be rechecked and reapplied on each roll. For each roll, sample keeps the candidates whose
 * carried conditions and own entry conditions pass, picks one by weight, builds its stack and runs
 * the carried functions. A candidate that fails to produce exactly one usable stack is dropped for
 * the rest of the call, and the roll is retried up to 32 times.
 */
package com.raltetra.loot;

import com.mojang.datafixers.util.Either;
import com.raltetra.mixin.execution.ExecutionLootItemAccessor;
import com.raltetra.mixin.execution.ExecutionLootPoolAccessor;
import com.raltetra.mixin.execution.ExecutionLootReferenceAccessor;
import com.raltetra.mixin.execution.ExecutionLootTableAccessor;
import com.raltetra.mixin.loot.LootEntryAccess;
import com.raltetra.mixin.loot.LootPoolAccess;
import com.raltetra.mixin.loot.LootSingletonAccess;
import com.raltetra.mixin.loot.LootTableAccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntry;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

public final class WeightedLootSampler {
    /**
     * skipped counts table nodes, entries and failed candidates that were passed over. complete is
     * false when a roll ended with no item, and then items holds only the rolls before it.
     */
    public record Result(List<ItemStack> items, int skipped, boolean complete) {}
    /**
     * identity is the pool or nested-entry object the condition came from. It keys a per-roll
     * cache, so a condition shared by many candidates is tested once per roll and all of them see
     * the same answer.
     */
    private record Gate(Object identity, Predicate<LootContext> test) {}
    /**
     * functions run in list order, from the innermost pool or entry outward to the top table.
     */
    private record Candidate(LootItem item, int weight, List<Gate> gates, List<BiFunction<ItemStack, LootContext, ItemStack>> functions) {}
    private record Eligible(Candidate candidate, LootPoolEntry expanded) {}

    private final Function<ResourceLocation, LootTable> resolver;
    private final Predicate<Item> excluded;
    /**
     * Filled once by the table walk. Its depth-first order decides which candidate the weighted
     * pick reaches first.
     */
    private final List<Candidate> candidates = new ArrayList<>();
    /**
     * One budget for the whole walk, incremented for every table and every entry visited; past
     * 2048 the walk stops adding.
     */
    private int nodes;
    private int skipped;

    private WeightedLootSampler(Function<ResourceLocation, LootTable> resolver, Predicate<Item> excluded) {
        this.resolver = resolver; this.excluded = excluded;
    }

    /**
     * count must be 0 to 64. A fixedCount of 0 keeps each stack's rolled count, and anything above
     * 0 overrides it.
     */
    public static Result sample(ResourceLocation id, Function<ResourceLocation, LootTable> resolver, LootContext context, int count, int fixedCount, Predicate<Item> excluded) {
        if (count < 0 || count > 64 || fixedCount < 0) throw new IllegalArgumentException("Invalid sampling count");
        // Sets the queried table id on the context before any condition or function runs against
        // it.
        context.setQueriedLootTableId(id);
        WeightedLootSampler sampler = new WeightedLootSampler(resolver, excluded);
        sampler.table(id, List.of(), List.of(), null, new HashSet<>(), 0, false);
        List<ItemStack> result = new ArrayList<>();
        // Identity-based, so two candidates with equal components stay distinct; entries here are
        // skipped for all later rolls.
        Set<Candidate> invalid = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int roll = 0; roll < count; roll++) {
            // Fresh for each roll, so conditions are retested every roll but evaluated at most
            // once per gate within a roll.
            Map<Object, Boolean> gates = new IdentityHashMap<>();
            List<Eligible> eligible = new ArrayList<>();
            for (Candidate c : sampler.candidates) {
                if (invalid.contains(c)) continue;
                boolean allowed = true;
                for (Gate gate : c.gates) if (!gates.computeIfAbsent(gate.identity, k -> gate.test.test(context))) { allowed = false; break; }
                // expand applies the entry's own conditions and may emit zero or more expanded
                // entries; each becomes its own eligible slot carrying the candidate's weight.
                if (allowed) c.item.expand(context, expanded -> eligible.add(new Eligible(c, expanded)));
            }
            boolean produced = false;
            for (int attempt = 0; attempt < 32 && !eligible.isEmpty(); attempt++) {
                long total = 0;
                for (Eligible e : eligible) total += e.candidate.weight;
                if (total <= 0) break;
                // Weighted pick: with weights 3 and 1 the total is 4 and random is 0 to 3. Random
                // 2 gives 2-3=-1 and picks the first, while random 3 gives 0 after the first and
                // -1 after the second, picking the second.
                long random = bounded(context, total);
                Eligible chosen = eligible.get(eligible.size() - 1);
                for (Eligible e : eligible) { random -= e.candidate.weight; if (random < 0) { chosen = e; break; } }
                List<ItemStack> outputs = new ArrayList<>();
                Eligible selected = chosen;
                selected.expanded.createItemStack(stack -> {
                    // Stops collecting after two outputs, which is already enough to reject the
                    // pick as not a single stack.
                    if (outputs.size() > 1) return;
                    ItemStack value = stack.copy();
                    for (BiFunction<ItemStack, LootContext, ItemStack> function : selected.candidate.functions) value = function.apply(value, context);
                    if (!value.isEmpty() && !excluded.test(value.getItem())) outputs.add(value);
                }, context);
                // Zero or several outputs ban the candidate for later rolls as well and remove it
                // here, so the next attempt redraws over the remaining weights.
                if (outputs.size() != 1) { sampler.skipped++; invalid.add(selected.candidate); eligible.remove(selected); continue; }
                ItemStack value = outputs.get(0).copy();
                if (fixedCount > 0) value.setCount(fixedCount);
                result.add(value); produced = true; break;
            }
            // A roll that could not produce an item ends sampling early with the partial list.
            if (!produced) return new Result(List.copyOf(result), sampler.skipped, false);
        }
        return new Result(List.copyOf(result), sampler.skipped, true);
    }

    // Uniform value in [0, bound) using rejection sampling to avoid modulo bias.
    private static long bounded(LootContext context, long bound) {
        long bits;
        do {
            // Shifting right by one leaves a non-negative 63-bit value.
            bits = context.getRandom().nextLong() >>> 1;
            long value = bits % bound;
            // The sum overflows to negative only when bits falls in the last incomplete block of
            // size bound, whose remainders would be overrepresented; such draws are redrawn.
            if (bits - value + (bound - 1) >= 0) return value;
        } while (true);
    }

    /**
     * Resolves the id through the supplied resolver; a null table is counted as skipped in
     * readTable.
     */
    private void table(ResourceLocation id, List<Gate> parent, List<BiFunction<ItemStack, LootContext, ItemStack>> after, Integer weight, Set<ResourceLocation> path, int depth, boolean simple) {
        readTable(id, resolver.apply(id), parent, after, weight, path, depth, simple);
    }

    private void readTable(ResourceLocation id, LootTable table, List<Gate> parent, List<BiFunction<ItemStack, LootContext, ItemStack>> after, Integer weight, Set<ResourceLocation> path, int depth, boolean simple) {
        // Depth above 8, an exhausted node budget or an id already on the current path (a
        // reference cycle) ends this branch. This return sits before the try, so an id held by an
        // ancestor isn't removed by the finally, while a table reached again on a separate branch
        // is still read.
        if (depth > 8 || nodes++ >= 2048 || (id != null && !path.add(id))) { skipped++; return; }
        try {
            if (table == null || table == LootTable.EMPTY) { skipped++; return; }
            List<LootPool> pools = ((ExecutionLootTableAccessor) table).travail$pools();
            // Nested tables are only followed when they hold a single pool with a single entry.
            if (simple && (pools.size() != 1 || ((ExecutionLootPoolAccessor) pools.get(0)).travail$entries().size() != 1)) { skipped++; return; }
            for (LootPool pool : pools) {
                // Each pool gets its own copy of the inherited gates plus its own condition, so
                // sibling pools don't share conditions.
                ArrayList<Gate> gates = new ArrayList<>(parent);
                gates.add(new Gate(pool, ((LootPoolAccess) pool).travail$condition()));
                ArrayList<BiFunction<ItemStack, LootContext, ItemStack>> functions = new ArrayList<>();
                // This pool's functions come before the table's and before those inherited from
                // enclosing tables, so inner functions apply first.
                functions.add(((LootPoolAccess) pool).travail$function()); functions.add(((LootTableAccess) table).travail$function()); functions.addAll(after);
                for (LootPoolEntryContainer entry : ((ExecutionLootPoolAccessor) pool).travail$entries()) {
                    if (nodes++ >= 2048) { skipped++; return; }
                    // Exact class checks: subclasses of these entry types fall through to the
                    // skipped count.
                    if (entry.getClass() == LootItem.class) {
                        Item item = ((ExecutionLootItemAccessor) entry).travail$item().value();
                        // Inside a nested table, the referencing entry's weight replaces the
                        // item's own weight.
                        int w = weight == null ? ((LootSingletonAccess) entry).travail$weight() : weight;
                        // Air, excluded items and non-positive weights are dropped without
                        // counting as skipped.
                        if (item != Items.AIR && !excluded.test(item) && w > 0) candidates.add(new Candidate((LootItem) entry, w, List.copyOf(gates), List.copyOf(functions)));
                    } else if (entry.getClass() == NestedLootTable.class) {
                        ArrayList<Gate> nestedGates = new ArrayList<>(gates);
                        nestedGates.add(new Gate(entry, ((LootEntryAccess) entry).travail$condition()));
                        ArrayList<BiFunction<ItemStack, LootContext, ItemStack>> nestedFunctions = new ArrayList<>();
                        nestedFunctions.add(((LootSingletonAccess) entry).travail$function());
                        nestedFunctions.addAll(functions);
                        Either<ResourceKey<LootTable>, LootTable> contents = ((ExecutionLootReferenceAccessor) entry).travail$contents();
                        // Inline tables have no id, so they aren't tracked on the path for cycles.
                        ResourceLocation nestedId = contents.left().map(ResourceKey::location).orElse(null);
                        LootTable nestedTable = contents.map(key -> resolver.apply(key.location()), inline -> inline);
                        // Nested tables are read in simple mode, so only a one-pool, one-entry
                        // table contributes; its item inherits the reference entry's weight,
                        // condition and function.
                        readTable(nestedId, nestedTable, nestedGates, nestedFunctions, weight == null ? ((LootSingletonAccess) entry).travail$weight() : weight, path, depth + 1, true);
                    } else if (entry.getClass() != EmptyLootItem.class) skipped++;
                }
            }
        } finally { if (id != null) path.remove(id); }
    }
}
