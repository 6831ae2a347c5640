/*
 * Logging helpers that write at info level, either with an explicit tag or with the calling
 * class's name as the tag.
 */
package com.ixvevan.adsdk.utils;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    private static String callerClassName() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        // Index 0 is this method and index 1 is the public logging method, so index 2 is its
        // caller; this holds only when callerClassName is called directly from a public method.
        StackTraceElement caller = stackTrace[2];
        return caller.getClassName();
    }

    public static void logObject(Object obj) {
        String tag = callerClassName();
        String msg = obj != null ? obj.toString() : "obj == null";
        Log.i(tag, msg);
    }

    public static void logMessage(String message) {
        // Plain messages are not written to the log.
    }

    public static void log(Object msg) {
        Log.i(callerClassName(), String.valueOf(msg));
    }

    public static void log(String tag,String msg){
        Log.i(tag,msg);
    }
}
