// Stand-in for umeng analytics' MobclickAgent (not served; an analytics service): it counts the app's events in memory
// and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> events = new HashMap<String, Integer>();

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Integer count = events.get(eventId);
        events.put(eventId, count == null ? 1 : count + 1);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
