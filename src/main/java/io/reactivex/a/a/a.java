package io.reactivex.a.a;

import io.reactivex.functions.Function;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class a {
  private static volatile Function<Callable<Scheduler>, Scheduler> a_3;
  private static volatile Function<Scheduler, Scheduler> b;


  static Scheduler a(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> callable) {
    // raw handler and Object argument select the generic overload instead of this one
    Scheduler scheduler = (Scheduler) a((Function) handler, (Object) callable);
    if (scheduler == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return scheduler;
  }

  static <T, R> R a(Function<T, R> handler, T value) {
    try {
      return handler.apply(value);
    } catch (Throwable ex) {
      throw io.reactivex.exceptions.Exceptions.propagate(ex);
    }
  }

  /**
   * The null check throws inside the try, so it also passes through Exceptions.propagate.
   */
  static Scheduler b(Callable<Scheduler> callable) {
    try {
      Scheduler result = callable.call();
      if (result == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return result;
    } catch (Throwable ex) {
      throw io.reactivex.exceptions.Exceptions.propagate(ex);
    }
  }


  /**
   * Null throws. With no hook b set, the argument comes back unchanged.
   */
  public
  static Scheduler a(Scheduler scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Scheduler, Scheduler> f = b;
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
  static Scheduler a(Callable<Scheduler> schedulerCallable) {
    if (schedulerCallable == null) {
      throw new NullPointerException("scheduler == null");
    }
    // The hook is read once into a local, so a concurrent change cannot slip between the check and
    // the call.
    Function<Callable<Scheduler>, Scheduler> f = a_3;
    if (f == null) {
      return b(schedulerCallable);
    }
    return a(f, schedulerCallable);
  }
}
