/*
 * Decides whether a dying non-player entity needs fallback loot. arm captures the entity's loot
 * table, position and dimension into a State stored on the entity. While observe scopes are open
 * on the current thread, drops and source record which entity each item entity came from, and
 * admitted marks that entity's state observed when such an item joins its level. abort marks the
 * state handled so no fallback happens. finish runs once on the server thread after FinalExecution
 * reports the target terminated, and spawns items from the captured table only if no drop was
 * observed.
 */
package com.raltetra.valley.execution;

import com.raltetra.RalteTra;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class ExecutionLoot {
    /**
     * Innermost open scope on this thread; each scope links to the one it replaced, so scopes must
     * be closed in reverse order of opening (try-with-resources) for this to be restored
     * correctly.
     */
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    /**
     * observed means an item attributed to this target joined its level; handled means the
     * fallback already ran, was aborted or cannot run; the other fields are filled by arm.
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
         * Field initializers run before the constructor body, so this reads the scope that was
         * current before this one is pushed.
         */
        final Scope previous = CURRENT.get();
        final LivingEntity target;
        final State state;
        final Map<ItemEntity, Entity> sources;

        private Scope(LivingEntity target) {
            // Only the outermost scope creates the map; nested scopes share it, so an item
            // recorded at any depth is found by admitted from any depth.
            this.sources = previous == null ? new IdentityHashMap<>() : previous.sources;
            this.target = target;
            // The cast requires the target to implement ExecutionBody; the retained state is null
            // until arm has run for this entity.
            State retained = ((ExecutionBody) target).travail$executionLoot();
            // Nested scopes for the same target share one state; otherwise the
            // state retained on the entity is reused.
            state = previous != null && previous.target == target
                    ? previous.state
                    : retained != null ? retained : new State();
            CURRENT.set(this);
        }

        @Override
        public void close() {
            if (previous == null) {
                // The outermost close removes the thread-local entry entirely instead of storing
                // null.
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    public static Scope observe(LivingEntity target) {
        return new Scope(target);
    }

    /**
     * Does nothing outside a scope or for a null item; an item that already has an owner keeps the
     * first one recorded.
     */
    public static void source(Entity owner, ItemEntity item) {
        Scope scope = CURRENT.get();
        if (scope != null && item != null) {
            scope.sources.putIfAbsent(item, owner);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void drops(LivingDropsEvent event) {
        // Inside a scope, every drop in the event is attributed to the dying entity, including
        // drops of a cancelled event.
        if (CURRENT.get() == null) {
            return;
        }
        for (ItemEntity item : event.getDrops()) {
            source(event.getEntity(), item);
        }
    }

    public static void admitted(Entity entity) {
        Scope scope = CURRENT.get();
        if (scope == null || !(entity instanceof ItemEntity item) || item.getItem().isEmpty()) {
            return;
        }
        Entity owner = scope.sources.get(item);
        // A known item is attributed to the scope of the entity that dropped it.
        if (owner != null) {
            // Walks outward to the dropper's scope. Example: outer scope for A, inner for B, an
            // item dropped by A is admitted: the walk goes from B to A and marks A's state. If the
            // owner has no open scope, the walk ends at null and nothing is marked; an item
            // without a recorded owner marks the innermost scope.
            while (scope != null && scope.target != owner) {
                scope = scope.previous;
            }
        }
        // An item admitted into a different level than the target's does not count as observed.
        if (scope != null && !scope.state.handled && entity.level() == scope.target.level()) {
            scope.state.observed = true;
        }
    }

    /**
     * Players are skipped and only the first arm per entity takes effect. If a scope for this
     * target is open, its state becomes the retained one, so later observations and finish share a
     * single object.
     */
    public static void arm(LivingEntity target) {
        if (target instanceof Player) {
            return;
        }
        ExecutionBody body = (ExecutionBody) target;
        if (body.travail$executionLoot() != null) {
            return;
        }
        Scope scope = CURRENT.get();
        State state = scope != null && scope.target == target ? scope.state : new State();
        body.travail$executionLoot(state);
        try {
            state.position = target.position();
            state.dimension = target.level().dimension();
            state.table = target.getLootTable().location();
        } catch (RuntimeException ex) {
            // A failed lookup leaves the capture incomplete, so handled is set and finish will not
            // drop anything.
            state.handled = true;
            RalteTra.LOGGER.warn("Execution loot table lookup failed for {}", target.getUUID(), ex);
        }
    }

    /**
     * Makes finish return early; does nothing if the entity was never armed.
     */
    public static void abort(LivingEntity target) {
        State state = ((ExecutionBody) target).travail$executionLoot();
        if (state != null) {
            state.handled = true;
        }
    }

    public static void finish(LivingEntity target) {
        if (target instanceof Player || !(target.level() instanceof ServerLevel level)
                || !level.getServer().isSameThread() || !FinalExecution.terminated(target)) {
            return;
        }
        State state = ((ExecutionBody) target).travail$executionLoot();
        if (state == null || state.handled) {
            return;
        }
        // handled is set before the remaining checks and before spawning, so the fallback is
        // attempted at most once even when it later returns early or throws.
        state.handled = true;
        if (state.observed || state.table == null || state.position == null
                || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)) {
            return;
        }
        try {
            // Drop in the dimension recorded when the loot was armed.
            ServerLevel dropLevel = level.getServer().getLevel(state.dimension);
            // The mob-loot rule is checked again in the recorded dimension's level, which may
            // differ from the entity's current level.
            if (dropLevel == null || !dropLevel.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)) {
                return;
            }
            ExecutionLootTable.Result result = ExecutionLootTable.collect(state.table,
                    id -> level.getServer().reloadableRegistries()
                    .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id)));
            int spawned = 0;
            for (Item item : result.items()) {
                // Each collected item becomes a separate stack of one at the armed position.
                ItemEntity drop = new ItemEntity(dropLevel, state.position.x, state.position.y, state.position.z,
                        new ItemStack(item, 1));
                drop.setDefaultPickUpDelay();
                if (dropLevel.addFreshEntity(drop)) {
                    // Counts only the entities the level accepted, which is what the log reports.
                    spawned++;
                }
            }
            RalteTra.LOGGER.info("Execution loot fallback uuid={} table={} items={} limited={} skipped={}",
                    target.getUUID(), state.table, spawned, result.limited(), result.skipped());
        } catch (RuntimeException ex) {
            RalteTra.LOGGER.warn("Execution loot fallback failed; not retried for {}",
                    target.getUUID(), ex);
        }
    }

    private ExecutionLoot() {
    }
}
