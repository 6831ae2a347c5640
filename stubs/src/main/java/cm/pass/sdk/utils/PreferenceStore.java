// Stand-in for the China Mobile login SDK's (umcsdk) preferences: the app's SharedPreferences file "umcsdk".
package cm.pass.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("umcsdk", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
