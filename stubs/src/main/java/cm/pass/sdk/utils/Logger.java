// Stand-in for the China Mobile login SDK's (umcsdk) log.
package cm.pass.sdk.utils;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
