package io.reactivex.a.b;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

public final class a {
  /**
   * The holder a_2 delays building the main-Looper Handler until call() first reads it.
   */
  private static final Scheduler a_3 =
          io.reactivex.a.a.a.a(new Callable<Scheduler>() {
    @Override
    public Scheduler call() {
      return a_2.a;
    }
  });

  public static Scheduler a() {
    return io.reactivex.a.a.a.a(a_3);
  }

  private static final class a_2 {
    static final Scheduler a = AndroidSchedulers.from(Looper.getMainLooper());
  }
}
