/*
 * Strikes back at the attacker of a defended hit with a thorns-typed damage source whose private
 * subclass marks it as Insight. A thread-local flag is set around the counter-hit. Any damage
 * dealt on that thread while the flag is set counts as retaliation and cannot start another
 * counter-hit. isRetaliation lets other code test for this, along with the retaliation tag, thorns
 * damage and FloralCombat.rose sources.
 */
package com.raltetra.combat;

import com.raltetra.integration.MaidIntegration;
import com.raltetra.flourishing.FloralCombat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Deals Insight damage back to the attacker of a defended hit. */
public final class InsightRetaliation {
  /** Damage types treated as retaliation, which never trigger Insight again. */
  public static final TagKey<DamageType> RETALIATION =
      TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(
          "the_long_travail", "retaliation"));
  /**
   * True only while hit is inside attacker.hurt on this thread; remove in the finally block resets
   * it even if hurt throws.
   */
  private static final ThreadLocal<Boolean> CHAIN = ThreadLocal.withInitial(() -> false);

  /**
   * Exists so that isInsight can recognize these sources with instanceof; the damage type is
   * vanilla thorns and the defender is the causing entity.
   */
  private static final class Source extends DamageSource {
    Source(final LivingEntity defender) {
      super(defender.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
          .getHolderOrThrow(DamageTypes.THORNS), defender);
    }
  }

  public static boolean isInsight(final DamageSource source) { return source instanceof Source; }

  public static boolean isRetaliation(final DamageSource source) {
    return CHAIN.get() || source.is(RETALIATION) || isInsight(source)
        || source.is(DamageTypes.THORNS) || FloralCombat.rose(source);
  }

  /** Strikes the attacker back unless this thread is already dealing retaliation. */
  public static void hit(final LivingEntity defender, final Entity attacker, final double positive) {
    // Rejects non-positive, NaN and infinite amounts, self-hits and any call made while a
    // retaliation is already running on this thread.
    if (positive <= 0.0 || !Double.isFinite(positive) || attacker == null || attacker == defender
        || !defender.isAlive() || CHAIN.get()) return;
    if (defender.isRemoved() || attacker.isRemoved() || !attacker.isAlive()
        || attacker.level() != defender.level() || defender.level().isClientSide) return;
    // A player attacker is hit back by a server player or maid defender only when canHarm allows
    // it.
    if (attacker instanceof final Player retaliator
        && ((defender instanceof ServerPlayer || MaidIntegration.isMaid(defender))
        && !MaidIntegration.canHarm(defender, retaliator))) return;
    CHAIN.set(true);
    try {
      // Clamps to float range, so a double such as 1e300 becomes Float.MAX_VALUE rather than
      // infinity.
      final float value = (float) Math.min(Float.MAX_VALUE, positive);
      attacker.hurt(new Source(defender), value);
    } finally { CHAIN.remove(); }
  }

  private InsightRetaliation() {}
}
