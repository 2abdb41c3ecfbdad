/*
 * Runs the "sea in a bottle" accessory for players and, through `MaidIntegration`, for other
 * living entities. In the WITNESS phase it adds a magic-damage bonus. In MALICE it adds a healing
 * bonus and reflects newly raised harmful effects back onto whoever caused them. A tick handler
 * keeps the wearer's extra accessory slots in line with whether the item is worn. `listens` is the
 * check callers can make before an effect is applied, and `reapply` repeats it after application.
 * The `APPLYING` flag stops a reflected effect from being reflected again.
 */
package com.raltetra.abyss;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.combat.DamageClassTags;
import com.raltetra.combat.EffectCombatRules;
import com.raltetra.config.ThemeItemConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.EffectInsertion;
import com.raltetra.runtime.effects.InsertedEffectSync;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class SeaBottle {

    /**
     * Identifier under which this item's extra slots are synced through `TravailCurios`.
     */
    public static final ResourceLocation SLOTS =
            ResourceLocation.fromNamespaceAndPath(
                    "the_long_travail",
                    "sea_bottle_extra_slots");

    // Guards against re-entering while an effect is being reflected back to its source
    private static final ThreadLocal<Boolean>
            APPLYING =
            ThreadLocal.withInitial(() -> false);

    /**
     * Players pass if the item is equipped in any slot, and other entities are judged by
     * `MaidIntegration`. No alive or spectator check is made here.
     */
    public static boolean equipped(
            LivingEntity entity) {
        return entity instanceof Player player
                ? AccessoryEquipRules.hasEquipped(
                        player,
                        ModRegistry.SEA_IN_A_BOTTLE)
                : MaidIntegration.equipped(
                        entity,
                        ModRegistry.SEA_IN_A_BOTTLE);
    }

    /**
     * A `witness` of true compares the ABYSS state to WITNESS, and false compares it to MALICE.
     */
    private static boolean phase(
            LivingEntity entity,
            boolean witness) {
        var state = entity instanceof Player player
                ? TravailStateApi.state(
                        player,
                        TravailAspect.ABYSS)
                : MaidIntegration.phase(
                        entity,
                        TravailAspect.ABYSS);
        return state == (witness
                ? TravailStateApi.AspectState
                        .WITNESS
                : TravailStateApi.AspectState
                        .MALICE);
    }

    public static double bonus(
            DamageSource source) {
        // Only damage tagged as magic can gain the bonus. The actor may be null, in which case the
        // bonus is 0.
        if (!source.is(DamageClassTags.MAGIC)) {
            return 0.0;
        }
        LivingEntity actor =
                EffectCombatRules.actor(source);
        return actor != null
                && equipped(actor)
                && phase(actor, true)
                ? ThemeItemConfig.get(
                        "sea_in_a_bottle"
                                + ".magicBonus")
                : 0.0;
    }

    public static double healingBonus(
            LivingEntity entity) {
        // The healing bonus needs the item worn in the MALICE phase.
        return equipped(entity)
                && phase(entity, false)
                ? ThemeItemConfig.get(
                        "sea_in_a_bottle"
                                + ".healingBonus")
                : 0.0;
    }

    @SubscribeEvent
    public static void tick(
            PlayerTickEvent.Post event) {
        if (event.getEntity()
                instanceof ServerPlayer player) {
            // The configured slot count is truncated to an int. Unequipping sends 0, so the extra
            // slots are synced back down.
            TravailCurios.syncExtraSlots(
                    player,
                    equipped(player)
                            ? (int) ThemeItemConfig.get(
                                    "sea_in_a_bottle"
                                            + ".extraSlots")
                            : 0,
                    SLOTS);
        }
    }

    public static boolean listens(
            LivingEntity recipient,
            MobEffectInstance incoming) {
        // This repeats `reapply`'s gates except for the acceptance and amplifier checks, so it can
        // be asked before the effect lands. Instant harmful effects are excluded.
        return !APPLYING.get()
                && incoming.getEffect().value()
                        .getCategory()
                        == MobEffectCategory.HARMFUL
                && !incoming.getEffect().value()
                        .isInstantenous()
                && !recipient.level().isClientSide
                && equipped(recipient)
                && phase(recipient, false);
    }

    // Copies a newly raised harmful effect back onto the living entity that caused it
    public static void reapply(
            LivingEntity recipient,
            MobEffectInstance incoming,
            Entity source,
            int oldLevel,
            boolean accepted) {
        // Only an accepted, non-instant harmful effect whose amplifier rose above `oldLevel` is
        // reflected. For example, `oldLevel` 1 with an incoming amplifier of 1 is skipped, but an
        // incoming amplifier of 2 passes.
        if (!accepted
                || APPLYING.get()
                || recipient.level().isClientSide
                || !equipped(recipient)
                || !phase(recipient, false)
                || incoming.getEffect().value()
                        .getCategory()
                        != MobEffectCategory.HARMFUL
                || incoming.getEffect().value()
                        .isInstantenous()
                || incoming.getAmplifier()
                        <= oldLevel) {
            return;
        }
        // Projectiles hand the reflection to their owner. A missing owner then fails the
        // `LivingEntity` test below.
        if (source instanceof Projectile projectile) {
            source = projectile.getOwner();
        }
        // Self-inflicted effects and dead actors are not reflected.
        if (!(source instanceof LivingEntity actor)
                || actor == recipient
                || !actor.isAlive()) {
            return;
        }
        // Reflects only if the recipient now holds the effect at the incoming amplifier. If the
        // effect is absent or its amplifier differs, for example because another handler changed
        // it, nothing is sent.
        var actual = recipient.getEffect(
                incoming.getEffect());
        if (actual == null
                || actual.getAmplifier()
                        != incoming.getAmplifier()) {
            return;
        }
        // The flag is set before insertion so any effect raised during it is ignored. `remove()`
        // in `finally` resets it to the initial false even when insertion throws.
        APPLYING.set(true);
        try {
            // A fresh instance with the fields of the effect as the recipient holds it (after its
            // preparation), so the actor never shares the recipient's instance.
            MobEffectInstance copy =
                    new MobEffectInstance(
                            actual.getEffect(),
                            actual.getDuration(),
                            actual.getAmplifier(),
                            actual.isAmbient(),
                            actual.isVisible(),
                            actual.showIcon());
            // The recipient is passed along with the copy. The callback then synchronizes whatever
            // instance was inserted on the actor.
            EffectInsertion.addOrGet(
                    actor,
                    copy,
                    recipient,
                    inserted -> InsertedEffectSync
                            .synchronize(
                                    actor,
                                    inserted));
        } finally {
            APPLYING.remove();
        }
    }

    private SeaBottle() {}
}
