/*
 * Wraps the "ad_record" SharedPreferences file with static getters and setters for int and string
 * values. It also keeps a static list of activities, with a membership check and a single-entry
 * remove. The preferences are fetched from ADManager's context when the class is first loaded, so
 * ADManager must already hold a context by then.
 */
package com.raltedex.lib.ad.record;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.raltedex.lib.ad.ADManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告历史记录类
 *
 */
public class AdRecord {

    /**
     * This runs in the static initialiser, so a null context makes the whole class fail to load
     * rather than a single call fail.
     */
    private static SharedPreferences prefs = ADManager.getInstance()
            .getContext()
            .getSharedPreferences("ad_record", Context.MODE_PRIVATE);

    /**
     * 根据指定广告类型获取垒加数
     *
     * @param type
     * @return
     */
    public static int getCountByType(int type) {
        // Counts are keyed by the type number as text, so type 3 reads key "3"; an absent key
        // gives 0.
        return prefs.getInt(String.valueOf(type), 0);

    }

    /**
     * 获取保存的垒加数据
     *
     * @param key
     * @return
     */
    public static String getRecordString(String key) {
        // A missing key gives the empty string, as do the other string getters below.
        return prefs.getString(key, "");
    }

    /**
     * 操作栈的活动页面
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    /**
     * 当前活动页面
     */
    private static Activity currentActivity;

    public static void addActivity(Activity activity) {
        // No duplicate check is made here; callers can use notInStack first to keep each activity
        // once.
        activities.add(activity);
    }

    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 保存int类型的整形数据
     *
     * @param key
     * @param value
     */
    public static boolean putIntRecord(String key, int value) {
        // commit writes synchronously and returns whether the write succeeded, which is passed
        // back to the caller.
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * 获取int类型的整形数据
     *
     * @param key
     */
    public static int getIntRecord(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * 保存String类型数据
     *
     * @param key
     * @param value
     */
    public static boolean putStringRecord(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * 获取String类型数据
     *
     * @param key
     */
    public static String getStringRecord(String key) {
        return prefs.getString(key, "");
    }

    public static String getAdString(String key) {
        return prefs.getString(key, "");
    }

    public static boolean isCurrentActivity(Activity activity) {
        // The activity must be non-null, since equals is called on it.
        return activity.equals(currentActivity);
    }

    public static boolean notInStack(Activity activity) {
        // A linear scan by equals, so the cost grows with the list size.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).equals(activity)) {
                return false;
            }
        }
        return true;
    }

    public static boolean saveString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public static void removeActivity(Activity activity) {
        // Only the first match is removed, so an activity added twice stays in the list once.
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).equals(activity)) {
                activities.remove(i);
                return;
            }
        }

    }
}
