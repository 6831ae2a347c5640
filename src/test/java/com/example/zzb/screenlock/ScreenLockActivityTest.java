package com.example.zzb.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.zzb.screenlock.entity.LockMenuInfo;
import com.example.zzb.screenlock.service.MyNotificationListenerService;
import com.example.zzb.screenlock.views.BatteryView;
import com.example.zzb.screenlock.views.PasswordDrawView;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.store.StoreDevice;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The lock screen: what it shows, the swipe, the PIN and pattern checks and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** nineoldandroids keeps its animations and frame handler per thread: an earlier test's are bound to its clock and looper. */
    @Before
    public void freshAnimationHandler() throws Exception {
        Field handler = ValueAnimator.class.getDeclaredField("sAnimationHandler");
        handler.setAccessible(true);
        ((ThreadLocal<?>) handler.get(null)).remove();
        ValueAnimator.clearAllAnimations();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private ScreenLockActivity start() throws Exception {
        return launch().get();
    }

    /** Opens the lock screen and waits for its wallpaper list. */
    private ActivityController<ScreenLockActivity> launch() throws Exception {
        PrefsHelper.put(app, "need_lock", true);
        ActivityController<ScreenLockActivity> controller = Robolectric.buildActivity(ScreenLockActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ScreenLockPrefs.getWallpaperInfos(app) != null;
            }
        });
        return controller;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A vertical swipe over the wallpaper. */
    private static void swipe(ScreenLockActivity activity) {
        View bg = activity.findViewById(R.id.im_bg_screen_lock);
        touch(bg, MotionEvent.ACTION_DOWN, 160, 400);
        touch(bg, MotionEvent.ACTION_MOVE, 160, 300);
        touch(bg, MotionEvent.ACTION_MOVE, 160, 100);
        touch(bg, MotionEvent.ACTION_UP, 160, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Taps the keys of the number pad under the view. */
    static void typeKeys(View root, String keys) {
        ViewGroup pad = (ViewGroup) root.findViewById(R.id.layout_password_input);
        for (char key : keys.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView child = (TextView) pad.getChildAt(i);
                if (child.getText().toString().equals(String.valueOf(key))) {
                    child.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTimeDateWeatherBatteryAndSocialNotifications() throws Exception {
        ScreenLockPrefs.setNeedShowNotification(app, true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + MyNotificationListenerService.class.getName());
        MyNotificationListenerService listener = Robolectric.buildService(MyNotificationListenerService.class).create().get();
        shadowOf(listener).addActiveNotification("com.tencent.mm", 1, new Notification.Builder(app, "c").setTicker("微信消息").build());
        shadowOf(listener).addActiveNotification("com.other.app", 2, new Notification.Builder(app, "c").setTicker("其他").build());
        listener.onListenerConnected();
        final ScreenLockActivity activity = start();

        String time = ((TextView) activity.findViewById(R.id.tv_time_screen_lock)).getText().toString();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time);
        String weekday = app.getResources().getStringArray(R.array.weekdays)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        assertTrue(((TextView) activity.findViewById(R.id.tv_date_screen_lock)).getText().toString().endsWith(weekday));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_weather_screen_lock)).getText().length() > 0;
            }
        });
        assertEquals("北京 晴 26°", ((TextView) activity.findViewById(R.id.tv_weather_screen_lock)).getText().toString());

        activity.findViewById(R.id.tv_weather_screen_lock).performClick();
        Intent chooseCity = shadowOf(activity).getNextStartedActivity();
        ScreenLockPrefs.setWeatherCity(app, "上海");
        ScreenLockPrefs.setWeatherId(app, "101020100");
        shadowOf(activity).receiveResult(chooseCity, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_weather_screen_lock)).getText().toString().startsWith("上海");
            }
        });
        assertEquals("上海 多云 28°", ((TextView) activity.findViewById(R.id.tv_weather_screen_lock)).getText().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4f, ((BatteryView) activity.findViewById(R.id.battery_screen_lock)).getmProgress(), 0.001f);

        ListView notifications = (ListView) activity.findViewById(R.id.lv_notification_screenlock);
        assertEquals(1, notifications.getAdapter().getCount());
        View row = notifications.getAdapter().getView(0, null, notifications);
        assertEquals("微信消息", ((TextView) row.findViewById(R.id.tv_item_notification_listener)).getText().toString());
    }

    @Test
    public void swipeUnlocksWithoutPassword() throws Exception {
        ScreenLockActivity activity = start();
        assertFalse(activity.isFinishing());
        swipe(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinUnlocksOnlyWhenRight() throws Exception {
        PrefsHelper.put(app, " passowrd", "1357");
        ScreenLockActivity activity = start();
        swipe(activity);
        assertFalse("a password stops the swipe", activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_password).getVisibility());

        typeKeys(activity.getWindow().getDecorView(), "2468");
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_password_is_wrong_try_again), ShadowToast.getTextOfLatestToast());

        typeKeys(activity.getWindow().getDecorView(), "1357");
        assertTrue(activity.isFinishing());
    }

    /** Draws the pattern through the cells, in order (0-8, row by row). */
    static void drawPattern(PasswordDrawView view, int... cells) {
        float gap = DisplayUtils.dp(view.getContext(), 5);
        float cell = (view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight() - gap * 2) / 6;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        for (int i : cells) {
            touch(view, MotionEvent.ACTION_MOVE, cell + (i % 3) * (cell * 2 + gap), cell + (i / 3) * (cell * 2 + gap));
            view.draw(canvas);
        }
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void patternUnlocksOnlyWhenRight() throws Exception {
        ScreenLockPrefs.setPasswordType(app, 1);
        ScreenLockPrefs.setPassword(app, "0124");
        ScreenLockActivity activity = start();
        swipe(activity);
        PasswordDrawView pattern = (PasswordDrawView) activity.findViewById(R.id.pdv_image_password_activity_screen_lock);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertTrue(pattern.getMeasuredWidth() > 0);

        drawPattern(pattern, 0, 1, 2, 5);
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_password_is_wrong), ShadowToast.getTextOfLatestToast());

        drawPattern(pattern, 0, 1, 2, 4);
        assertTrue(activity.isFinishing());
    }

    private static void clickMenu(ScreenLockActivity activity, int index) {
        GridView menu = (GridView) activity.findViewById(R.id.gv_lock_menu);
        menu.getAdapter().getView(index, null, menu).findViewById(R.id.ll_item_lock_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuShowsNextWallpaperTogglesAutoChangeAndOpensSettings() throws Exception {
        ScreenLockPrefs.setWallpaperAutoChange(app, false);
        ActivityController<ScreenLockActivity> controller = launch();
        final ScreenLockActivity activity = controller.get();
        String list = ScreenLockPrefs.getWallpaperInfos(app);

        clickMenu(activity, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = ScreenLockPrefs.getLastSettedWallpaperUrl(app);
                return url != null && url.startsWith("http");
            }
        });
        assertTrue(list.contains(ScreenLockPrefs.getLastSettedWallpaperUrl(app)));

        clickMenu(activity, 1);
        GridView menu = (GridView) activity.findViewById(R.id.gv_lock_menu);
        assertEquals(app.getString(R.string.pause), ((LockMenuInfo) menu.getAdapter().getItem(1)).getName());

        clickMenu(activity, 4);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("need_lcok_on_finish", false));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue("auto change saved", ScreenLockPrefs.isWallpaperAutoChange(app));
    }

    @Test
    public void localWallpaperPickedAndCroppedShowsOnTheLockScreen() throws Exception {
        ScreenLockActivity activity = start();
        activity.findViewById(R.id.tv_clean_memory_lock_menu).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        StoreDevice.forgetFileProvider(); // FileProvider keeps the folders of the first app that made a Uri: an earlier test's
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        StoreDevice.forgetFileProvider();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // the crop app writes the cut picture to the output it was handed: tmpFile.png in the caches (no sd card here)
        File cut = new File(activity.getCacheDir(), ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        FileOutputStream out = new FileOutputStream(cut);
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(30, ((BitmapDrawable) root.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void dockShortcutDoesNotStartTheAppWhileAPinIsSet() throws Exception {
        PrefsHelper.put(app, " passowrd", "1357");
        ScreenLockActivity activity = start();
        // a long press on a dock icon opens the app picker over the lock screen; the first app is picked
        activity.findViewById(R.id.iv_calculator_lock_menu).performLongClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        GridView apps = (GridView) windows.get(windows.size() - 1).findViewById(R.id.gv_select_app);
        // its window takes the keys, as a lock view added with focus does
        assertEquals(0, ((WindowManager.LayoutParams) windows.get(windows.size() - 1).getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        activity.findViewById(R.id.iv_calculator_lock_menu).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("您已设置了密码，无法快速启动应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
