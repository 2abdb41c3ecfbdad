/*
 * Finds which underworld relic a player can use and derives combat effects from it. equipped
 * returns the Thousand Years ring from a ring curio slot, or a carried Book of Dead, skipping
 * stacks the ledger marks consumed. seesUndead and seesTargetAsUndead let a ring wearer with an
 * Underworld witness on the travail curio treat any target as undead. bonus instead applies when
 * the ring is worn without that witness, scaling damage by the target's Wither level.
 */
package com.raltetra.underworld;

import com.raltetra.TravailAspect;
import com.raltetra.api.CarryingApi;
import com.raltetra.common.ItemCustomData;
import com.raltetra.config.UnderworldItemsConfig;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.journey.LongTravailData;
import com.raltetra.registry.ModRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class UnderworldItems {
    public static ItemStack equipped(Player p, boolean ring) {
        var item = ring ? ModRegistry.THOUSAND_YEARS : ModRegistry.BOOK_OF_DEAD;
        // Without a bound registry entry or a travail curio stack, neither relic is considered
        // equipped.
        if (!item.isBound() || TravailCurios.stack(p).isEmpty()) return ItemStack.EMPTY;
        // The book is only searched in a server player's carried items, so client-side players
        // always get EMPTY.
        if (!ring) return p instanceof ServerPlayer sp ? CarryingApi.findStack(sp, (Item) ModRegistry.BOOK_OF_DEAD.get(), s -> !consumed(p, s)) : ItemStack.EMPTY;
        // The ring counts only from a functional curio whose slot matches "ring", and only if that
        // stack is not consumed.
        return CurioLookup.findFunctional(p, (Item) ModRegistry.THOUSAND_YEARS.get(), r -> AccessoryEquipRules.matchesSlot(r.slotContext(), "ring") && !consumed(p, r.stack())).map(r -> r.stack()).orElse(ItemStack.EMPTY);
    }

    public static boolean consumed(Player p, ItemStack s) {
        // A stack is consumed only if it carries a TravailBookId UUID and the server's ledger
        // lists it. On the client this is always false.
        return s.has(DataComponents.CUSTOM_DATA) && ItemCustomData.read(s).hasUUID("TravailBookId") && p instanceof ServerPlayer sp && UnderworldLedger.get(sp.server).consumed(s);
    }

    public static boolean seesUndead(LivingEntity attacker) {
        return MaidIntegration.seesUndead(attacker) || attacker instanceof Player p && !equipped(p, true).isEmpty() && LongTravailData.hasWitness(TravailCurios.stack(p), TravailAspect.UNDERWORLD);
    }

    public static boolean seesTargetAsUndead(LivingEntity attacker, LivingEntity target) {
        // Undead-tagged targets always qualify. Any other target qualifies only if the attacker
        // sees undead and is not attacking itself.
        return target.getType().is(EntityTypeTags.UNDEAD) || attacker != target && seesUndead(attacker);
    }

    public static double bonus(LivingEntity target, DamageSource source) {
        if (!(source.getEntity() instanceof ServerPlayer p) || equipped(p, true).isEmpty() || LongTravailData.hasWitness(TravailCurios.stack(p), TravailAspect.UNDERWORLD)) return 0;
        MobEffectInstance e = target.getEffect(MobEffects.WITHER);
        // Wither II has amplifier 1, so the bonus is (1 + 1) × WITHER_BONUS. With a configured 0.5
        // that gives 1.0.
        return e == null ? 0 : (e.getAmplifier() + 1.0) * UnderworldItemsConfig.WITHER_BONUS.get();
    }

    private UnderworldItems() {}
}
