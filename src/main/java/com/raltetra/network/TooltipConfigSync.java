package com.raltetra.network;

import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.config.AzraelConfig;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.FarReachItemsConfig;
import com.raltetra.config.FlourishingGrowthConfig;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.config.RainConfig;
import com.raltetra.config.SunBladeConfig;
import com.raltetra.config.SwordLanternConfig;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.config.TravailConfig;
import com.raltetra.config.UnderworldItemsConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The client's copy of the server's config values that tooltips and client checks read. Before the
 * first sync, a read falls back to the local value.
 *
 * <p>The server builds a {@link Snapshot} of every key the client reads ({@link #snapshot()}) and
 * sends it; the client replaces both maps with it as a whole and bumps {@link #revision()}.
 */
public final class TooltipConfigSync {
    /**
     * Immutable copies, swapped as a whole by a snapshot, so a reader never sees half of one. Empty
     * until the first snapshot arrives, which keeps every read on its local fallback.
     */
    private static volatile Map<String, Double> syncedNumbers = Map.of();
    private static volatile Map<String, List<String>> syncedPools = Map.of();
    /** Applied snapshots so far; 0 until the first one arrives. */
    private static final AtomicLong REVISION = new AtomicLong();

    public static double decimal(String key, double local) {
        Double synced = syncedNumbers.get(key);
        return synced != null ? synced : local;
    }

    public static int integer(String key, int local) {
        Double synced = syncedNumbers.get(key);
        return synced != null ? synced.intValue() : local;
    }

    public static List<? extends String> pool(String key, List<? extends String> local) {
        List<String> synced = syncedPools.get(key);
        return synced != null ? synced : local;
    }

    /**
     * Increases each time a snapshot is applied on the client, so a caller that stored it can tell
     * that the synced values may have changed since.
     */
    public static long revision() {
        return REVISION.get();
    }

    /**
     * Every key the client reads, from the server's current config values. Each key mirrors the
     * local fallback passed at its call site; booleans travel as 1 or 0. Call on a running server
     * only: config handles throw before their config is loaded.
     */
    public static Snapshot snapshot() {
        Map<String, Double> numbers = new LinkedHashMap<>();

        // ThemeItemConfig.display, DeepValleyItemsConfig.shown, the boundless relic texts and the
        // far reach texts look keys up with a prefix in front of each config map's own key.
        ThemeItemConfig.VALUES.forEach((key, value) -> numbers.put("themeItem." + key, value.get().doubleValue()));

        DeepValleyItemsConfig.VALUES.forEach((key, value) -> numbers.put("deepValleyItem." + key, value.get()));
        numbers.put("deepValleyItem.phosphophyllite.healRequiresHealthLoss",
                flag(DeepValleyItemsConfig.PHOSPHOPHYLLITE_HEAL_TRIGGER.get() == TravailConfig.ReceivedTrigger.HEALTH_LOSS));
        BoundlessItemsConfig.NUMBERS.forEach((key, value) -> numbers.put("boundlessItem." + key, value.get().doubleValue()));

        // FlourishingItemsConfig.NUMBERS also holds FlourishingGrowthConfig's decimal settings; the
        // growth integers and the growth default are separate handles.
        FlourishingItemsConfig.NUMBERS.forEach((key, value) -> numbers.put("floral." + key, value.get()));
        numbers.put("floral.growth.radius", (double) FlourishingGrowthConfig.RADIUS.get());
        numbers.put("floral.growth.height", (double) FlourishingGrowthConfig.HEIGHT.get());
        numbers.put("floral.growth.interval", (double) FlourishingGrowthConfig.INTERVAL.get());
        numbers.put("floral.resistanceLevel", (double) FlourishingGrowthConfig.RESISTANCE_LEVEL.get());
        numbers.put("floral.mistletoe.maxLevel", (double) FlourishingGrowthConfig.MAX_LEVEL.get());
        numbers.put("floral.growthDefault", flag(FlourishingGrowthConfig.DEFAULT_GROWTH.get()));
        FlourishingItemsConfig.ENABLED.forEach((flower, value) -> numbers.put("floral.enabled." + flower.id, flag(value.get())));

        // FarReachItemsConfig.NUMBERS also holds FarReachRelicsConfig's don_quixote.* and babel.*.
        FarReachItemsConfig.NUMBERS.forEach((key, value) -> numbers.put("farItem." + key, value.get()));
        numbers.put("farItem.icarus.igniteSeconds", (double) FarReachItemsConfig.IGNITE_SECONDS.get());
        numbers.put("farItem.golden_age.allowHarmfulFood", flag(FarReachItemsConfig.ALLOW_HARMFUL.get()));

        // sun_chaser.* (far reach catalog) and kagotsurube.* (underworld catalog).
        SunBladeConfig.VALUES.forEach((key, value) -> numbers.put("sunBlade." + key, value.get()));

        lantern(numbers, "memory", SwordLanternConfig.MEMORY);
        lantern(numbers, "timeout", SwordLanternConfig.TIMEOUT);
        lantern(numbers, "duration", SwordLanternConfig.DURATION);
        lantern(numbers, "radius", SwordLanternConfig.RADIUS);
        lantern(numbers, "crowdMinimum", SwordLanternConfig.CROWD_MINIMUM);
        lantern(numbers, "aloneBonus", SwordLanternConfig.ALONE_BONUS);
        lantern(numbers, "crowdBonus", SwordLanternConfig.CROWD_BONUS);
        lantern(numbers, "undeadBonus", SwordLanternConfig.UNDEAD_BONUS);
        lantern(numbers, "prolongedBonus", SwordLanternConfig.PROLONGED_BONUS);
        lantern(numbers, "lowHealthBonus", SwordLanternConfig.LOW_HEALTH_BONUS);
        lantern(numbers, "health", SwordLanternConfig.HEALTH);

        UnderworldItemsConfig.RELICS.forEach((key, value) -> numbers.put("underworldRelic." + key, value.get()));
        numbers.put("underworldRelic.banner.capacity", (double) UnderworldItemsConfig.SOUL_CAPACITY.get());
        numbers.put("underworldItem.wither", UnderworldItemsConfig.WITHER_BONUS.get());

        AbyssItemsConfig.NUMBERS.forEach((key, value) -> numbers.put("abyssItem." + key, value.get()));
        numbers.put("abyssItem.regenerationLevelBonus", (double) AbyssItemsConfig.REGENERATION.get());
        numbers.put("abyssItem.saturationLevelBonus", (double) AbyssItemsConfig.SATURATION.get());

        rain(numbers, "ekiLocal", RainConfig.EKI_LOCAL);
        rain(numbers, "ekiSky", RainConfig.EKI_SKY);
        rain(numbers, "tokaidoLocal", RainConfig.TOKAIDO_LOCAL);
        rain(numbers, "tokaidoSky", RainConfig.TOKAIDO_SKY);
        rain(numbers, "damage", RainConfig.DAMAGE);
        rain(numbers, "speed", RainConfig.SPEED);
        rain(numbers, "immuneSkip", RainConfig.IMMUNE_SKIP);
        rain(numbers, "immunity", RainConfig.IMMUNITY);
        rain(numbers, "healSeconds", RainConfig.HEAL_SECONDS);
        rain(numbers, "heal", RainConfig.HEAL);
        rain(numbers, "foodSeconds", RainConfig.FOOD_SECONDS);
        rain(numbers, "food", RainConfig.FOOD);
        rain(numbers, "saturation", RainConfig.SATURATION);
        rain(numbers, "fire", RainConfig.FIRE);
        rain(numbers, "duration", RainConfig.DURATION);
        rain(numbers, "cooldown", RainConfig.COOLDOWN);

        // ModeEffectRules.applies reads "mode." plus the constant's name.
        for (ModeEffectRules rule : ModeEffectRules.values()) numbers.put("mode." + rule.name(), flag(rule.config.get()));

        // The catalog shows the Witness chances as rolled, after scaling to a total of at most 1.
        numbers.put("azrael.malice", AzraelConfig.MALICE.get());
        numbers.put("azrael.target", AzraelConfig.targetChance());
        numbers.put("azrael.self", AzraelConfig.selfChance());

        numbers.put("abundance.hold", AbyssItemsConfig.ABUNDANCE_HOLD.get());
        numbers.put("abundance.fallback", AbyssItemsConfig.ABUNDANCE_DURATION.get());
        numbers.put("wayguide.radius", (double) TravailConfig.WAYGUIDE_RADIUS.get());

        Map<String, List<String>> pools = new LinkedHashMap<>();
        pools.put("abyss.fluidBlacklist", List.copyOf(AbyssItemsConfig.BLACKLIST.get()));
        pools.put("bud.blacklist", List.copyOf(FlourishingItemsConfig.BUD_BLACKLIST.get()));
        pools.put("deepValley.tremorBlacklist", List.copyOf(DeepValleyItemsConfig.TREMOR_BLACKLIST.get()));

        return new Snapshot(numbers, pools);
    }

    /** The current snapshot to one player, e.g. one who just logged in. */
    public static void send(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, snapshot());
    }

    /** The current snapshot to every player, e.g. after a config reload. */
    public static void sendAll() {
        PacketDistributor.sendToAllPlayers(snapshot());
    }

    private static double flag(boolean value) {
        return value ? 1.0D : 0.0D;
    }

    private static void lantern(Map<String, Double> numbers, String key, ModConfigSpec.ConfigValue<? extends Number> value) {
        numbers.put("swordLantern." + key, value.get().doubleValue());
    }

    private static void rain(Map<String, Double> numbers, String key, ModConfigSpec.ConfigValue<? extends Number> value) {
        numbers.put("catalogRain." + key, value.get().doubleValue());
    }

    /** CatalogAbyssDetails reads its toggles under the same prefix, as 1 or 0. */
    private static void rain(Map<String, Double> numbers, String key, ModConfigSpec.BooleanValue value) {
        numbers.put("catalogRain." + key, flag(value.get()));
    }

    /**
     * Server -> client packet carrying every synced number and pool. A snapshot always replaces the
     * client's whole copy, so a key absent from it falls back to the local value again.
     */
    public record Snapshot(Map<String, Double> numbers, Map<String, List<String>> pools) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("the_long_travail", "tooltip_config_sync"));

        @Override
        public Type<Snapshot> type() {
            return TYPE;
        }

        public static void encode(Snapshot packet, FriendlyByteBuf buffer) {
            buffer.writeVarInt(packet.numbers().size());
            packet.numbers().forEach((key, value) -> {
                buffer.writeUtf(key);
                buffer.writeDouble(value);
            });
            // Each pool is its key, then its entry count, then the entries.
            buffer.writeVarInt(packet.pools().size());
            packet.pools().forEach((key, entries) -> {
                buffer.writeUtf(key);
                buffer.writeVarInt(entries.size());
                entries.forEach(buffer::writeUtf);
            });
        }

        public static Snapshot decode(FriendlyByteBuf buffer) {
            Map<String, Double> numbers = new LinkedHashMap<>();
            for (int count = buffer.readVarInt(); count > 0; count--) {
                String key = buffer.readUtf();
                numbers.put(key, buffer.readDouble());
            }
            Map<String, List<String>> pools = new LinkedHashMap<>();
            for (int count = buffer.readVarInt(); count > 0; count--) {
                String key = buffer.readUtf();
                List<String> entries = new ArrayList<>();
                for (int entry = buffer.readVarInt(); entry > 0; entry--) entries.add(buffer.readUtf());
                pools.put(key, List.copyOf(entries));
            }
            return new Snapshot(numbers, pools);
        }

        public static void handle(Snapshot packet, IPayloadContext context) {
            // On the main thread, so tooltips and client checks never see a snapshot half applied.
            context.enqueueWork(() -> {
                Map<String, List<String>> copied = new LinkedHashMap<>();
                packet.pools().forEach((key, entries) -> copied.put(key, List.copyOf(entries)));
                syncedNumbers = Map.copyOf(packet.numbers());
                syncedPools = Map.copyOf(copied);
                REVISION.incrementAndGet();
            });
        }
    }

    private TooltipConfigSync() {}
}
