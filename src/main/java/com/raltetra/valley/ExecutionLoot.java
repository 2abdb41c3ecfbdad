/*
 * Decides whether a terminated entity needs fallback loot. A caller opens a Scope with
 * observe(target), which sets this thread's current scope. Drop events and source record which
 * entity produced each item entity, and admitted marks the owning scope's State observed once such
 * an item is admitted. arm stores a State on the entity with its position, dimension and loot
 * table. finish consumes that State once on the server thread: it spawns items from the table only
 * if no drop was observed and the game rule allows it. abort marks a State handled so finish does
 * nothing.
 */
package com.raltetra.valley;

import com.raltetra.RalteTra;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Captures vanilla Final Execution drops and falls back to the normal LootTable only when absent. */
@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionLoot {
    /**
     * observed means a real drop was admitted. handled means the fallback decision is used up.
     * table, dimension and position are captured by arm.
     */
    public static final class State {
        boolean observed;
        boolean handled;
        ResourceLocation table;
        ResourceKey<Level> dimension;
        Vec3 position;
    }

    public static final class Scope implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so this reads the enclosing scope
         * before the constructor replaces CURRENT.
         */
        final Scope previous = CURRENT.get();
        final LivingEntity target;
        final State state;
        final Map<ItemEntity, Entity> sources;

        private Scope(final LivingEntity target) {
            this.target = target;
            // Nested scopes share the outermost source map; state is reused for the same target.
            final State retained = ((ExecutionBody) target).travail$executionLoot();
            // State is the enclosing scope's if it has the same target, otherwise the one stored
            // on the entity, otherwise a new one. A new State is not attached to the entity until
            // arm runs.
            this.state = previous != null && previous.target == target ? previous.state
                    : retained != null ? retained : new State();
            this.sources = previous == null ? new IdentityHashMap<>() : previous.sources;
            CURRENT.set(this);
        }

        @Override
        public void close() {
            // The outermost scope removes the thread-local instead of setting null, so nothing
            // stays bound to the thread.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public static Scope observe(final LivingEntity target) {
        return new Scope(target);
    }

    /** Duplicate-safe attribution: the first recorded source is kept. */
    public static void source(final Entity source, final ItemEntity item) {
        final Scope scope = CURRENT.get();
        // Outside any scope, or for a null item, nothing is recorded.
        if (scope != null && item != null) scope.sources.putIfAbsent(item, source);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void drops(final LivingDropsEvent event) {
        // Drops are only attributed while a scope is open on this thread.
        if (CURRENT.get() == null) return;
        // Capture attribution at every handler; only final admission decides whether it counts.
        for (final ItemEntity drop : event.getDrops()) source(event.getEntity(), drop);
    }

    /** Marks the scope owning an admitted item drop as having observed its drops. */
    public static void admitted(final Entity entity) {
        final Scope scope = CURRENT.get();
        // Non-item entities and stacks for which m_41619_ is true are ignored.
        if (scope == null || !(entity instanceof ItemEntity item) || item.m_32055_().m_41619_()) return;
        final Entity source = scope.sources.get(item);
        Scope owner = scope;
        // Walks from the innermost scope outward to the one whose target produced the item. If no
        // scope matches, owner ends null and nothing is marked. Items with no recorded source
        // belong to the innermost scope.
        if (source != null) {
            while (owner != null && owner.target != source) owner = owner.previous;
        }
        // Only counts before the decision is handled, and only when the item is in the same level
        // object as the target.
        if (owner != null && !owner.state.handled && entity.m_9236_() == owner.target.m_9236_()) {
            owner.state.observed = true;
        }
    }

    /**
     * Arms at most once per entity; players are skipped. A State already built by a scope for this
     * target is reused, so drops observed before arming still count.
     */
    public static void arm(final LivingEntity target) {
        if (target instanceof Player) return;
        final ExecutionBody body = (ExecutionBody) target;
        if (body.travail$executionLoot() != null) return;

        final Scope scope = CURRENT.get();
        final State state = scope != null && scope.target == target ? scope.state : new State();
        body.travail$executionLoot(state);
        try {
            state.position = target.m_20182_();
            state.dimension = target.m_9236_().m_46472_();
            state.table = target.m_5743_();
        } catch (final RuntimeException exception) {
            // A failed lookup is marked handled so it is not retried.
            state.handled = true;
            RalteTra.LOGGER.warn("Execution loot table lookup failed for {}", target.m_20148_(), exception);
        }
    }

    /** Marks the state handled so no fallback loot is spawned later. */
    public static void abort(final LivingEntity target) {
        final State state = ((ExecutionBody) target).travail$executionLoot();
        if (state != null) state.handled = true;
    }

    public static void finish(final LivingEntity target) {
        if (target instanceof Player
                || !(target.m_9236_() instanceof final ServerLevel level)
                || !level.m_7654_().m_18695_()
                || !FinalExecution.terminated(target)) {
            // Fallback only runs on the server thread for terminated bodies.
            return;
        }
        // The state is consumed once; later calls find it handled.
        final State state = ((ExecutionBody) target).travail$executionLoot();
        if (state == null || state.handled) return;
        // handled is set before the remaining checks, so an observed drop, a missing table or
        // position, or the game rule being off still uses up the State.
        state.handled = true;
        if (state.observed || state.table == null || state.position == null
                || !level.m_46469_().m_46207_(GameRules.f_46135_)) return;

        try {
            // Items spawn in the recorded dimension, which can differ from the target's current
            // level. The game rule is checked again there, and a missing level spawns nothing.
            final ServerLevel dropLevel = level.m_7654_().m_129880_(state.dimension);
            if (dropLevel == null || !dropLevel.m_46469_().m_46207_(GameRules.f_46135_)) return;
            final ExecutionLootTable.Result result = ExecutionLootTable.collect(
                    state.table, ((LootDataResolver) level.m_7654_().m_278653_())::m_278676_);
            int spawned = 0;
            for (final Item item : result.items()) {
                // Each listed item becomes its own entity with a stack of one, so repeated entries
                // give repeated drops.
                final ItemEntity drop = new ItemEntity(dropLevel, state.position.f_82479_,
                        state.position.f_82480_, state.position.f_82481_, new ItemStack(item, 1));
                drop.m_32060_();
                // Only entities the level accepts are counted in the log line.
                if (dropLevel.m_7967_(drop)) spawned++;
            }
            RalteTra.LOGGER.info(
                    "Execution loot fallback uuid={} table={} items={} limited={} skipped={}",
                    target.m_20148_(), state.table, spawned, result.limited(), result.skipped());
        } catch (final RuntimeException exception) {
            // State is already durably handled and drop spawning is not idempotent.
            RalteTra.LOGGER.warn("Execution loot fallback failed; not retried for {}",
                    target.m_20148_(), exception);
        }
    }

    /**
     * Thread-local, so scopes opened on different threads never see each other.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private ExecutionLoot() {}
}
