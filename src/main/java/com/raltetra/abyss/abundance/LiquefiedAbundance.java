/*
 * Runs use of the liquefied abundance item on the server. begin stores a Session holding the held
 * stack, the hand, the player's current mode and the required hold time, and complete consumes
 * that session when use ends. Releasing after at most TAP_TICKS cycles the stored mode among
 * drink, splash and lingering and syncs it. A completed hold samples AbundanceEffectPool and
 * yields a potion of the mode's kind. Tick, logout and dimension events cancel sessions that no
 * longer match; server start rebuilds the pool and server stop clears it.
 */
package com.raltetra.abyss.abundance;

import com.raltetra.common.ItemCustomData;
import com.raltetra.common.ItemDelivery;
import com.raltetra.common.RuntimeFailures;
import com.raltetra.config.AbyssItemsConfig;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.network.TravailNetwork;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.util.thread.EffectiveSide;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class LiquefiedAbundance {
    public static final int TAP_TICKS = 5;
    public static final String MODE_KEY = "the_long_travail:abundance_mode";
    /**
     * A missing key reads as 0, and any stored value outside 0..2 also falls back to 0.
     */
    public static int mode(Player player) { int stored = player.getPersistentData().getInt(MODE_KEY); return stored >= 0 && stored < 3 ? stored : 0; }
    public static Component modeName(int mode) { return Component.translatable("tooltip.the_long_travail.abundance.mode." + mode); }
    /**
     * Only server players are synced; on a client this does nothing.
     */
    public static void sync(Player player) { if (player instanceof ServerPlayer server) TravailNetwork.syncAbundance(server, mode(player)); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event.getEntity()); }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { sync(event.getEntity()); }
    @SubscribeEvent public static void clonePlayer(PlayerEvent.Clone event) {
        // Copies the mode onto the new player entity so it is kept across the clone.
        event.getEntity().getPersistentData().putInt(MODE_KEY, mode(event.getOriginal()));
    }

    private record Session(ItemStack stack, InteractionHand hand, int mode, int duration) {}
    /**
     * Keyed by object identity and filled only on the server side of begin.
     */
    private static final Map<Player, Session> sessions = new IdentityHashMap<>();
    /**
     * Runs in place of session creation when begin is called on the client; it does nothing until
     * replaced.
     */
    public static Consumer<Player> clientBegin = player -> {};
    /**
     * Custom-data flag set to 1 on produced potions; cloudEffect looks for it.
     */
    private static final String MARKER = "the_long_travail:liquefied_abundance";

    /**
     * On the client the server-synced hold value overrides the local config. The result is at
     * least 10 ticks; for example, 0.2 seconds gives 4 ticks, raised to 10.
     */
    public static int useTicks() {
        double hold = AbyssItemsConfig.ABUNDANCE_HOLD.get();
        if (EffectiveSide.get().isClient()) hold = TooltipConfigSync.decimal("abundance.hold", hold);
        return Math.max(10, AbundanceEffectPool.ticks(hold));
    }

    public static void begin(Player player, InteractionHand hand) {
        // The mode is captured when use begins, so a later change does not affect this hold.
        if (player.level().isClientSide) clientBegin.accept(player); else sessions.put(player, new Session(player.getItemInHand(hand), hand, mode(player), useTicks()));
        player.startUsingItem(hand);
    }

    public static void cancel(Player player) {
        Session session = sessions.remove(player);
        // Use is stopped only if the player is still using the session's exact stack, so unrelated
        // item use is left alone.
        if (session != null && player.getUseItem() == session.stack()) player.stopUsingItem();
    }

    public static void reload() {
        // Stops every active hold before the pool is rebuilt.
        for (Player player : List.copyOf(sessions.keySet())) player.stopUsingItem();
        sessions.clear();
        AbundanceEffectPool.reload();
    }

    /**
     * Returns the stack to leave in hand. Removing the session first means each hold resolves at
     * most once.
     */
    public static ItemStack complete(Player player, ItemStack stack, boolean completed, int remaining) {
        if (player.level().isClientSide) return stack;
        Session session = sessions.remove(player);
        // Requires the same stack object, still in the session's hand, non-empty, and a living
        // player; otherwise nothing changes.
        if (session == null || session.stack() != stack || !player.isAlive()
                || player.getItemInHand(session.hand()) != stack || stack.isEmpty()) return stack;
        if (!completed && remaining > 0) {
            // Example: with duration 40, remaining 37 means 3 ticks held, which cycles the mode;
            // remaining 30 means 10 held, which does nothing. The next mode is based on the mode
            // captured at begin.
            int held = Math.max(0, session.duration() - remaining);
            if (held <= TAP_TICKS) {
                player.getPersistentData().putInt(MODE_KEY, (session.mode() + 1) % 3);
                sync(player);
            }
            return stack;
        }
        MobEffectInstance sampled = null;
        ItemStack output;
        try {
            sampled = AbundanceEffectPool.sample(player.getRandom());
            // For an empty pool, the message key comes from emptyMessage and the stack is left
            // untouched.
            if (sampled == null) { player.displayClientMessage(Component.translatable(AbundanceEffectPool.emptyMessage()), true); return stack; }
            var item = session.mode() == 1 ? Items.SPLASH_POTION : session.mode() == 2 ? Items.LINGERING_POTION : Items.POTION;
            output = potion(item, sampled);
        } catch (RuntimeException error) {
            RuntimeFailures.report("abundance potion preparation effect=" + (sampled == null ? "unknown" : BuiltInRegistries.MOB_EFFECT.getKey(sampled.getEffect().value())), error);
            player.displayClientMessage(Component.translatable("message.the_long_travail.abundance.failed"), true);
            return stack;
        }
        ItemStack result;
        // In creative mode the potion is given and the held stack kept; otherwise the vanilla
        // filled-result helper exchanges one used item for the potion.
        if (player.getAbilities().instabuild) {
            ItemDelivery.give(player, output);
            result = stack;
        } else result = ItemUtils.createFilledResult(stack, player, output, false);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 0.5F, 1.2F);
        return result;
    }

    /**
     * The contents carry only the sampled effect, added to empty potion contents, plus the marker
     * and a non-italic name keyed by form that includes the effect's display name.
     */
    public static ItemStack potion(Item item, MobEffectInstance effect) {
        ItemStack output = new ItemStack(item);
        output.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY.withEffectAdded(effect));
        ItemCustomData.update(output, tag -> tag.putInt(LiquefiedAbundance.MARKER, 1));
        String form = item == Items.LINGERING_POTION ? "lingering" : item == Items.SPLASH_POTION ? "splash" : "drink";
        output.set(DataComponents.CUSTOM_NAME, Component.translatable("item.the_long_travail.abundance." + form, effect.getEffect().value().getDisplayName())
                .withStyle(style -> style.withItalic(false)));
        return output;
    }

    /**
     * Marked lingering potions give a non-instant effect a quarter of its duration in the cloud,
     * with a minimum of 1, and keep infinite durations: 3600 becomes 900, 3 becomes 1. Any other
     * stack returns the effect unchanged.
     */
    public static MobEffectInstance cloudEffect(ItemStack stack, MobEffectInstance effect) {
        if (!stack.is(Items.LINGERING_POTION) || !stack.has(DataComponents.CUSTOM_DATA)
                || ItemCustomData.read(stack).getInt(LiquefiedAbundance.MARKER) != 1
                || effect.getEffect().value().isInstantenous()) return effect;
        int duration = effect.isInfiniteDuration() ? -1 : Math.max(1, effect.getDuration() / 4);
        return new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon());
    }

    @SubscribeEvent public static void started(ServerStartedEvent event) { reload(); }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { sessions.clear(); AbundanceEffectPool.clear(); }
    @SubscribeEvent public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity().level().isClientSide) return;
        Session session = sessions.get(event.getEntity());
        // Cancels when the player has died, stopped using the item, or no longer holds the
        // session's stack in that hand.
        if (session != null && (!event.getEntity().isAlive() || !event.getEntity().isUsingItem()
                || event.getEntity().getItemInHand(session.hand()) != session.stack())) cancel(event.getEntity());
    }
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { cancel(event.getEntity()); }
    /**
     * After a dimension change the mode is also sent to the client again.
     */
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { cancel(event.getEntity()); sync(event.getEntity()); }

    private LiquefiedAbundance() {}
}
