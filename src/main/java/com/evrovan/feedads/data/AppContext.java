package com.evrovan.feedads.data;

import android.content.Context;

/**
 * SDK 持有的应用 Context, 由 AdClient.newClient 设置
 */
public class AppContext {

  private static Context context;

  public static void init(Context context) {
    AppContext.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
