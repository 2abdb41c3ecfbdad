package com.raltetra.compat;

import java.lang.reflect.InvocationTargetException;

/** Runs calls and wraps their failures in {@link InvocationTargetException}. */
public final class DirectCalls {
  private DirectCalls() {}

  @FunctionalInterface
  public interface Call<T> {
    T run() throws Throwable;
  }

  /**
   * Every Throwable, whether checked, runtime, an Error or already reflective, comes back wrapped
   * once in InvocationTargetException.
   */
  public static <T> T call(Call<T> call) throws ReflectiveOperationException {
    try {
      return call.run();
    } catch (Throwable t) {
      throw new InvocationTargetException(t);
    }
  }

  /**
   * Rethrows {@link Exception}s unchanged and wraps any other {@link Throwable}.
   */
  public static <T> T storage(Call<T> call) throws Exception {
    try {
      return call.run();
    } catch (Exception e) {
      throw e;
    } catch (Throwable t) {
      throw new InvocationTargetException(t);
    }
  }
}
