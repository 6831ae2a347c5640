package com.jalvaza.store;

import java.util.Map;
import java.lang.reflect.Field;
import android.support.v4.content.FileProvider;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.calroza.adsdk.StandIn;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test help for the store: the device's mounted storage, the config read from it, the main screen started, the user
 * logged in, and the main looper run (its clock going on) until the screen shows what a test waits for.
 */
public final class StoreDevice {

    /** Mounts the external storage as a volume with free space and reads the store's config from the device again. */
    public static Application mount() {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", root, "sd", UserHandle.getUserHandleForUid(0),
                Environment.MEDIA_MOUNTED).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        StoreConfig.init(app);
        return app;
    }

    /** The main screen, which holds the store's request queue. */
    public static ShowWallpaperFragmentActivty start() {
        mount();
        return Robolectric.buildActivity(ShowWallpaperFragmentActivty.class).setup().get();
    }

    /** Logs this device in to the stand-in server's user 7 (小雪) with the SMS code the server sent. */
    public static void login() throws Exception {
        final UserInfoResourceList[] answer = new UserInfoResourceList[1];
        UserApi.UserCallback callback = new UserApi.UserCallback() {
            public void onSuccess(Object result) {
                answer[0] = (UserInfoResourceList) result;
            }

            public void onError(VolleyError error) {
            }
        };
        do {
            UserApi.fetchUserInfo("13900000007", StoreConfig.deviceId, callback);
        } while (answer(answer).error != 0 && sleep());
        UserApi.postForm("13900000007", StoreConfig.deviceId, StoreConfig.uuid, smsCode("13900000007"), callback);
        PackageCache.userInfo = answer(answer).userInfoResource;
    }

    /** The server sends one code a second to a phone. */
    private static boolean sleep() throws InterruptedException {
        Thread.sleep(1000);
        return true;
    }

    private static UserInfoResourceList answer(final UserInfoResourceList[] answer) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        UserInfoResourceList result = answer[0];
        answer[0] = null;
        return result;
    }

    /** The SMS code the stand-in server last sent to the phone (waits for one). */
    public static String smsCode(final String phone) throws Exception {
        final String[] code = new String[1];
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray reports = StandIn.reports("api.wallstore.example");
                for (int i = reports.length() - 1; i >= 0 && code[0] == null; i--) {
                    JSONObject params = reports.getJSONObject(i).getJSONObject("params");
                    if (phone.equals(params.optString("phone_number"))) {
                        code[0] = params.getString("sms_code");
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    /** Runs the main looper, its clock going on, until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** A finger put on the view's top and drawn down a third of the screen: a pull to refresh. */
    public static void pull(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** FileProvider keeps the directories of the first app that used it; each test's app has its own. */
    public static void forgetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
