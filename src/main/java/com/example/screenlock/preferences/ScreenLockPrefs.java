/*
 * Static getters and setters that keep the lock screen's settings and small bits of state in
 * persistent key-value storage, mostly through PrefsHelper, under fixed string keys. No fields
 * exist, so every call reads or writes the store itself, and values written by one caller are seen
 * by any later reader of the same key. Many flags come in pairs: a record method writes the
 * current time as a formatted stamp, and a matching check builds a fresh stamp and compares it
 * with the stored one. Each check uses a fallback stamp that never equals or comes close to the
 * current time, so a key that was never recorded reads as "not done yet".
 */
package com.example.screenlock.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.RandomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no state. Each method takes the Context only to reach the preference store, so any Context
 * the caller holds will do.
 */
public class ScreenLockPrefs {

    public static void setDefaultLauncher(Context context, String launcher) {
        PrefsHelper.put(context, "default_launcher", launcher);
    }

    public static String getDefaultLauncher(Context context) {
        // A null fallback lets callers tell "never chosen" apart from a stored value.
        return PrefsHelper.getString(context, "default_launcher", null);
    }

    public static void setWeatherCity(Context context, String city) {
        PrefsHelper.put(context, "weather_city", city);
    }

    public static String getWeatherCity(Context context) {
        return PrefsHelper.getString(context, "weather_city", null);
    }
    public static void setWeatherId(Context context, String id) {
        PrefsHelper.put(context, "weather_id", id);
    }

    public static String getWeatherId(Context context) {
        return PrefsHelper.getString(context, "weather_id", null);
    }

    public static void setLastSettedWallpaperUrl(Context context, String url) {
        PrefsHelper.put(context, "last_setted_wallpaper_url", url);
    }

    public static String getLastSettedWallpaperUrl(Context context) {
        // Unlike most string getters here, this one falls back to an empty string rather than
        // null, so callers can compare or concatenate without a null check.
        return PrefsHelper.getString(context, "last_setted_wallpaper_url", "");
    }


    public static void setWallpaperAutoChangeOnlyWifi(Context context, boolean flag) {
        PrefsHelper.put(context, "wallpaper_auto_change_only_wifi", flag);
    }

    public static boolean isWallpaperAutoChangeOnlyWifi(Context context) {
        // Wi-Fi-only starts out true, while auto change starts out false, so both must be switched
        // before changes happen on mobile data.
        return PrefsHelper.getBoolean2(context, "wallpaper_auto_change_only_wifi", true);
    }

    public static void setWallpaperAutoChange(Context context, boolean flag) {
        PrefsHelper.put(context, "wallpaper_auto_change", flag);
    }

    public static boolean isWallpaperAutoChange(Context context) {
        return PrefsHelper.getBoolean2(context, "wallpaper_auto_change", false);
    }

    public static void setWallpaperLastApi(Context context, String api) {
        PrefsHelper.put(context, "wallpaper_last_api", api);
    }

    public static String getWallpaperLastApi(Context context) {
        return PrefsHelper.getString(context, "wallpaper_last_api", null);
    }

    public static void setWallpaperClass(Context context, String clas) {
        PrefsHelper.put(context, "wallpaper_class", clas);
    }

    public static String getWallpaperClass(Context context) {
        return PrefsHelper.getString(context, "wallpaper_class", "");
    }

    public static void setWallpaperInfos(Context context, String infos) {
        PrefsHelper.put(context, "wallpaper_infos", infos);
    }

    public static String getWallpaperInfos(Context context) {
        return PrefsHelper.getString(context, "wallpaper_infos", null);
    }

    public static void setCurWallpaperIndex(Context context, int index) {
        PrefsHelper.put(context, "cur_wallpaper_index", index);
    }

    public static int getCurWallpaperIndex(Context context) {
        // A fallback of 0 points at the first wallpaper. Any range check against the stored
        // wallpaper list is left to the caller.
        return PrefsHelper.getInt2(context, "cur_wallpaper_index", 0);
    }

    public static boolean isSaveOnLineBitmap(Context context) {
        return PrefsHelper.getBoolean2(context, "save_on_line_bitmap", false);
    }

    public static void setSaveOnLineBitmap(Context context, boolean flag) {
        PrefsHelper.put(context, "save_on_line_bitmap", flag);
    }

    public static void setNeedDarkMode(Context context, boolean flag) {
        PrefsHelper.put(context, "need_dark_mode", flag);
    }

    public static boolean isNeedDarkMode(Context context) {
        return PrefsHelper.getBoolean2(context, "need_dark_mode", false);
    }

    public static void setCurImageUrl1(Context context, String url) {
        PrefsHelper.put(context, "cur_image_url_1", url);
    }

    public static String getCurImageUrl1(Context context) {
        return PrefsHelper.getString(context, "cur_image_url_1", null);
    }


    public static void setCurImageUrl2(Context context, String url) {
        PrefsHelper.put(context, "cur_image_url_2", url);
    }

    public static String getCurImageUrl2(Context context) {
        return PrefsHelper.getString(context, "cur_image_url_2", null);
    }


    public static void setPasswordType(Context context, int type) {
        PrefsHelper.put(context, "password_type", type);
    }

    public static int getPasswordType(Context context) {
        // A type of 0 is what a fresh install reports before any password type is saved.
        return PrefsHelper.getInt2(context, "password_type", 0);
    }

    public static String getLockUn(Context context) {
        // Once the value is cached under this key, later calls skip the fingerprint call entirely
        // and return the stored string.
        String s = PrefsHelper.getString(context, "lock_un", null);
        if (s == null) {
            // Not stored yet: compute it once and cache it; on failure null is returned.
            try {
                String fingerprint = ScreenLockUtils.getDeviceFingerprint(context);
                // The value is stored before it is returned, so a failure in the store's put would
                // skip the return and fall through to the catch.
                PrefsHelper.put(context, "lock_un", fingerprint);
                return fingerprint;
            } catch (Exception e) {
            }
        }
        return s;
    }

    public static void setLockRandomCount(Context context, int count) {
        PrefsHelper.put(context, "lock_random_count", count);
    }

    public static int getLockRandomCount(Context context) {
        // The counter is plain storage. Nothing here resets it by date; callers pair it with
        // isLockCurrentDateToday and updateLockCurrentDate if they want a daily count.
        return PrefsHelper.getInt2(context, "lock_random_count", 0);
    }

    public static void updateLockCurrentDate(Context context) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // formats in the device's default time zone, so "today" follows the local day.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String currentDate = df.format(new Date());
        PrefsHelper.put(context, "lock_current_date", currentDate);
    }

    public static int getLockLockCount(Context context) {
        return PrefsHelper.getInt2(context, "lock_lock_count", 0);
    }

    public static void setLockLockCount(Context context, int count) {
        PrefsHelper.put(context, "lock_lock_count", count);
    }

    public static boolean isLockCurrentDateToday(Context context) {
        // The fallback day stamp can never equal the current one, so before the first
        // updateLockCurrentDate this returns false.
        String oldDate = PrefsHelper.getString(context, "lock_current_date", "20000101");
        boolean today = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String currentDate = df.format(new Date());
        // Comparing eight-digit day stamps as strings gives true only on the same local calendar
        // day, not within 24 hours. A stamp written at 23:59 no longer matches one minute later.
        if (currentDate.equals(oldDate)) {
            today = true;
        }
        return today;
    }

    // The stored key has a leading space.
    public static void setPassword(Context context, String password) {
        // The getter must use the exact same key, leading space and spelling included, or saved
        // passwords read back as the empty-string fallback.
        PrefsHelper.put(context, " passowrd", password);
    }

    public static String getPassword(Context context) {
        // An empty string comes back when no password is stored, so an empty result cannot be told
        // apart from a saved empty password.
        return PrefsHelper.getString(context, " passowrd", "");
    }

    public static void setShownWindowPermissionForMiui(Context context, boolean shown) {
        PrefsHelper.put(context, "shown_window_permission_for_miui", shown);
    }

    public static boolean isShownWindowPermissionForMiui(Context context) {
        return PrefsHelper.getBoolean2(context, "shown_window_permission_for_miui", false);
    }

    public static boolean isNeedShowNotification(Context context) {
        return PrefsHelper.getBoolean2(context, "need_show_notification", false);
    }

    public static void setNeedShowNotification(Context context, boolean flag) {
        PrefsHelper.put(context, "need_show_notification", flag);
    }

    public static void recordShowAdOnLockscreen(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        // The stamp has hour precision (yyyyMMddHH), so all calls within one clock hour store the
        // same value.
        String now = df1.format(new Date());
        PrefsHelper.put(context, "show_ad_on_lockscreen", now);
    }

    public static boolean isAdShownOnLockscreenRecently(Context context) {
        try {
            String oldHour = PrefsHelper.getString(context, "show_ad_on_lockscreen", "1999010101");
            // Stamps are compared as ten-digit numbers. That fits in a long, and any malformed
            // stored text makes parseLong throw, which leads to false below.
            long oldH = Long.parseLong(oldHour);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
            String now = df1.format(new Date());
            long nowH = Long.parseLong(now);
            // A difference below 1 is true only when both stamps fall in the same clock hour, or
            // when the stored stamp is later than now, for example after the clock was set back.
            // The numbers are not hour counts across a day boundary: going from hour 23 to hour 00
            // of the next day gives 100 - 23 = 77.
            boolean result = (nowH - oldH) < 1;
            Logger.log("is baidu notification shown --- > " + nowH + " " + oldH);
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setStepSensorCount(Context context, int count) {
        PrefsHelper.put(context, "step_sensor_count", count);
    }

    public static int getStepSensorCount(Context context) {
        return PrefsHelper.getInt2(context, "step_sensor_count", 0);
    }

    public static boolean isStepSensorUpdateDateOutdated(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The fallback day never equals today, so a missing record counts as outdated and the
        // first call returns true.
        String oldDate = PrefsHelper.getStringChecked(context, "step_sensor_update_date", "1971-01-01", false);
        String nowDate = dateFormat.format(new Date());
        // The stamps use yyyy-MM-dd, a different form from the yyyyMMdd stamps above, so the two
        // kinds of stamp must not be compared with each other.
        return !oldDate.equals(nowDate);
    }

    public static void recordStepSensorUpdateDate(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = dateFormat.format(new Date());
        PrefsHelper.put(context, "step_sensor_update_date", nowDate);
    }

    public static boolean isStepSensorStartToday(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The all-zero date is a sentinel, not a real day. The return treats it as "started
        // today", so the first check before any recordStepSensorStartDate passes.
        String oldDate = PrefsHelper.getStringChecked(context, "step_sensor_start_date", "0000-00-00", false);
        String nowDate = dateFormat.format(new Date());
        Logger.log("sensor test --- > " + oldDate + " " + nowDate);
        // The sentinel is tested as a string first because no formatted date can ever equal it.
        return "0000-00-00".equals(oldDate) || nowDate.equals(oldDate);
    }

    public static void recordStepSensorStartDate(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = dateFormat.format(new Date());
        // Overwriting with today's date makes isStepSensorStartToday true for the rest of the
        // local day and false from the next day, until this runs again.
        PrefsHelper.put(context, "step_sensor_start_date", nowDate);
    }

    public static void setStepTodayTotalCount(Context context, int count) {
        PrefsHelper.put(context, "step_today_total_count", count);
    }

    public static int getStepTodayTotalCount(Context context) {
        return PrefsHelper.getInt2(context, "step_today_total_count", 0);
    }

    public static void setShowStepCount(Context context, boolean flag) {
        PrefsHelper.put(context, "show_step_count", flag);
    }

    public static boolean isShowStepCount(Context context) {
        // Showing the step count is on by default, unlike most other flags here.
        return PrefsHelper.getBoolean2(context, "show_step_count", true);
    }

    public static boolean isDoubleTapLock(Context context) {
        return PrefsHelper.getBoolean2(context, "double_tap_lock", false);
    }

    public static void setDoubleTapLock(Context context, boolean flag) {
        PrefsHelper.put(context, "double_tap_lock", flag);
    }

    public static void setFloatAdImage(Context context, String image) {
        // This writes straight to the "screen_lock_preference" file in multi-process mode instead
        // of going through PrefsHelper. commit() writes synchronously and its boolean result is
        // dropped.
        SharedPreferences sp = context.getSharedPreferences("screen_lock_preference", Context.MODE_MULTI_PROCESS);
        sp.edit().putString("float_ad_image", image).commit();
    }

    public static void setFloatAdUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("screen_lock_preference", Context.MODE_MULTI_PROCESS);
        sp.edit().putString("float_ad_url", url).commit();
    }

    public static int getStatusBarColor(Context context) {
        // Both color fallbacks are ARGB 0x22000000: black with alpha 0x22 (34 of 255), a light
        // translucent shade.
        return PrefsHelper.getInt2(context, "status_bar_color", 0x22000000);
    }

    public static void setStatusBarColor(Context context, int color) {
        PrefsHelper.put(context, "status_bar_color", color);
    }

    public static void setLockBackgroundColor(Context context, int color) {
        PrefsHelper.put(context, "lock_background_color", color);
    }

    public static int getLockBackgroundColor(Context context) {
        return PrefsHelper.getInt2(context, "lock_background_color", 0x22000000);
    }

    public static void recordWebviewLoadedToday(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        // Hour precision again, so "today" in the key name works out to "this clock hour" in the
        // check below.
        String now = df1.format(new Date());
        PrefsHelper.put(context, "webview_loaded_today", now);
    }

    public static boolean isWebviewLoadedToday(Context context) {
        boolean flag = false;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        String last = PrefsHelper.getString(context, "webview_loaded_today", "2000010101");
        // The check is true only while the clock hour matches the recorded one. A load recorded at
        // hh:59 stops counting one minute later.
        if (now.equals(last)) {
            flag = true;
        }
        return flag;
    }

    public static boolean isWebAipayLoadedToday(Context context) {
        boolean flag = false;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        String last = PrefsHelper.getString(context, "web_aipay_loaded_today", "20000101");
        // Only the day stamp is compared here. A last-load stamp from yesterday, or the fallback,
        // gives false.
        try {
            String now = df1.format(new Date());
            if (now.equals(last)) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public static void recordWebAipayLoadedToday(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
        String now = df1.format(new Date());
        PrefsHelper.put(context, "web_aipay_loaded_today", now);
    }

    public static boolean isSpotLoadedToday(Context context) {
        boolean flag = false;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        // No record method for this key appears in this class, so unless another caller writes it,
        // the hour-stamp fallback is read and the result stays false.
        String last = PrefsHelper.getString(context, "spot_loaded_today", "2000010101");
        if (now.equals(last)) {
            flag = true;
        }
        return flag;
    }

    public static boolean isSpotLuomiLoadedToday(Context context) {
        boolean flag = false;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        // Paired with recordSpotLuomiLoadedToday below. Both use hour stamps, so the match holds
        // only within one clock hour.
        String last = PrefsHelper.getString(context, "spot_luomi_loaded_today", "2000010101");
        if (now.equals(last)) {
            flag = true;
        }
        return flag;
    }

    public static void recordSpotLuomiLoadedToday(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        PrefsHelper.put(context, "spot_luomi_loaded_today", now);
    }

    public static void setUserInfoUrlTb(Context context, String url) {
        PrefsHelper.put(context, "user_info_url_tb", url);
    }

    public static void setUserInfoSignatureAd(Context context, String signature) {
        PrefsHelper.put(context, "user_info_signature_ad", signature);
    }

    public static void setUserInfoSexAd(Context context, int sex) {
        PrefsHelper.put(context, "user_info_sex_ad", sex);
    }

    public static int getUserInfoSexAd(Context context) {
        return PrefsHelper.getInt2(context, "user_info_sex_ad", 0);
    }

    public static boolean isUserInfoLoadedToday(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        // Day precision, unlike the hour-stamped web checks, so one record covers the whole local
        // day.
        String last = PrefsHelper.getString(context, "user_info_loaded_today", "20000101");
        return today.equals(last);
    }

    public static void recordUserInfoLoadedToday(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        PrefsHelper.put(context, "user_info_loaded_today", today);
    }

    public static void setCopyUserInfo2Str(Context context, String user_info2) {
        PrefsHelper.put(context, "copy_user_info2_str", user_info2);
    }

    public static String getCopyUserInfo3Str(Context context) {
        // Keys are separate: this reads copy_user_info3_str, while setCopyUserInfo2Str writes a
        // different key.
        return PrefsHelper.getString(context, "copy_user_info3_str", "");
    }

    public static void setCopyUserInfo3Str(Context context, String user_info3) {
        PrefsHelper.put(context, "copy_user_info3_str", user_info3);
    }

    public static void setKeysForAdManager(Context context, String keys) {
        PrefsHelper.put(context, "keys_for_ad_manager", keys);
    }

    public static void parseAdManagerKeys(Context context) {
        // The empty-string fallback makes a missing setting reach the split below instead of
        // failing with a null.
        String key = PrefsHelper.getString(context, "keys_for_ad_manager", "");
        Logger.log("ad mnanger key " + key);
        try {
            // The stored value is split on single spaces, so it is expected to hold an id and keys
            // separated by one space. With fewer than two pieces, for example an empty stored
            // string that splits into one element, res[1] throws ArrayIndexOutOfBoundsException,
            // which is swallowed.
            String[] res = key.split(" ");
            String id = res[0];
            String keys = res[1];
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void setWallpaperVideoUri(Context context, String uri) {
        PrefsHelper.put(context, "wallpaper_video_uri", uri);
    }

    public static String getWallpaperVideoUri(Context context) {
        // A null fallback tells callers that no video has been picked.
        return PrefsHelper.getString(context, "wallpaper_video_uri", null);
    }

    public static void setWallpaperVolumeEnabled(Context context, boolean enabled) {
        PrefsHelper.put(context, "wallpaper_volume_enabled", enabled);
    }

    public static boolean isWallpaperVolumeEnabled(Context context) {
        return PrefsHelper.getBoolean2(context, "wallpaper_volume_enabled", false);
    }

    public static void setWallpaperVideoServiceAlive(Context context, boolean alive) {
        PrefsHelper.put(context, "wallpaper_video_service_alive", alive);
    }

    public static void setSexForLuomi(Context context, int sex) {
        PrefsHelper.put(context, "sex_for_luomi", sex);
    }

    public static void setKeysForLuomiManager(Context context, String keys) {
        PrefsHelper.put(context, "keys_for_luomi_manager", keys);
    }

    public static void initLuomiManager(Context context) {
        // The stored keys are only passed to the log, inside a catch that also swallows Errors.
        String key = PrefsHelper.getString(context, "keys_for_luomi_manager", "");
        try {
            Logger.log("ad baidu init --- > luomi " + key);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public static void setKeysForBaiduManager(Context context, String keys) {
        PrefsHelper.put(context, "keys_for_baidu_manager", keys);
    }

    public static void recordWebview360LoadedToday(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        PrefsHelper.put(context, "webview360_loaded_today", now);
    }

    public static boolean isWebview360ReloadDue(Context context) {
        // The fallback hour stamp is far below any current one, so a missing record gives a very
        // large difference.
        String last = PrefsHelper.getString(context, "webview360_loaded_today", "2000010101");
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        try {
            // The difference of two yyyyMMddHH numbers equals the elapsed hours only within one
            // day. An unparsable stored value throws and yields false.
            long due = Long.parseLong(now) - Long.parseLong(last);
            // The threshold is drawn anew from RandomUtil.randomIntInRange(1, 3) on every call, so
            // two calls with the same stored stamp can disagree. A difference of 2 is below a
            // threshold of 3 but not below 2.
            return due < RandomUtil.randomIntInRange(1, 3);
        } catch (Exception e) {
            return false;
        }
    }

    public static void set360SearchUrl(Context context, String url) {
        PrefsHelper.put(context, "360_search_url", url);
    }

    public static void setVipUserPhones(Context context, String phones) {
        PrefsHelper.put(context, "vip_user_phones", phones);
    }

    public static void recordBaiduAdShown2(Context context) {
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
        String now = df1.format(new Date());
        // Writes the same hour-stamp form that isBaiduAdShownRecently parses, so the two stay in
        // step only while both keep the yyyyMMddHH pattern.
        PrefsHelper.put(context, "baidu_ad_shown_2", now);
    }

    public static boolean isBaiduAdShownRecently(Context context) {
        try {
            String last = PrefsHelper.getString(context, "baidu_ad_shown_2", "1999010101");
            long lastH = Long.parseLong(last);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHH");
            String now = df1.format(new Date());
            long nowH = Long.parseLong(now);
            // True only within the same clock hour as the last record, or when the stored stamp is
            // ahead of now. The fallback and parse failures both give false, so a missing or
            // broken record never blocks a showing.
            return (nowH - lastH) < 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setAdFromScreenlock(Context context, boolean flag) {
        PrefsHelper.put(context, "is_ad_from_screenlock", flag);
    }

    public static boolean isAdFromScreenlock(Context context) {
        // Defaults to false, so a flag that was never set reads as "not from the lock screen".
        return PrefsHelper.getBoolean2(context, "is_ad_from_screenlock", false);
    }

    public static void setAdFromTransLock(Context context, boolean flag) {
        // This stores its own key, separate from is_ad_from_screenlock, so the two flags can be
        // true at the same time.
        PrefsHelper.put(context, "is_ad_from_trans_lock", flag);
    }

    // Intentionally does nothing.
    public static void placeholder(Context context) {
    }
}
