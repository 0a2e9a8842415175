package io.reactivex.a.a;

import io.reactivex.d.g;
import io.reactivex.n;

import java.util.concurrent.Callable;

public final class a {
  private static volatile g<Callable<n>, n> a_3;
  private static volatile g<n, n> b;


  static n a(g<Callable<n>, n> handler, Callable<n> callable) {
    // raw handler and Object argument select the generic overload instead of this one
    n scheduler = (n) a((g) handler, (Object) callable);
    if (scheduler == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return scheduler;
  }

  static <T, R> R a(g<T, R> handler, T value) {
    try {
      return handler.apply(value);
    } catch (Throwable ex) {
      throw io.reactivex.exceptions.a.a(ex);
    }
  }

  /**
   * The null check throws inside the try, so it also passes through io.reactivex.exceptions.a.a.
   */
  static n b(Callable<n> callable) {
    try {
      n result = callable.call();
      if (result == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return result;
    } catch (Throwable ex) {
      throw io.reactivex.exceptions.a.a(ex);
    }
  }


  /**
   * Null throws. With no hook b set, the argument comes back unchanged.
   */
  public
  static n a(n scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    g<n, n> f = b;
    if (f == null) {
      return scheduler;
    }
    return a(f, scheduler);
  }

  /**
   * Null throws. With no hook, the callable's result is used directly. Otherwise the hook receives
   * the callable, and a null result throws.
   */
  public
  static n a(Callable<n> schedulerCallable) {
    if (schedulerCallable == null) {
      throw new NullPointerException("scheduler == null");
    }
    // The hook is read once into a local, so a concurrent change cannot slip between the check and
    // the call.
    g<Callable<n>, n> f = a_3;
    if (f == null) {
      return b(schedulerCallable);
    }
    return a(f, schedulerCallable);
  }
}
