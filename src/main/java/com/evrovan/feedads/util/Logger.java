package com.evrovan.feedads.util;

import android.util.Log;

public class Logger {

  private static final String TAG = "FeedAds";

  public static void log(String msg) {
    Log.d(TAG, String.valueOf(msg));
  }

  public static void log(Throwable e) {
    Log.d(TAG, String.valueOf(e), e);
  }

  public static void logObject(Object obj) {
    Log.d(TAG, String.valueOf(obj));
  }

  public static void error(String msg) {
    Log.e(TAG, String.valueOf(msg));
  }
}
