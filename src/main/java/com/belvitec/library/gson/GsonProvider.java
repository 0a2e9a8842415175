package com.belvitec.library.gson;

import com.google.gson.Gson;

/**
 * 提供一个全局的 Gson 实例
 */
public final class GsonProvider {

  /**
   * One instance, created at class load and shared; Gson can be used from several threads.
   */
  private static Gson gson = new Gson();

  /** 获取全局的 Gson 对象 */
  public static Gson getGson() {
    return gson;
  }
}
