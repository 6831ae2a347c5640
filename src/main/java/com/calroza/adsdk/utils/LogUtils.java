package com.calroza.adsdk.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "CALROZA";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
