package com.raltetra.combat;

import com.raltetra.compat.maid.MaidAccessories;
import com.raltetra.helper.CombatContext;
import com.raltetra.mixin.DamageReplayStateAccessor;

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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Replays deferred damage after the original hurt call has fully returned. */
@Mod.EventBusSubscriber(modid = "the_long_travail")
public final class DamageReplay {
  public interface Policy {
    /** Checks whether the queued hit may still be delivered. */
    boolean valid(LivingEntity attacker, LivingEntity target);

    /** Called after a confirmed delivery to decide whether another hit is queued. */
    boolean continueChain(LivingEntity attacker, LivingEntity target);
  }

  private record Task(WeakReference<LivingEntity> attacker, WeakReference<LivingEntity> target,
      WeakReference<Entity> direct, Holder<DamageType> type, Vec3 position, float amount,
      ServerLevel level, int readyTick, Policy policy) {}

  /**
   * Enqueue drops new hits silently once a server has this many pending.
   */
  private static final int MAX_PENDING = 4096;
  /**
   * Weak keys let a discarded server's queue be collected; the stop event also removes it
   * explicitly.
   */
  private static final Map<MinecraftServer, ArrayDeque<Task>> QUEUES = new WeakHashMap<>();
  /**
   * Thread-local frame that marks the hurt call currently being replayed; nested replays save and
   * restore the outer frame.
   */
  private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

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
    // Identity comparison: only the exact source built in tick matches, and only once per replay.
    if (frame == null || frame.claimed || frame.target != target || frame.source != source) return null;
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
    // Ignores non-finite or non-positive amounts, client levels, cross-level attackers and dead
    // targets.
    if (amount <= 0.0f || !Float.isFinite(amount) || !(target.m_9236_() instanceof final ServerLevel level)
        || attacker.m_9236_() != level || !target.m_6084_()) return;
    final ArrayDeque<Task> queue = QUEUES.computeIfAbsent(level.m_7654_(), server -> new ArrayDeque<>());
    if (queue.size() >= MAX_PENDING) return;
    // Entities are held weakly so a queued hit never keeps one loaded; the source is copied as
    // parts and rebuilt later.
    queue.addLast(new Task(new WeakReference<>(attacker), new WeakReference<>(target),
        new WeakReference<>(source.m_7640_()), source.m_269150_(), source.m_269181_(), amount,
        level, level.m_7654_().m_129921_() + 1, policy));
  }

  @SubscribeEvent
  public static void stopped(final ServerStoppedEvent event) {
    QUEUES.remove(event.getServer());
  }

  @SubscribeEvent
  public static void tick(final TickEvent.ServerTickEvent event) {
    if (event.phase != TickEvent.Phase.END) return;
    final ArrayDeque<Task> queue = QUEUES.get(event.getServer());
    if (queue == null || queue.isEmpty()) return;
    final Task head = queue.peekFirst();
    // Tasks are appended in tick order, so a head that isn't ready means none behind it are.
    if (head.readyTick > event.getServer().m_129921_()) return;
    // At most one task is delivered per server tick.
    queue.removeFirst();
    final LivingEntity attacker = head.attacker.get();
    final LivingEntity target = head.target.get();
    // The UUID lookup rejects stale references to entities that were replaced in the level.
    if (attacker == null || target == null || attacker.m_213877_() || target.m_213877_() || !attacker.m_6084_()
        || !target.m_6084_() || attacker.m_9236_() != head.level || target.m_9236_() != head.level
        || head.level.m_8791_(attacker.m_20148_()) != attacker || head.level.m_8791_(target.m_20148_()) != target
        || !head.policy.valid(attacker, target)) return;
    if (target instanceof final Player victim
        && !MaidAccessories.canHarm(attacker, victim)) return;
    final DamageSource source = new DamageSource(head.type, head.direct.get(), attacker, head.position);
    final Frame previous = CURRENT.get();
    final Frame frame = new Frame(target, source, head.amount);
    // Invulnerability ticks and last-hurt amount are saved so the replay neither is blocked by nor
    // changes the target's hit cooldown.
    final int invulnerable = target.f_19802_;
    final DamageReplayStateAccessor state = (DamageReplayStateAccessor) target;
    final float lastHurt = state.travail$lastHurt();
    CURRENT.set(frame);
    try {
      target.f_19802_ = 0;
      target.m_6469_(source, head.amount);
    } finally {
      target.f_19802_ = invulnerable;
      state.travail$lastHurt(lastHurt);
      if (previous == null) CURRENT.remove();
      else CURRENT.set(previous);
    }
    // Chains only when the hurt handling confirmed delivery and the policy still allows it; each
    // link is queued one tick later.
    if (frame.confirmed && target.m_6084_() && head.policy.valid(attacker, target)
        && head.policy.continueChain(attacker, target))
      enqueue(attacker, target, source, head.amount, head.policy);
  }

  private DamageReplay() {}
}
