package com.jalvaza.store.context.timerwallpaper;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.context.LocalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TimerWallpaperTest {

    @Test
    public void turnedOnItSetsTheAlarmWhoseBroadcastSetsAWallpaperFromTheServer() throws Exception {
        final Application app = StoreDevice.mount();
        LocalDevice.wifi(app);

        // online only, at any hour
        PreferenceActivity settings = Robolectric.buildActivity(TimerWallpaperSettingsActivity.class).setup().get();
        click(settings, "timer_wallpaper_local");
        click(settings, "timer_wallpaper_rest_mode");
        assertEquals(2, LauncherSettings.getLoadFlag(app));
        assertFalse(LauncherSettings.isTimerWallpaperRestMode(app));
        click(settings, "timer_wallpaper_enable");
        assertTrue(LauncherSettings.isTimerWallpaper(app));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.jalvaza.picturestore.ACTION_WALLPAPER_SERVICE", start.getAction());

        Robolectric.buildService(TimerWallpaperService.class, start).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(6 * 60 * 60 * 1000, alarm.interval);

        // Android hands the alarm's broadcast to the receiver the manifest declares for it
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(broadcast, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, broadcast);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });
        assertTrue(LauncherSettings.getTimerWallpaperChangeTime(app) > 0);

        // an hour chosen as the interval, the alarm is set again to it
        click(settings, "timer_wallpaper_interval");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(TimerWallpaperService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        assertEquals(60 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval);

        // turned off, the alarm is taken back
        click(settings, "timer_wallpaper_enable");
        Robolectric.buildService(TimerWallpaperService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 3);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** Taps the preference with that key in the settings list. */
    private static void click(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (settings.findPreference(key) == list.getAdapter().getItem(i)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
