package com.ixvevan.juhesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存各广告位的配置
 */
public class SharedPreferencesUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ixvevan_juhe", Context.MODE_PRIVATE);
    }

    public static Object getData(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void saveData(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void deleteData(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
