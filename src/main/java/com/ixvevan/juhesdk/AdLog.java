package com.ixvevan.juhesdk;

import android.util.Log;

import com.ixvevan.adsdk.utils.Logger;

/**
 * 聚合SDK的日志: 聚点广告SDK的 Logger, 另有详细级别
 */
public class AdLog extends Logger {

    public static void logVerbose(String message) {
        Log.v("AdLog", message);
    }
}
