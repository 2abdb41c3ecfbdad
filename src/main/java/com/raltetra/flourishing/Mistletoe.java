/*
 * Lets a player put a stacking mistletoe effect on a non-player living entity, then turns the
 * effect's level into a damage bonus, a damage reduction and a ground speed bonus. Each use raises
 * the level by one, up to the configured maximum, and adds to the remaining duration. When the
 * effect expires, `expired` records a snapshot in `PENDING`; a later `afterEffects` call uses it
 * once to deal magic damage scaled by max health and rank, and may drop loot from the entity's
 * table at the recorded position. `abort` discards the snapshot instead. Speed is recomputed every
 * server tick and whenever the effect is inserted or removed.
 */
package com.raltetra.flourishing;

import com.raltetra.RalteTra;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.loot.LootItemCollector;
import com.raltetra.mixin.effects.EffectDurationAccessor;
import com.raltetra.registry.ModRegistry;
import com.raltetra.registry.RegisteredItems;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.runtime.effects.EffectInsertion;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class Mistletoe {
    /**
     * Snapshot taken at expiry, so the damage and loot use the rank, max health and position from
     * that moment. The rank is clamped to the maximum level, and the table is null for players or
     * when the lookup failed.
     */
    private record Expiry(int rank, float maxHealth, ResourceLocation table, Vec3 position) {
    }

    /**
     * Weak keys stop an entity that never reaches `afterEffects` or `abort` from being held by
     * this map. `putIfAbsent` keeps at most one pending expiry for each entity.
     */
    private static final Map<LivingEntity, Expiry> PENDING = new WeakHashMap<>();
    // Entity currently taking expiry damage; its damage reduction is skipped meanwhile.
    private static final ThreadLocal<LivingEntity> SETTLING = new ThreadLocal<>();
    /**
     * The same id is passed to `GroundSpeed.update` on every sync.
     */
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "mistletoe_speed");

    @SubscribeEvent
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!RegisteredItems.is(event.getItemStack(), ModRegistry.MISTLETOE))
            return;
        var target = event.getTarget();
        // A click on one part of a multipart entity applies to its parent.
        if (target instanceof PartEntity<?> part)
            target = part.getParent();
        if (!(target instanceof LivingEntity living))
            return;
        var result = apply(event.getItemStack(), event.getEntity(), living);
        // `PASS` leaves the event uncanceled so other handling proceeds. `FAIL`, `SUCCESS` and
        // `CONSUME` cancel it with that result.
        if (result != InteractionResult.PASS) {
            event.setCancellationResult(result);
            event.setCanceled(true);
        }
    }

    /**
     * The level is the amplifier plus one, clamped to 0..MAX_LEVEL, and is 0 with no effect. For
     * example, amplifier 2 with a max of 5 gives 3, and amplifier 9 gives 5.
     */
    public static int level(LivingEntity entity) {
        var instance = entity.getEffect(ModRegistry.MISTLETOE_EFFECT);
        return instance == null
                ? 0
                : Math.max(0, Math.min(FlourishingGrowthConfig.MAX_LEVEL.get(), instance.getAmplifier() + 1));
    }

    public static InteractionResult apply(ItemStack stack, Player player, LivingEntity target) {
        // Players are refused on both sides, and the message is sent only from the server side.
        if (target instanceof Player) {
            if (!player.level().isClientSide) {
                player.displayClientMessage(Component.translatable("message.the_long_travail.mistletoe.player_target"),
                        true);
            }
            return InteractionResult.FAIL;
        }
        // Dead entities, spectators and armor stands pass through untouched.
        if (!target.isAlive() || target.isSpectator() || target instanceof ArmorStand)
            return InteractionResult.PASS;
        // The client reports success without changing anything; only the server applies the
        // effect.
        if (player.level().isClientSide)
            return InteractionResult.SUCCESS;

        // At the maximum level the level stays put, but the duration below still grows.
        var next = Math.min(FlourishingGrowthConfig.MAX_LEVEL.get(), level(target) + 1);
        var old = target.getEffect(ModRegistry.MISTLETOE_EFFECT);
        var added = FlourishingItemsConfig
                .ticks(FlourishingGrowthConfig.mistletoe("durationSeconds"));
        // An infinite effect stays infinite (-1). Otherwise the added ticks and the remaining
        // ticks are summed as longs and capped at Integer.MAX_VALUE, with negative remaining time
        // counted as 0. For example, 200 ticks left plus 600 added gives 800.
        var duration = old != null && old.isInfiniteDuration()
                ? -1
                : (int) Math.min((long) Integer.MAX_VALUE, (long) added + (old == null ? 0 : Math.max(0, old.getDuration())));
        var effect = new MobEffectInstance(ModRegistry.MISTLETOE_EFFECT, duration, next - 1);
        // The callback writes the computed amplifier and duration straight onto the instance it
        // receives and clears its hidden effect. It then resyncs speed and passes the instance to
        // `synchronize`.
        var actual = EffectInsertion.addOrGet(target, effect, player, inserted -> {
            ((EffectDurationAccessor) inserted).travail$amplifier(next - 1);
            ((EffectDurationAccessor) inserted).travail$duration(duration);
            ((EffectDurationAccessor) inserted).travail$hiddenEffect(null);
            syncSpeed(target);
            EffectInsertion.synchronize(target, inserted);
        });
        // A null result means the effect was rejected, so the item is not used up.
        if (actual == null) {
            player.displayClientMessage(Component.translatable("message.the_long_travail.mistletoe.rejected"), true);
            return InteractionResult.FAIL;
        }
        // Players with `instabuild` keep the item.
        if (!player.getAbilities().instabuild)
            stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    /**
     * Other effects and the client side are ignored. Speed is recomputed from whatever effect
     * remains, and the removal packet goes to the entity's trackers.
     */
    public static void removed(LivingEntity entity, MobEffectInstance effect) {
        if (!effect.getEffect().is(ModRegistry.MISTLETOE_EFFECT.getKey())
                || !(entity.level() instanceof ServerLevel level))
            return;
        syncSpeed(entity);
        level.getChunkSource().broadcastAndSend(entity,
                new ClientboundRemoveMobEffectPacket(entity.getId(), effect.getEffect()));
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof LivingEntity entity))
            return;
        var effect = entity.getEffect(ModRegistry.MISTLETOE_EFFECT);
        if (effect != null) {
            player.connection
                    .send(new ClientboundUpdateMobEffectPacket(entity.getId(),
                            effect, false));
        }
    }

    /**
     * The bonus is level times `damageBonusPerLevel`, with no cap. For example, level 3 at 0.1
     * gives 0.3.
     */
    public static double bonus(LivingEntity entity) {
        return level(entity) * FlourishingGrowthConfig.mistletoe("damageBonusPerLevel");
    }

    /**
     * The reduction is capped at 1. It is 0 while the entity is taking its own expiry damage, so
     * that damage is not reduced by its own mistletoe.
     */
    public static double reduction(LivingEntity entity) {
        return SETTLING.get() == entity ? 0
                : Math.min(1, level(entity) * FlourishingGrowthConfig.mistletoe("damageReductionPerLevel"));
    }

    private static void syncSpeed(LivingEntity entity) {
        var rank = level(entity);
        // Rank 0 writes a bonus of 0.
        GroundSpeed.update(entity, SPEED,
                rank == 0 ? 0 : rank * FlourishingGrowthConfig.mistletoe("speedBonusPerLevel"));
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        // Running on every server tick for each living entity keeps speed matched to the level,
        // even when the effect changes without passing through `apply` or `removed`.
        if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide)
            syncSpeed(living);
    }

    @SubscribeEvent
    public static void expired(MobEffectEvent.Expired event) {
        var effect = event.getEffectInstance();
        var entity = event.getEntity();
        if (effect == null || !effect.getEffect().is(ModRegistry.MISTLETOE_EFFECT.getKey())
                || !entity.isAlive() || !(entity.level() instanceof ServerLevel level))
            return;
        // Only the snapshot is taken here. The rank comes from the expiring instance's amplifier,
        // and the first snapshot wins until it is consumed or aborted.
        PENDING.putIfAbsent(entity, new Expiry(
                Math.min(FlourishingGrowthConfig.MAX_LEVEL.get(), effect.getAmplifier() + 1),
                entity.getMaxHealth(), lootTable(entity), entity.position()));
    }

    /**
     * Players get no table. A failed lookup is logged and returns null, so the expiry still deals
     * damage but drops no loot.
     */
    private static ResourceLocation lootTable(LivingEntity entity) {
        if (entity instanceof Player)
            return null;
        try {
            return entity.getLootTable().location();
        } catch (RuntimeException exception) {
            RalteTra.LOGGER.warn("Mistletoe loot lookup failed for {}", entity.getUUID(), exception);
            return null;
        }
    }

    public static void abort(LivingEntity entity) {
        PENDING.remove(entity);
    }

    /**
     * The record is removed before any check, so it is consumed at most once even if the entity is
     * dead or off the server.
     */
    public static void afterEffects(LivingEntity entity) {
        var expiry = PENDING.remove(entity);
        if (expiry == null || !entity.isAlive() || !(entity.level() instanceof ServerLevel level))
            return;
        var rank = expiry.rank();
        var table = expiry.table();
        var position = expiry.position();
        syncSpeed(entity);
        // Damage is maxHealth × rank × `expiryDamagePerLevel`, capped before the float cast. For
        // example, 20 × 2 × 0.25 gives 10.
        var damage = (float) Math.min(Float.MAX_VALUE,
                expiry.maxHealth() * rank * FlourishingGrowthConfig.mistletoe("expiryDamagePerLevel"));
        // The loot roll happens before the damage, with a chance of rank × `lootChancePerLevel`
        // capped at 1. For example, rank 3 at 0.2 gives a 60% chance.
        var loot = entity.getRandom()
                .nextDouble() < Math.min(1,
                        rank * FlourishingGrowthConfig.mistletoe("lootChancePerLevel"));
        if (damage > 0) {
            // The outer value is saved and restored so a nested expiry inside `hurt` does not
            // clear it. When there was none, the thread-local is removed.
            var previous = SETTLING.get();
            SETTLING.set(entity);
            try {
                entity.hurt(entity.damageSources().magic(), damage);
            } finally {
                if (previous == null)
                    SETTLING.remove();
                else
                    SETTLING.set(previous);
            }
        }
        // No loot is dropped if the roll failed, there is no table, or `doMobLoot` is off.
        if (!loot || table == null
                || !level.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT))
            return;
        try {
            // Each collected item is dropped as a single-item stack at the snapshot position with
            // the default pickup delay.
            var result = LootItemCollector.collectCached(table,
                    level.getServer().reloadableRegistries());
            for (var item : result.items()) {
                var drop = new ItemEntity(level, position.x, position.y, position.z,
                        new ItemStack(item));
                drop.setDefaultPickUpDelay();
                level.addFreshEntity(drop);
            }
        } catch (RuntimeException exception) {
            // The record is already gone, so a failed drop is only logged.
            RalteTra.LOGGER.warn("Mistletoe loot generation failed; not retried for {}", entity.getUUID(),
                    exception);
        }
    }

    private Mistletoe() {
    }
}
