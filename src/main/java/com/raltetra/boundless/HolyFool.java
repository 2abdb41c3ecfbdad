/*
 * Lets a player wearing the Holy Fool head accessory cast a timed effect. A cooldown deadline kept
 * in player data guards the cast and is copied across clones.
 */
package com.raltetra.boundless;

import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.network.TravailNetwork;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.EffectInsertion;
import com.raltetra.runtime.player.PlayerCooldowns;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class HolyFool
{
    private static final String UNTIL = "the_long_travail:holy_fool_until";

    public static boolean equipped(Player p)
    {
        return AccessoryEquipRules.hasEquipped(p, "head", ModRegistry.HOLY_FOOL);
    }

    public static void cast(ServerPlayer p)
    {
        // Dead, spectating, unequipped or time-frozen players get neither a cast nor a cooldown
        // message.
        if (!p.isAlive() || p.isSpectator() || !equipped(p) || TimeStopManager.frozen(p)) return;
        // Time is read from the overworld so the deadline counts the same way in every dimension.
        long now = p.server.overworld().getGameTime();
        long remaining = PlayerCooldowns.remainingUntil(p, UNTIL, now);
        if (remaining > 0)
        {
            // Remaining ticks are capped at Integer.MAX_VALUE before the narrowing cast, so a very
            // distant deadline cannot wrap to a negative int.
            TravailNetwork.sendWhisperCooldown(p, (int) Math.min(Integer.MAX_VALUE, remaining));
            return;
        }
        int duration = ThemeItemConfig.ticks("holy_fool.durationSeconds");
        // The cooldown only starts when the effect could actually be applied.
        if (duration > 0 && EffectInsertion.addOrGet(p, new MobEffectInstance(ModRegistry.AMONG_ALL_THINGS, duration), null) == null)
        {
            return;
        }
        // The deadline starts from the same now used for the check, with the cooldown length
        // converted to ticks by the config.
        PlayerCooldowns.startDeadline(p, UNTIL, now, ThemeItemConfig.ticks("holy_fool.cooldownSeconds"));
        p.displayClientMessage(Component.translatable("message.the_long_travail.holy_fool.success"), true);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e)
    {
        // Carries the cooldown deadline over to the new player entity.
        PlayerCooldowns.copyDeadlineIfPresent(e.getOriginal(), e.getEntity(), UNTIL);
    }

    private HolyFool() {}
}
