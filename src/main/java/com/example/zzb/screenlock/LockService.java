/*
 * Runs in the background and decides when to put ScreenLockActivity over the system lock screen.
 * onCreate prepares the lock intent, wake lock, sensor manager and call listener, then registers
 * screenReceiver, so it must finish before any broadcast is handled. Screen on/off, user-present
 * and alarm broadcasts go through screenReceiver into tryLock, which applies a chain of checks
 * before calling startLockActivity. The static flags allowLock, notInCall, keyguardSecure and
 * screenOff are shared state: setIdle writes notInCall, and the receiver writes the others.
 * onStartCommand applies settings extras from a start-lock intent and switches the proximity
 * listener on or off.
 */
package com.example.zzb.screenlock;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.PromoChecker;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;

public class LockService extends Service {
    TelephonyManager telephonyManager;
    /**
     * One-shot skip flag: an alarm action other than alarmActions[1] sets it false, and the next
     * tryLock consumes it by setting it back to true and returning without locking.
     */
    static boolean allowLock = true;
    /**
     * Written through setIdle by PhoneStateReceiver; while false, tryLock broadcasts the
     * finish-lock action instead of locking.
     */
    static boolean notInCall = true;
    /**
     * Updated on each screen on/off broadcast and read by proximityListener, which only wakes the
     * screen while this is true.
     */
    private static boolean screenOff = true;
    /**
     * Created in onCreate with ACQUIRE_CAUSES_WAKEUP, so each timed acquire in proximityListener
     * turns the screen on.
     */
    private PowerManager.WakeLock wakeLock;
    KeyguardManager keyguardManager;
    Sensor proximitySensor;
    /**
     * Static so setLauncherPackages can fill it before the service exists; onCreate supplies a
     * one-entry default when it is still null.
     */
    public static String[] launcherPackages;
    KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Built once in onCreate with FLAG_ACTIVITY_NEW_TASK, which a start from a service context
     * needs; startLockActivity reuses it.
     */
    Intent lockActivityIntent;
    Handler handler = new Handler();

    /**
     * Every entry is added to the receiver filter; index 1 is the one action treated as the end of
     * an alarm and allowed to lock again.
     */
    public static final String[] alarmActions = new String[]{
            "com.android.deskclock.ALARM_ALERT",
            "com.android.deskclock.ALARM_DONE",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.htc.worldclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT",
            "com.nubia.deskclock.ALARM_ALERT",
            "com.cn.google.AlertClock.ALARM_ALERT",
            "com.sonyericsson.alarm.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT"
    };

    private SensorManager sensorManager;

    /**
     * true means no call is active.
     */
    public static void setIdle(boolean s) {
        Logger.log("in comming number --- > "+notInCall +" "+s );
        notInCall = s;
    }

    /**
     * Only logs; the call state that affects locking comes from PhoneStateReceiver through
     * setIdle.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.log("on new intent --- > phonestate " + state + " " + incomingNumber);
        }
    }

    /**
     * Refreshed on every screen on/off broadcast; on SDK 16 and below it is always false, so
     * USER_PRESENT never triggers a lock there.
     */
    static boolean keyguardSecure;
    boolean lockOnSleep = false;
    boolean lockOnWake = false;

    public static boolean isKeyguardSecure() {
        return keyguardSecure;
    }

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            long now = System.currentTimeMillis();
            // Created on the first broadcast, since tryLock needs keyguardLock to disable or
            // re-enable the system keyguard.
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock("screen_lock");
            }
            Logger.log("on new intent --- > service " + action + " " + ScreenLockUtils.hasOverlayPermission(context) + " " + LockService.class.getName());
            // This action shows the lock screen directly, skipping every check in tryLock.
            if ("com.zzb.exmaple.ACTION_OTHER_START_LOCK".equals(action)) {
                startLockActivity();
            } else {
                if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        screenOff = true;
                    }
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        screenOff = false;
                    }


                    if (Build.VERSION.SDK_INT > 16) {
                        if (keyguardManager.isKeyguardSecure()) {
                            keyguardSecure = true;
                        } else {
                            keyguardSecure = false;
                        }
                    } else {
                        keyguardSecure = false;
                    }
                    if (Build.VERSION.SDK_INT > 16) {
                        boolean locked = keyguardManager.isKeyguardSecure();
                    }
                    // Ignores a screen-on shortly after an unlock in ScreenLockActivity: an unlock
                    // at 10000 ms and a screen-on at 11200 ms give 1200 < 1500, so nothing is
                    // relocked.
                    if (Intent.ACTION_SCREEN_ON.equals(action) && System.currentTimeMillis() - ScreenLockActivity.sLastUnlockTime < 1500) {
                        return;

                    }

                    tryLock(context, intent);
                    return;
                }
                // After the user passes a secure system keyguard, the lock activity is shown on
                // top of it.
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Logger.log("on new intent --- > present " + action);
                    if (keyguardSecure) {
                        tryLock(context, intent);
                    }
                } else {
                    // An alarm alert blocks the next lock; the alarm-done action restores locking
                    // and, if a password is stored, shows the lock screen at once. In both cases
                    // the finish-lock broadcast closes any lock screen already showing.
                    if (isAlarmAction(action)) {
                        Logger.log("");
                        allowLock = false;
                        if (action.equalsIgnoreCase(alarmActions[1])) {
                            allowLock = true;
                        }
                        if (allowLock) {
                            String password = PrefsHelper.getString(context, " passowrd", "");
                            if (password != null && password.trim().length() > 0) {
                                startLockActivity();
                            }
                        }
                        context.sendBroadcast(new Intent("com.jalvaza.action.FINISH_LOCK"));
                    }
                }
            }
        }
    };

    /**
     * Applies the checks in order and returns at the first that fails; only when all pass does it
     * start the lock activity.
     */
    private void tryLock(Context context, Intent intent) {
        // 24: app op for drawing over other apps
        boolean needLockOnline = ScreenLockUtils.isOpAllowed(this, 24);
        // The result of app op 24 is the default when need_lock has never been stored.
        boolean needLock = PrefsHelper.getBoolean2(context, "need_lock", needLockOnline);
        String action = intent.getAction();

        // With locking turned off, the system keyguard is given back in case an earlier call
        // disabled it.
        if (!needLock) {
            keyguardLock.reenableKeyguard();
            return;
        }

        // config becomes true only when this app's own package is in launcherPackages; if a
        // launcher is configured elsewhere and this app is not listed, no lock is shown.
        boolean config = false;
        for (String packageName : launcherPackages
                ) {
            if (packageName.equals(context.getPackageName())) {
                config = true;
                break;
            }
        }
        if (ScreenLockUtils.isLauncherConfigured(context) && !config) {
            return;
        }

        // On the two device types flagged in onCreate, locking also needs app op 24 to be allowed.
        if (lockOnSleep && !needLockOnline) {
            return;
        }
        if (lockOnWake && !needLockOnline) {
            return;
        }
        // On SDK 16 and below the system keyguard is disabled so only the lock activity is shown.
        if (Build.VERSION.SDK_INT <= 16) {
            keyguardLock.disableKeyguard();
        }



        Logger.log("in comming number --- > "+notInCall );
        if (!notInCall) {
            context.sendBroadcast(new Intent("com.jalvaza.action.FINISH_LOCK"));
            return;
        }

        // Consumes the one-shot skip set by an alarm alert.
        if (!allowLock) {
            allowLock = true;
            return;
        }
        startLockActivity();
        if (Build.VERSION.SDK_INT > 16) {
            boolean locked = keyguardManager.isKeyguardLocked();
            Logger.log("on new intent --- > service " + action + " " + locked);
        }
    }

    /**
     * A SecurityException from startActivity is shown as a toast asking for the window permission,
     * not thrown.
     */
    private void startLockActivity() {
        try {
            startActivity(lockActivityIntent);
        } catch (SecurityException ex) {
            Toast.makeText(getApplication(), R.string.toast_common_without_window_permission, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("on unbind service --- > bind " + intent);
        return binder;
    }

    public static void setLauncherPackages(String[] packages) {
        launcherPackages = packages;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!ScreenLockPrefs.isWebAipayLoadedToday(this)) {
            PromoChecker.showPromo(this, false);
        }
        Logger.log("lock service packagename --- > " + launcherPackages.length + " " + intent);

        // Settings extras are applied only when this package is in launcherPackages; otherwise
        // needLock stays true. Example: change_lock_state=false from a listed package stores
        // need_lock=false, and the next tryLock re-enables the keyguard and returns.
        if (intent != null && "com.jalvaza.launcher.ACTION_START_LOCK".equals(intent.getAction()) && launcherPackages != null) {

            String packageName = getPackageName();
            boolean config = false;
            for (String pkgName : launcherPackages
                    ) {
                if (packageName.equals(pkgName)) {
                    config = true;
                    break;
                }
            }
            boolean needLock = true;
            if (config) {
                needLock = intent.getBooleanExtra("change_lock_state", true);
                if (intent.hasExtra("change_password")) {
                    String changePassword = intent.getStringExtra("change_password");
                    if (changePassword != null) {
                        PrefsHelper.put(this, " passowrd", changePassword);
                    }

                }
                if (intent.hasExtra("change_dark_mode")) {
                    ScreenLockPrefs.setNeedDarkMode(this, intent.getBooleanExtra("change_dark_mode", false));
                }
                if (intent.hasExtra("need_save_online_bitmap")) {
                    ScreenLockPrefs.setSaveOnLineBitmap(this, intent.getBooleanExtra("need_save_online_bitmap", false));
                }
                if (intent.hasExtra("auto_change")) {
                    ScreenLockPrefs.setWallpaperAutoChange(this, intent.getBooleanExtra("auto_change", false));
                }
            }
            if (needLock) {
                boolean overlayPermission = ScreenLockUtils.hasOverlayPermission(this);
                Logger.log("lock service packagename --- > " + overlayPermission + " " + packageName);

                // Without overlay permission, one of two settings screens is opened, depending on
                // the device check; on other devices nothing is opened.
                if (!overlayPermission) {
                    if (ScreenLockUtils.isMeizu()) {
                        ScreenLockUtils.openAppSettings(this);
                    } else if (ScreenLockUtils.isMiuiV6To8()) {
                        ScreenLockUtils.openOwnPermissionEditor(this);
                    }
                }
            }
            // Read back by tryLock and PhoneStateReceiver.
            PrefsHelper.put(this, "need_lock", needLock);

            Logger.log("lock service packagename --- > " + packageName + " " + needLock);
        }

        // EXTRA_REG_SENSOR switches the proximity listener; any other value, or no value, leaves
        // it as it is.
        if (intent != null) {
            String s = intent.getStringExtra("EXTRA_REG_SENSOR");

            Logger.log("lock service packagename --- > " + s + " ");

            if (s != null && s.equals("extra_sensor_open")) {
                startProximity();
            }
            if (s != null && s.equals("extra_sensor_close")) {
                unregisterProximity();
            }
        }

        // START_STICKY lets the system recreate the service after it is killed, and it may then
        // deliver a null intent, which the checks above handle.
        return Service.START_STICKY;
    }

    /**
     * Does nothing if startProximity never obtained a sensor.
     */
    private void unregisterProximity() {
        if (proximitySensor == null) {
            return;
        }
        Logger.log("sensor changed --- > 22 " + proximitySensor + " ");
        sensorManager.unregisterListener(proximityListener, proximitySensor);
    }

    /**
     * The sensor is looked up once; if the lookup throws or finds none, it stays null and
     * registerProximity does nothing.
     */
    private void startProximity() {
        if (proximitySensor == null) {
            try {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            } catch (Exception e) {
            }
            Logger.log("sensor changed --- > 11 " + proximitySensor + " ");
        }
        registerProximity();
    }

    private void registerProximity() {
        if (proximitySensor == null) {
            return;
        }
        sensorManager.registerListener(proximityListener, proximitySensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * When the reading is above 0 while the screen is off and dark mode is on, the screen is woken
     * for 3000 ms. The elapsed check limits this to one wake per 3 s: with lastWakeTime at 0 the
     * first event passes, and an event 2000 ms after a wake is ignored.
     */
    private SensorEventListener proximityListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] its = event.values;

            elapsed = System.currentTimeMillis() - lastWakeTime;
            Logger.log("sensor changed --- > " + its[0] + " " + wakeLock + "  " + elapsed + " " + screenOff);

            if (elapsed > 3000 && wakeLock != null) {
                if (its[0] > 0 && screenOff) {
                    if (ScreenLockPrefs.isNeedDarkMode(LockService.this)) {
                        lastWakeTime = System.currentTimeMillis();
                        wakeLock.acquire(3000);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Logger.log("sensor changed --- > " + sensor + " " + accuracy);
        }
    };
    /**
     * Both are in milliseconds; lastWakeTime changes only when the wake lock is acquired.
     */
    long elapsed;
    long lastWakeTime;


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.log("on unbind service --- > task removed" + rootIntent);
    }

    /**
     * Undoes what onCreate set up, then broadcasts a restart action so a receiver can start the
     * service again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        unregisterProximity();
        if (cleanup != null) {
            cleanup.release();
        }
        running = false;
        stopForegroundCompat();
        sendBroadcast(new Intent("com.zzb.example.ACTION_RESTART_SREVEICE"));
        Logger.log("on unbind service --- > destroy ");

    }

    /**
     * Receives more actions than screenReceiver handles; those not matched there, such as time or
     * locale changes, fall through without effect.
     */
    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.jalvaza.lockservice.action_home_pressed");
        intentFilter.addAction("com.zzb.exmaple.ACTION_OTHER_START_LOCK");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        intentFilter.addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED");
        intentFilter.addAction("com.miui.mihome.intent.action.lockscreen.UNLOCKED");
        intentFilter.addAction("com.miui.home.intent.action.ENABLE_KEYGUARD");
        intentFilter.addAction("com.miui.home.intent.action.DISABLE_KEYGUARD");
        intentFilter.addAction("com.miui.home.intent.action.REDISABLE_KEYGUARD");
        intentFilter.addAction("com.miui.home.intent.action.START_LOCKSCREEN");
        intentFilter.addAction("com.miui.home.intent.action.START_LOCK_CHECK");
        for (String alarmAction : alarmActions) {
            intentFilter.addAction(alarmAction);
        }
        // Priority 999 asks for this receiver to run early for ordered broadcasts.
        intentFilter.setPriority(999);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Exact, case-sensitive match against alarmActions.
     */
    private boolean isAlarmAction(String action) {
        for (String alarmAction : alarmActions) {
            if (alarmAction.equals(action)) {
                return true;
            }
        }
        return false;
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Only below SDK 18 does it start the service in the foreground with a blank notification and
     * id 9527; exceptions are ignored.
     */
    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            try {
                if (Build.VERSION.SDK_INT < 18) {
                    startForeground(9527, new Notification());

                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundCompat();

        // These two flags make tryLock also require app op 24 on these devices.
        lockOnSleep = ScreenLockUtils.isMiuiV6To8();
        lockOnWake = ScreenLockUtils.isMeizu();
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lockservice");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Keeps any list set earlier through setLauncherPackages.
        if (launcherPackages == null) {
            setLauncherPackages(new String[]{
                    "com.jalvaza.launcher2"
            });
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        lockActivityIntent = new Intent(this, ScreenLockActivity.class);
        lockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean needDarkMode = ScreenLockPrefs.isNeedDarkMode(this);
        // Dark mode needs proximity readings from the start, not only after an EXTRA_REG_SENSOR
        // intent.
        if (needDarkMode) {
            startProximity();
        }
        Logger.log("create service " + needDarkMode);

        // Registered after lockActivityIntent and the wake lock exist, because the receiver uses
        // both.
        registerActionReceiver();
        ScreenLockUtils.restartNotificationListener(this);

        // Set to true here and to false in onDestroy.
        running = true;
    }

    /**
     * Undoes startForegroundCompat, under the same SDK check.
     */
    private void stopForegroundCompat() {
        if (Build.VERSION.SDK_INT < 18) {
            try {
                if (Build.VERSION.SDK_INT < 18) {
                    stopForeground(true);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("on unbind service --- > " + intent);

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log("on unbind service --- > rebind " + intent);

        super.onRebind(intent);
    }

    public static boolean running;

    public interface Releasable {
        void release();
    }

    /**
     * Released in onDestroy when not null.
     */
    Releasable cleanup;
    /**
     * Returned from onBind; LockBinder has no methods of its own.
     */
    private final IBinder binder = new LockBinder();

    public class LockBinder extends Binder {
    }
}
