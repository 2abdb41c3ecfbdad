/*
 * Finds the Everlasting Flower a player wears in a curio slot, or a maid's flower, and reads its
 * phase from the travail state or the maid integration. It combines that phase with whether the
 * wearer stands in a biome tagged flower_biomes to give damage, speed and resistance effects.
 * Phase 1 gives damage reduction, ground speed and a chance of Resistance on a hit. Phase 2 gives
 * a damage bonus and a chance to replay the hit through DamageReplay. Each server player's
 * pre-tick runs update, which also submits or withdraws the wearer's block-growth job.
 */
package com.raltetra.flourishing;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageReplay;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.growth.GrowthScheduler;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.runtime.effects.EffectInsertion;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import top.theillusivec4.curios.api.SlotResult;

/**
 * Subscribed so that tick receives every entity pre-tick event, though it acts only on server
 * players.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class EverlastingFlower {
    public static final TagKey<Biome> BIOMES = TagKey.create(Registries.BIOME,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "flower_biomes"));
    private static final ResourceLocation GROWTH_SOURCE = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "everlasting_flower");
    /**
     * This one instance is used both to enqueue replays and to cancel them in unequipped; a replay
     * stays valid only while the attacker is in phase 2.
     */
    private static final DamageReplay.Policy REPLAY = new DamageReplay.Policy() {
        @Override
        public boolean valid(LivingEntity attacker, LivingEntity victim) {
            return phase(attacker) == 2;
        }

        @Override
        public boolean continueChain(LivingEntity attacker, LivingEntity victim) {
            // Each further link in a replay chain rolls repeatChance again, so with a chance of
            // 0.5 two extra links happen a quarter of the time.
            return attacker.getRandom().nextDouble() < FlourishingGrowthConfig.flower("witness.repeatChance");
        }
    };
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail",
            "everlasting_flower_speed");

    /**
     * Maids are checked before players, and any other living entity gets an empty stack. A dead or
     * spectating entity also gets an empty stack, as does any entity when the flower item is not
     * bound.
     */
    public static ItemStack equipped(LivingEntity entity) {
        if (!ModRegistry.EVERLASTING_FLOWER.isBound() || !entity.isAlive() || entity.isSpectator()) return ItemStack.EMPTY;
        if (MaidIntegration.isMaid(entity)) return MaidIntegration.flowerStack(entity);
        if (entity instanceof Player player) return CurioLookup.findFunctional(player, ModRegistry.EVERLASTING_FLOWER.get())
                .map(SlotResult::stack).orElse(ItemStack.EMPTY);
        return ItemStack.EMPTY;
    }

    public static int phase(LivingEntity entity) {
        return phase(entity, equipped(entity));
    }

    /**
     * A client-side Player is not a ServerPlayer, so it falls through to
     * MaidIntegration.flowerPhase as well.
     */
    private static int phase(LivingEntity entity, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        return entity instanceof ServerPlayer player
                ? TravailStateApi.state(player, TravailAspect.FLOURISHING).phase()
                : MaidIntegration.flowerPhase(entity);
    }

    /**
     * A TravailGrowth boolean stored on the stack wins. Without it, the synced
     * floral.growthDefault value decides, and it is given the DEFAULT_GROWTH setting as 1 or 0;
     * any value above zero turns growth on.
     */
    public static boolean growthEnabled(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA) && ItemCustomData.read(stack).contains("TravailGrowth")
                ? ItemCustomData.read(stack).getBoolean("TravailGrowth")
                : TooltipConfigSync.decimal("floral.growthDefault",
                        FlourishingGrowthConfig.DEFAULT_GROWTH.get() ? 1D : 0D) > 0D;
    }

    public static boolean biome(LivingEntity entity) {
        return entity.level().getBiome(entity.blockPosition()).is(BIOMES);
    }

    /**
     * Each of these two values is nonzero only for its own phase and only inside a tagged biome;
     * otherwise it is 0.
     */
    public static double bonus(LivingEntity entity) {
        return phase(entity) == 2 && biome(entity)
                ? FlourishingGrowthConfig.flower("witness.damageBonus") : 0D;
    }

    public static double reduction(LivingEntity entity) {
        return phase(entity) == 1 && biome(entity) ? FlourishingGrowthConfig.flower("malice.damageReduction") : 0D;
    }

    public static void update(LivingEntity entity) {
        // Speed and growth are managed only on the server.
        if (entity.level().isClientSide) return;
        ItemStack stack = equipped(entity);
        // The stack already found is passed in so that phase does not look up the curio a second
        // time. When the conditions fail, the speed passed on is 0, so the entry follows the
        // current state.
        double speed = !stack.isEmpty() && phase(entity, stack) == 1 && biome(entity)
                ? FlourishingGrowthConfig.flower("malice.speedBonus") : 0D;
        GroundSpeed.update(entity, SPEED, speed);
        // A job is submitted on every update with the current radius, height and interval
        // settings. It is withdrawn once the flower is gone, global growth is off, or the stack
        // has growth disabled.
        if (!stack.isEmpty() && FlourishingGrowthConfig.GROWTH.get() && growthEnabled(stack)) {
            GrowthScheduler.submit(GROWTH_SOURCE, entity, new GrowthScheduler.Policy(FlourishingGrowthConfig.RADIUS.get(),
                    FlourishingGrowthConfig.HEIGHT.get(), FlourishingGrowthConfig.INTERVAL.get()));
        } else {
            GrowthScheduler.remove(GROWTH_SOURCE, entity);
        }
    }

    public static void unequipped(LivingEntity entity) {
        // Drops the replays still pending for this entity under the REPLAY policy.
        DamageReplay.cancel(entity, REPLAY);
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        if (event.getEntity() instanceof ServerPlayer player) update(player);
    }

    public static void successful(LivingEntity victim, DamageSource source, float amount, boolean replay) {
        // Hits with no living attacker, self-hits and hits from a dead attacker are ignored.
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == victim || !attacker.isAlive()) return;
        // Replayed hits roll nothing here; extending the chain is left to REPLAY.continueChain.
        if (replay) return;
        int phase = phase(attacker);
        if (phase == 1 && attacker.getRandom().nextDouble() < FlourishingGrowthConfig.flower("malice.resistanceChance")) {
            // The configured level counts from 1, so a level of 2 becomes amplifier 1, which is
            // Resistance II.
            int amplifier = FlourishingGrowthConfig.RESISTANCE_LEVEL.get() - 1;
            EffectInsertion.addOrGet(attacker, new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE,
                    FlourishingItemsConfig.ticks(FlourishingGrowthConfig.flower("malice.resistanceSeconds")), amplifier), null);
        } else if (phase == 2 && amount > 0F && Float.isFinite(amount)
                && attacker.getRandom().nextDouble() < FlourishingGrowthConfig.flower("witness.repeatChance")) {
            DamageReplay.enqueue(attacker, victim, source, amount, REPLAY);
        }
    }

    private EverlastingFlower() {
    }
}
