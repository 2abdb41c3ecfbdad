package com.raltetra.common;

import net.minecraft.world.entity.LivingEntity;

/**
 * Healing whose part above the health cap is kept as absorption. While {@link #heal} runs, a heal handler can
 * {@link #claim} the active request for the target and record the cut-off amount in {@link Request#overflow}.
 */
public final class OverflowHealing {

  /** One delivery's pending cut-off overflow; filled in by whoever claims it. */
  public static final class Request {
    /**
     * Matched by identity in claim, so a request applies only to the entity it was made for.
     */
    final LivingEntity target;
    /**
     * Set by the first claim so one delivery's overflow is recorded by one handler only.
     */
    boolean claimed;
    public float overflow;

    Request(LivingEntity target) {
      this.target = target;
    }
  }

  private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

  /**
   * Applies server-side healing to a living target, then adds any recorded overflow to its absorption. Non-finite or
   * non-positive amounts do nothing. The prior request is restored afterwards.
   */
  public static void heal(LivingEntity target, float amount) {
    // Runs on the server only, and only for living targets with a positive finite amount.
    if (target.m_9236_().f_46443_ || !target.m_6084_() || !Float.isFinite(amount) || amount <= 0.0F) {
      return;
    }
    // Saved so nested heal calls made during the heal below get their own request and the outer
    // one is put back afterwards.
    Request previous = CURRENT.get();
    Request request = new Request(target);
    CURRENT.set(request);
    try {
      target.m_5634_(amount);
    } finally {
      // Removed rather than set to null when there was no outer request, so the thread-local holds
      // nothing afterwards.
      if (previous == null) {
        CURRENT.remove();
      } else {
        CURRENT.set(previous);
      }
    }
    // Re-checked because the heal may have killed the target; absorption is added outside the try
    // so the request is already restored.
    if (target.m_6084_() && request.overflow > 0.0F) {
      // Sum taken in double and capped at Float.MAX_VALUE so a large overflow cannot become
      // infinity.
      target.m_7911_(
          (float) Math.min((double) Float.MAX_VALUE, (double) target.m_6103_() + request.overflow));
    }
  }

  /** Returns and consumes the active request for {@code target}, if unclaimed. */
  public static Request claim(LivingEntity target) {
    Request request = CURRENT.get();
    if (request != null && request.target == target && !request.claimed) {
      request.claimed = true;
      return request;
    }
    return null;
  }

  private OverflowHealing() {}
}
