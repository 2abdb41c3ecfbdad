package com.raltetra.compat.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.raltetra.abyss.MidnightLafite;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.compat.maidspell.MaidSpellHealth;
import com.raltetra.config.FlourishingItemsConfig;
import com.raltetra.config.RainConfig;
import com.raltetra.farreach.DonQuixoteState;
import com.raltetra.farreach.SunChaser;
import com.raltetra.flourishing.FloralCombat;
import com.raltetra.flourishing.FloralPassives;
import com.raltetra.flourishing.Flower;
import com.raltetra.flourishing.FlowerData;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.attributes.GroundSpeed;
import com.raltetra.underworld.Kagotsurube;
import com.raltetra.valley.Phosphophyllite;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForgeMod;

/** Periodic accessory effects applied to tracked maids. */
final class MaidPeriodicEffects {

    private static final String ID = "TravailMaidIdentity";
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_health");
    private static final ResourceLocation ATTACK = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_attack");
    private static final ResourceLocation SWIM = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_swim");
    private static final ResourceLocation SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_speed");
    private static final ResourceLocation EKI_SPEED = ResourceLocation.fromNamespaceAndPath("the_long_travail", "maid_eki_speed");

    /**
     * The modifier uses ADD_MULTIPLIED_TOTAL, so a value of 0.2 gives +20% of the final value. A
     * value of 0 or less only removes the modifier.
     */
    private static void attribute(EntityMaid m, Holder<Attribute> attribute, ResourceLocation id, double value) {
        AttributeInstance instance = m.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier old = instance.getModifier(id);
        // An unchanged amount returns early, so the per-tick call does not remove and re-add the
        // modifier.
        if (old != null && Double.compare(old.amount(), value) == 0) return;
        if (old != null) instance.removeModifier(id);
        if (value > 0) instance.addTransientModifier(new AttributeModifier(id, value, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        // Whenever a max-health modifier is removed or replaced, current health is clamped to the
        // new maximum.
        if (attribute == Attributes.MAX_HEALTH && old != null) MaidSpellHealth.clampAfterModifierRemoval(m);
    }

    public static void tick(EntityMaid m) {
        // Max health is sampled before Phosphophyllite runs so that a drop it causes can be
        // clamped.
        float phosphophylliteMaxBefore = m.getMaxHealth();
        Phosphophyllite.tick(m);
        if (m.getMaxHealth() < phosphophylliteMaxBefore) MaidSpellHealth.clampAfterModifierRemoval(m);
        MidnightLafite.clear(m);
        MaidRuntimeState.State s = MaidRuntimeState.state(m);
        DonQuixoteState.tick(m);
        ItemStack crown = MaidAccessoryRules.crown(m);
        FloralPassives.tick(m, crown);
        attribute(m, Attributes.MAX_HEALTH, HEALTH, FloralCombat.value(crown, Flower.PEONY));
        attribute(m, Attributes.ATTACK_SPEED, ATTACK, FloralCombat.value(crown, Flower.ORANGE_TULIP));
        attribute(m, NeoForgeMod.SWIM_SPEED, SWIM, FloralCombat.value(crown, Flower.BLUE_ORCHID));
        GroundSpeed.update(m, SPEED, FloralCombat.crownMovementBonus(m, crown));
        GroundSpeed.update(m, EKI_SPEED, MaidAccessoryRules.eki(m) == MaidAccessoryRuntime.Phase.MALICE ? RainConfig.SPEED.get() : 0.0);
        // Without Sword & Lantern the fight memory is dropped. With it, blindness, darkness and
        // nausea are stripped every tick.
        if (!MaidAccessoryRules.has(m, ModRegistry.SWORD_AND_LANTERN)) MaidLanternCombat.forget(m);
        else for (Holder<MobEffect> effect : List.of(MobEffects.BLINDNESS, MobEffects.DARKNESS, MobEffects.CONFUSION)) if (m.hasEffect(effect)) m.removeEffect(effect);
        Kagotsurube.refresh(m);
        // A frozen maid still gets the attribute and effect upkeep above. Her heal counters and
        // ledger cooldowns do not advance.
        if (TimeStopManager.frozen(m)) return;
        SunChaser.maintain(m);
        if (FlowerData.active(crown, Flower.OXEYE_DAISY)) {
            // This counts ticks up to the interval and resets when the flower is inactive, so a
            // heal needs a full uninterrupted interval.
            if (++s.heal >= FlourishingItemsConfig.ticks(FlourishingItemsConfig.extra(Flower.OXEYE_DAISY, "intervalSeconds"))) {
                s.heal = 0;
                if (m.getHealth() < m.getMaxHealth()) m.heal((float) FlourishingItemsConfig.value(Flower.OXEYE_DAISY));
            }
        } else s.heal = 0;
        if (MaidAccessoryRules.tokaido(m)) {
            if (++s.rainHeal >= RainConfig.ticks(RainConfig.HEAL_SECONDS.get())) {
                s.rainHeal = 0;
                if (m.getHealth() < m.getMaxHealth() && RainConfig.HEAL.get() > 0) m.heal(RainConfig.HEAL.get().floatValue());
            }
        } else s.rainHeal = 0;
        CompoundTag persistent = m.getPersistentData();
        // Only maids carrying the identity tag have ledger cooldowns to tick.
        if (!persistent.hasUUID(ID)) return;
        MaidAccessoryLedger cooldownLedger = MaidAccessoryLedger.get(m.getServer());
        CompoundTag data = cooldownLedger.find(persistent.getUUID(ID));
        if (data == null) return;
        boolean dirty = false;
        // StarCooldown pauses while the maid's identity is time-stop locked, but both intervals
        // always count down.
        if (data.getInt("StarCooldown") > 0 && !TimeStopManager.locked(MaidAccess.identity(m))) {
            data.putInt("StarCooldown", data.getInt("StarCooldown") - 1);
            dirty = true;
        }
        if (data.getInt("StarInterval") > 0) {
            data.putInt("StarInterval", data.getInt("StarInterval") - 1);
            dirty = true;
        }
        if (data.getInt("StarReceivedInterval") > 0) {
            data.putInt("StarReceivedInterval", data.getInt("StarReceivedInterval") - 1);
            dirty = true;
        }
        // The ledger is marked dirty only when a value actually changed.
        if (dirty) cooldownLedger.setDirty();
    }

    private MaidPeriodicEffects() {
    }
}
