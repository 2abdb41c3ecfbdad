/*
 * Handles using an Underground Velvet item on the server. It does nothing if the item is unbound,
 * on cooldown, or its user is a spectator or frozen. Otherwise it draws one ore or ingot from item
 * tags. With the Deep Valley malice aspect it may add sampled loot from a vanilla chest table. All
 * rewards are gathered before anything is spent, so a sampling failure returns false with the
 * stack and cooldown untouched. After that point the item is consumed and a cooldown set, and it
 * returns true even if delivery fails.
 */
package com.raltetra.valley;

import com.raltetra.RalteTra;
import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.common.ItemDelivery;
import com.raltetra.common.TagItemSampler;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.loot.WeightedLootSampler;
import com.raltetra.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class UndergroundVelvet {
    private static final TagKey<Item> ORES = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ores"));
    private static final TagKey<Item> INGOTS = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "ingots"));
    /**
     * Game tick before which further warnings are suppressed; it starts at 0, so the first warning
     * always logs.
     */
    private static long nextWarning;

    public static boolean use(ServerPlayer player, ItemStack stack) {
        if (!ModRegistry.UNDERGROUND_VELVET.isBound()) return false;
        if (player.getCooldowns().isOnCooldown(stack.getItem()) || player.isSpectator() || TimeStopManager.frozen(player)) return false;

        // The config value acts as a probability: 0.25 means about one use in four samples the
        // ores tag instead of ingots.
        boolean ore = player.getRandom().nextDouble() < DeepValleyItemsConfig.get("underground_velvet.oreChance");
        ItemStack base = TagItemSampler.choose(ore ? ORES : INGOTS, ore ? DeepValleyItemsConfig.EXTRA_ORES.get() : DeepValleyItemsConfig.EXTRA_INGOTS.get(), player.getRandom(), 8);
        // An empty sample ends the use before consumption or cooldown, so the player keeps the
        // item and may retry at once.
        if (base.isEmpty()) return failed(player);

        TravailStateApi.Snapshot state = TravailStateApi.snapshot(player);
        List<ItemStack> rewards = new ArrayList<>();
        rewards.add(base);
        if (state.hasMalice(TravailAspect.DEEP_VALLEY)) {
            double mine = DeepValleyItemsConfig.get("underground_velvet.mineshaftChance");
            double city = DeepValleyItemsConfig.get("underground_velvet.cityChance");
            // Divisor is at least 1, so chances summing to 1 or less are used as they are, and
            // larger sums are scaled down to fit.
            double divisor = Math.max(1.0, mine + city);
            double roll = player.getRandom().nextDouble();
            // With mine 0.3 and city 0.2, a roll under 0.3 picks the mineshaft, under 0.5 the
            // ancient city, else no table. With mine 1.5 and city 0.5 the divisor is 2, giving
            // bounds 0.75 and 1.0, so a table is always picked.
            String table = roll < mine / divisor ? "abandoned_mineshaft" : roll < (mine + city) / divisor ? "ancient_city" : null;
            if (table != null) {
                try {
                    LootParams params = new LootParams.Builder(player.serverLevel())
                            .withParameter(LootContextParams.ORIGIN, player.position())
                            .withParameter(LootContextParams.THIS_ENTITY, player)
                            .withLuck(0)
                            .create(LootContextParamSets.CHEST);
                    LootContext context = new LootContext.Builder(params).create(Optional.empty());
                    // The predicate given to the sampler matches the velvet item itself; the two
                    // counts differ between the ancient city table and the mineshaft table.
                    WeightedLootSampler.Result result = WeightedLootSampler.sample(
                            ResourceLocation.fromNamespaceAndPath("minecraft", "chests/" + table),
                            id -> player.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id)),
                            context,
                            table.equals("ancient_city") ? 2 : 4, 1,
                            item -> item == ModRegistry.UNDERGROUND_VELVET.get());
                    if (result.skipped() > 0) warn(player, "Skipped unsupported loot entries: " + result.skipped(), null);
                    // An incomplete sample discards the base reward too, since nothing has been
                    // consumed yet.
                    if (!result.complete()) return failed(player);
                    rewards.addAll(result.items());
                } catch (RuntimeException failure) {
                    warn(player, "Unable to sample Underground Velvet loot", failure);
                    return failed(player);
                }
            }
        }

        // Consumption and cooldown come before delivery, so from here on the method returns true
        // whatever delivery does.
        if (!player.getAbilities().instabuild) stack.shrink(1);
        player.getCooldowns().addCooldown(ModRegistry.UNDERGROUND_VELVET.get(), (int) Math.ceil(DeepValleyItemsConfig.get("underground_velvet.cooldownTicks")));
        boolean delivered = true;
        try {
            // The compound AND keeps delivering the remaining rewards after one is unconfirmed; it
            // only records that some delivery was.
            for (ItemStack reward : rewards) delivered &= ItemDelivery.giveChecked(player, reward);
        } catch (RuntimeException failure) {
            warn(player, "Underground Velvet delivery interrupted for " + player.getUUID()
                    + "; consumption and prior deliveries retained; no retry", failure);
            deliveryFailed(player);
            // Returning true here skips the experience reward.
            return true;
        }
        if (!delivered) {
            warn(player, "Underground Velvet delivery could not be confirmed for " + player.getUUID() + "; no retry or refund", null);
            deliveryFailed(player);
        }
        // Experience is granted even when delivery was unconfirmed, but not when delivery threw.
        if (state.hasWitness(TravailAspect.DEEP_VALLEY)) player.giveExperienceLevels(15);
        return true;
    }

    private static boolean failed(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("message.the_long_travail.underground_velvet.failed"), true);
        return false;
    }

    private static void deliveryFailed(ServerPlayer player) {
        player.displayClientMessage(Component.translatable(
                "message.the_long_travail.underground_velvet.delivery_failed"), false);
    }

    // Logs at most one warning per 1200 game ticks.
    private static void warn(ServerPlayer player, String text, Exception failure) {
        long now = player.server.overworld().getGameTime();
        // Only times inside the 1200-tick window before nextWarning are suppressed. A log at tick
        // 4000 sets 5200, so tick 4500 is skipped. An earlier time such as 3000 logs again.
        if (now < nextWarning && now >= nextWarning - 1_200) return;
        nextWarning = now + 1_200;
        RalteTra.LOGGER.warn(text, failure);
    }

    private UndergroundVelvet() {
    }
}
