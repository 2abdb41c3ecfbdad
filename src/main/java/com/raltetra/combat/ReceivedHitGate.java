/*
 * Throttles received hits per entity by remembering the game time of the last hit that passed;
 * callers ask acquire before acting, and forget or clear drops remembered times.
 */
package com.raltetra.combat;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Per-entity cooldown for received hits; excluded damage type ids never pass. */
public final class ReceivedHitGate {

    /**
     * Weak keys let an entry vanish once its entity is no longer referenced elsewhere.
     */
    private final Map<LivingEntity, Long> last = new WeakHashMap<>();

    public boolean acquire(LivingEntity entity, DamageSource source,
                           Collection<? extends String> excluded, int ticks) {
        String id = source.typeHolder().unwrapKey().map(k -> k.location().toString()).orElse("");
        if (excluded.contains(id)) return false;
        long now = entity.level().getGameTime();
        Long previous = last.get(entity);
        // A hit passes when no time is stored, when the clock went backwards, or once ticks have
        // elapsed; with ticks 10 and a stored 100, times 100 to 109 are rejected and 110 passes.
        if (previous != null && now >= previous && now - previous < ticks) return false;
        last.put(entity, now);
        return true;
    }

    public void forget(LivingEntity entity) { last.remove(entity); }

    public void clear() { last.clear(); }
}
