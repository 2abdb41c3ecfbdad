package com.raltetra.common;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-entity cooldown for received hits, measured in game ticks.
 */
public final class ReceivedHitGate {

  /**
   * Weak keys let unloaded or removed entities drop out without a forget call.
   */
  private final Map<LivingEntity, Long> last = new WeakHashMap<>();

  /**
   * Whether {@code entity} may be handled for this hit now. Damage types listed in {@code excluded} never pass;
   * a passing hit starts a cooldown of {@code ticks} game ticks for that entity.
   */
  public boolean acquire(LivingEntity entity, DamageSource source, Collection<? extends String> excluded,
      int ticks) {
    // Damage types with no registry key map to the empty id and are judged against the excluded
    // set like any other.
    String id = source.m_269150_().m_203543_().map(key -> key.m_135782_().toString()).orElse("");
    if (excluded.contains(id)) {
      return false;
    }
    long now = entity.m_9236_().m_46467_();
    Long previous = last.get(entity);
    // A time earlier than the stored one, as after a world time reset, is not treated as cooldown
    // and the hit passes.
    if (previous != null && now >= previous && now - previous < ticks) {
      // With ticks of 10, a hit at 100 blocks hits up to 109 and passes again at 110; ticks of
      // zero or less never block.
      return false;
    }
    // Only passing hits restart the cooldown, so blocked hits do not extend it.
    last.put(entity, now);
    return true;
  }

  public void forget(LivingEntity entity) {
    last.remove(entity);
  }

  public void clear() {
    last.clear();
  }
}
