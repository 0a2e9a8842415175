package io.reactivex.a.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.n;

import java.util.concurrent.Callable;

public final class a {
  /**
   * The holder a_2 delays building the main-Looper Handler until call() first reads it.
   */
  private static final n a_3 =
          io.reactivex.a.a.a.a(new Callable<n>() {
    @Override
    public n call() {
      return a_2.a;
    }
  });

  public static n a() {
    return io.reactivex.a.a.a.a(a_3);
  }

  private static final class a_2 {
    static final n a = new b(new Handler(Looper.getMainLooper()));
  }
}
