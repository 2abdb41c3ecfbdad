/*
 * Defers a hit to a later server tick and replays it through the target's normal hurt call, so the
 * replay runs only after the original call has returned. enqueue copies the hit into a per-server
 * FIFO that holds the entities by weak reference. tick delivers at most one ready task per server
 * tick, rebuilding a fresh DamageSource and publishing a Frame in a thread-local so that claim can
 * match that exact source inside the nested hurt call. After a confirmed delivery the policy may
 * requeue the same hit, which forms a chain of one hit per tick.
 */
package com.raltetra.combat;

import com.raltetra.integration.MaidIntegration;
import com.raltetra.mixin.combat.DamageReplayStateAccessor;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Replays deferred damage after the original hurt call has fully returned. */
@EventBusSubscriber(modid = "the_long_travail")
public final class DamageReplay {
  public interface Policy {
    /** Checks whether the queued hit may still be delivered. */
    boolean valid(LivingEntity attacker, LivingEntity target);

    /** Called after a confirmed delivery to decide whether another hit is queued. */
    boolean continueChain(LivingEntity attacker, LivingEntity target);
  }

  /**
   * Stores the hit as parts rather than as a DamageSource, so the source can be rebuilt at
   * delivery time with the attacker as the causing entity; a cleared reference makes tick drop the
   * task.
   */
  private record Task(WeakReference<LivingEntity> attacker, WeakReference<LivingEntity> target,
      WeakReference<Entity> direct, Holder<DamageType> type, Vec3 position, float amount,
      ServerLevel level, int readyTick, Policy policy) {}

  /**
   * Per-server cap: once 4096 hits are pending, enqueue silently drops new ones.
   */
  private static final int MAX_PENDING = 4096;
  private static final Map<MinecraftServer, ArrayDeque<Task>> QUEUES = new WeakHashMap<>();
  /**
   * Frame of the replay now running on this thread; tick saves and restores any earlier value so
   * that nested replays unwind correctly.
   */
  private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

  /**
   * tick reads confirmed after hurt returns to decide whether to chain; nothing in this class sets
   * it.
   */
  public static final class Frame {
    public final LivingEntity target;
    public final DamageSource source;
    public final float amount;
    private boolean claimed;
    public boolean confirmed;

    Frame(final LivingEntity target, final DamageSource source, final float amount) {
      this.target = target;
      this.source = source;
      this.amount = amount;
    }
  }

  /** Hands the current replay frame to the first call with the same target and source instance. */
  public static Frame claim(final LivingEntity target, final DamageSource source) {
    final Frame frame = CURRENT.get();
    // Identity comparison: only the exact source built in tick matches, also once a relic converted
    // it, and only once per replay.
    if (frame == null || frame.claimed || frame.target != target
        || DamageIdentity.original(source) != frame.source) return null;
    // Once claimed, a second matching call during the same replay, such as a recursive hurt on the
    // same target, gets null.
    frame.claimed = true;
    return frame;
  }

  /** True while the given hit runs inside a replay combat context. */
  public static boolean active(final LivingEntity target, final DamageSource source) {
    final CombatContext context = CombatContext.current(target, source);
    return context != null && context.isReplay();
  }

  /** Copies the hit and queues it for delivery on the next server tick. */
  public static void enqueue(final LivingEntity attacker, final LivingEntity target, final DamageSource source,
      final float amount, final Policy policy) {
    // Rejects non-positive, NaN and infinite amounts, client levels, attackers in another level
    // and dead targets; for example, an amount of 0 or Float.NaN returns without queuing.
    if (amount <= 0.0f || !Float.isFinite(amount) || !(target.level() instanceof final ServerLevel level)
        || attacker.level() != level || !target.isAlive()) return;
    final ArrayDeque<Task> queue = QUEUES.computeIfAbsent(level.getServer(), server -> new ArrayDeque<>());
    if (queue.size() >= MAX_PENDING) return;
    // readyTick is one past the current tick count, so a hit queued at count 100 is due once the
    // counter reaches 101.
    queue.addLast(new Task(new WeakReference<>(attacker), new WeakReference<>(target),
        new WeakReference<>(source.getDirectEntity()), source.typeHolder(), source.sourcePositionRaw(), amount,
        level, level.getServer().getTickCount() + 1, policy));
  }

  @SubscribeEvent
  public static void stopped(final ServerStoppedEvent event) {
    QUEUES.remove(event.getServer());
  }

  /** Drops the attacker's queued hits under this policy, e.g. once the item that queued them is taken off. */
  public static void cancel(final LivingEntity attacker, final Policy policy) {
    // Matches policy and attacker by identity; tasks whose attacker reference is already cleared
    // never match and are left for tick to discard.
    QUEUES.values().forEach(queue -> queue.removeIf(task -> task.policy == policy && task.attacker.get() == attacker));
  }

  @SubscribeEvent
  public static void tick(final ServerTickEvent.Post event) {
    final ArrayDeque<Task> queue = QUEUES.get(event.getServer());
    if (queue == null || queue.isEmpty()) return;
    final Task head = queue.peekFirst();
    // Only the head is checked, so when several tasks are due each waits its own tick in order.
    if (head.readyTick > event.getServer().getTickCount()) return;
    // Removed before validation, so a stale task is dropped rather than retried.
    queue.removeFirst();
    final LivingEntity attacker = head.attacker.get();
    final LivingEntity target = head.target.get();
    // Looking both UUIDs up again confirms that these exact instances are still the ones
    // registered in the level.
    if (attacker == null || target == null || attacker.isRemoved() || target.isRemoved() || !attacker.isAlive()
        || !target.isAlive() || attacker.level() != head.level || target.level() != head.level
        || head.level.getEntity(attacker.getUUID()) != attacker || head.level.getEntity(target.getUUID()) != target
        || !head.policy.valid(attacker, target)) return;
    if (target instanceof final Player victim
        && !MaidIntegration.canHarm(attacker, victim)) return;
    // The direct entity may now be null if its reference was cleared.
    final DamageSource source = new DamageSource(head.type, head.direct.get(), attacker, head.position);
    final Frame previous = CURRENT.get();
    final Frame frame = new Frame(target, source, head.amount);
    // Saves the hurt cooldown and last-hurt state so the replay can bypass the cooldown without
    // changing what the next ordinary hit sees.
    final int invulnerable = target.invulnerableTime;
    final DamageReplayStateAccessor state = (DamageReplayStateAccessor) target;
    final float lastHurt = state.travail$lastHurt();
    CURRENT.set(frame);
    try {
      // With invulnerableTime at zero the hit lands even if the target was hurt moments before.
      target.invulnerableTime = 0;
      target.hurt(source, head.amount);
    } finally {
      target.invulnerableTime = invulnerable;
      state.travail$lastHurt(lastHurt);
      if (previous == null) CURRENT.remove();
      else CURRENT.set(previous);
    }
    // The requeue goes through enqueue, so all of its checks and the cap apply again and the next
    // link is due one tick later.
    if (frame.confirmed && target.isAlive() && head.policy.valid(attacker, target)
        && head.policy.continueChain(attacker, target))
      enqueue(attacker, target, source, head.amount, head.policy);
  }

  private DamageReplay() {}
}
