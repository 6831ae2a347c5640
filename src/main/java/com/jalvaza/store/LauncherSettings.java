/*
 * Persists launcher and store settings as key-value pairs in one Android SharedPreferences file.
 * Static getter and setter pairs each open the file by name. A getter reads one key with a
 * hard-coded fallback, and a setter writes one key with commit(), which blocks until the write
 * reaches disk. The two file-name constants hold the same string, so accessors opened with
 * MODE_PRIVATE and those opened with MODE_MULTI_PROCESS share one key space. The class keeps no
 * in-memory state; a few methods add logic on top, such as day-stamp checks, a comma-joined ad ID
 * list and a theme default built from installed launcher packages.
 */
package com.jalvaza.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.util.StoreUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LauncherSettings {

    /**
     * Stores today's date as a yyyyMMdd string in the device's default time zone, overwriting any
     * earlier stamp. isUpdateShownToday formats with the same pattern, so both methods must keep
     * that pattern or the check can never match.
     */
    public static void setUpdateShownToday(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the class is not safe for that kind of sharing.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String now = format.format(new Date());
        settings.edit().putString(KEY_SHOW_UPDATE_TODAY, now).commit();
    }

    /**
     * Returns true only when the stored stamp is exactly today's yyyyMMdd string. With no stored
     * key, a fixed fallback string is compared, so a fresh install reports false. A stamp from
     * yesterday, or one taken before the clock changed day, also gives false.
     */
    public static boolean isUpdateShownToday(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String date = settings.getString(KEY_SHOW_UPDATE_TODAY, "20000101");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String now = format.format(new Date());
        return date.equals(now);
    }

    /**
     * Stores the mode as text with no validation; any value the caller passes, including one that
     * cannot be parsed as a number, is written as is.
     */
    public static void setGgMode(Context context, String mode) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_GG_MODE, mode).commit();
    }

    /**
     * Falls back to the string "-1" when no mode was saved, so callers comparing or parsing the
     * result must handle that text.
     */
    public static String getGgMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_GG_MODE, "-1");
    }

    /**
     * Returns the raw stored text, or null if setPushMsgList was never called; nothing here parses
     * or splits the list.
     */
    public static String getPushMsgList(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_PUSH_MESSAGE, null);
    }

    public static void setPushMsgList(Context context, String list) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_PUSH_MESSAGE, list).commit();
    }

    /**
     * Works out the fallback theme on every call, even when a saved theme exists. It asks
     * StoreUtils.firstInstalledPackage for one of StoreConfig.launcherPackages and uses a fixed
     * package name when that returns null.
     */
    public static final String getCurrentTheme(Context context) {
        String defaultLauncherPkg = StoreUtils.firstInstalledPackage(context,
                StoreConfig.launcherPackages);
        if (defaultLauncherPkg == null) {
            defaultLauncherPkg = "com.jalvaza.launcher2";
        }

        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The computed package is only the fallback: once setCurrentTheme has stored a string
        // under KEY_CURRENT_THEME_NAME, that string is returned instead.
        return settings
                .getString(KEY_CURRENT_THEME_NAME, defaultLauncherPkg);
    }

    public static final void setCurrentTheme(Context context, String theme) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_CURRENT_THEME_NAME, theme).commit();
    }

    /**
     * Falls back to tab 0 when nothing is stored. No range check is made, so callers must bound
     * the index against their own tab count.
     */
    public static final int getLastTimeTab(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getInt(KEY_LAST_TIME_TAB, 0);
    }

    public static final void setLastTimeTab(Context context, int tabIndex) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putInt(KEY_LAST_TIME_TAB, tabIndex).commit();
    }

    /**
     * Reads false until setOnceOpenGoto(true) has been committed.
     */
    public static final boolean isOnceOpenGoto(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_ONCE_OPEN_GOTO, false);
    }

    public static final void setOnceOpenGoto(Context context, boolean status) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_ONCE_OPEN_GOTO, status).commit();
    }

    /**
     * Reads only KEY_ADCLOSE with a false fallback; setAdclose2 writes the separate KEY_ADCLOSE2
     * entry, which this getter does not consult.
     */
    public static final boolean isAdclose(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_ADCLOSE, false);
    }

    public static final void setAdclose(Context context, boolean status) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_ADCLOSE, status).commit();
    }

    public static final void setAdclose2(Context context, boolean status) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_ADCLOSE2, status).commit();
    }

    /**
     * Returns the stored text, or null when unset; the date format is whatever the caller passed
     * to setDate, and it is not parsed here.
     */
    public static final String getDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_DATE, null);
    }

    public static final void setDate(Context context, String date) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_DATE, date).commit();
    }

    /**
     * Falls back to true, so a first start is signalled by the key being absent. The result stays
     * true until a caller explicitly stores false through setFirstStart.
     */
    public static final boolean isFirstStart(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_FIRST_START, true);
    }

    public static final void setFirstStart(Context context, boolean status) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_FIRST_START, status).commit();
    }

    /**
     * The flag and the date read by getDateActiveSend live under separate keys, and nothing here
     * keeps the two consistent.
     */
    public static final boolean isActiveSend(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_ACTIVE_SEND, false);
    }

    public static final void setActiveSend(Context context, boolean status) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_ACTIVE_SEND, status).commit();
    }

    /**
     * Returns null when no send date was stored.
     */
    public static final String getDateActiveSend(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_DATE_ACTIVE_SEND, null);
    }

    public static final void setDateActiveSend(Context context, String date) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_DATE_ACTIVE_SEND, date).commit();
    }

    /**
     * Returns the stored file path, or null when none was saved; the path is not checked for
     * existence here.
     */
    public static final String getCurrentWallpaper(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_CURRENT_WALLPAPER, null);
    }

    public static final void setCurrentWallpaper(Context context, String filePath) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_CURRENT_WALLPAPER, filePath).commit();
    }

    /**
     * 获取引导页壁纸
     * @param context
     * @return
     */
    public static final String getCurrentGuideWallpaper(Context context) {
        // Reads under a key separate from KEY_CURRENT_WALLPAPER, so the guide wallpaper and the
        // current wallpaper are tracked independently; null when unset.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_CURRENT_GUIDE_WALLPAPER, null);
    }

    /**
     * 设置引导页壁纸
     * @param context
     * @param value
     */
    public static final void setCurrentGuideWallpaper(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_CURRENT_GUIDE_WALLPAPER, value).commit();
    }

    /**
     * 设置更新日期
     * @param context
     * @param date
     */
    public static final void setUpdataDate(Context context, String date) {
        // Stores the given string as is; no date format is enforced.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_UPDATA_DATE, date).commit();
    }

    /**
     * Falls back to 0 when unset. The unit is whatever setLogTime was given; no conversion happens
     * here.
     */
    public static final long getLogTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getLong(KEY_LOG_TIME, 0);
    }

    public static final void setLogTime(Context context, long time) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putLong(KEY_LOG_TIME, time).commit();
    }

    /**
     * 获取用户名
     * @param context
     * @return
     */
    public static final String getUserName(Context context) {
        // Returns null when no name was stored.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_NAME, null);
    }

    /**
     * 设置用户名
     * @param context
     * @param user
     */
    public static final void setUserName(Context context, String user) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_USER_NAME, user).commit();
    }

    /**
     * 获取手机号码
     * @param context
     * @return
     */
    public static final String getUserPhonenumber(Context context) {
        // Returns null when no number was stored; the text is not validated.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_USER_PHONENUMBER, null);
    }

    /**
     * 设置手机号码
     * @param context
     * @param user
     */
    public static final void setUserPhonenumber(Context context, String user) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_USER_PHONENUMBER, user).commit();
    }

    /**
     * Returns the string under KEY_XIUBIZHI_UN, or null when unset.
     */
    public static final String getXiubizhiUn(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_XIUBIZHI_UN, null);
    }

    public static final void setXiubizhiUn(Context context, String user) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_XIUBIZHI_UN, user).commit();
    }

    public static final String getLauncherUn(Context context) {
        // The constant KEY_LAUNCHER_ID holds the key string "launcher_un", so this getter and
        // setLauncherUn share that entry despite the differing names.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(KEY_LAUNCHER_ID, null);
    }

    public static final void setLauncherUn(Context context, String user) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(KEY_LAUNCHER_ID, user).commit();
    }

    /**
     * 获取是否显示新手引导
     * @param context
     * @return
     */
    public static final boolean isBalloonGuidePager(Context context) {
        // Falls back to false when no choice was saved.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_BALLOON_GUIDE_PAGER, false);
    }

    /**
     * 设置是否显示新手引导
     * @param context
     * @param isBalloon
     */
    public static final void setBalloonGuidePager(Context context, boolean isBalloon) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(KEY_BALLOON_GUIDE_PAGER, isBalloon).commit();
    }

    /**
     * 获取展示过的广告ID列表
     * @param context
     * @return
     */
    public static final String[] getAdIdList(Context context) {
        // The stored text is comma-joined, with a trailing comma left by appendAdId. For example,
        // "5,7," splits to {"5","7"}, because String.split drops trailing empty strings. With no
        // stored key, the "" fallback splits to a one-element array {""}, not an empty one, so
        // callers must skip blank entries before parsing IDs.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String idList = settings.getString(KEY_AD_ID_LIST, "");
        return idList.split(",");
    }

    public static final void setIsUserInt(Context context, int isUser) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Stores the int as given; getIsUserInt falls back to 0 when nothing is stored.
        settings.edit().putInt(KEY_IS_USER_INT, isUser).commit();

    }

    public static int getIsUserInt(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getInt(KEY_IS_USER_INT, 0);
    }

    /**
     * 追加广告ID到本地
     * @param context
     * @param id
     */
    public static final void appendAdId(Context context, int id) {
        // Read, append and write: the current list is read, then the id plus a comma is added.
        // Appending 5 and then 7 to an empty list gives "5," and then "5,7,". Duplicates are not
        // filtered, so an ID appended twice appears twice in getAdIdList.
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String idList = settings.getString(KEY_AD_ID_LIST, "");
        idList = idList + id + ",";
        settings.edit().putString(KEY_AD_ID_LIST, idList).commit();
    }

    /**
     * Writes a minute-precision yyyyMMddHHmm stamp under KEY_LEAVE_FULL_AD_TIME.
     */
    public static void saveFullAdTime(Context context) {
        // Any exception from opening the file, formatting or committing is caught and dropped. A
        // failure leaves the previous stamp in place and gives the caller no signal.
        try {
            SharedPreferences sharePrefer = context.getSharedPreferences(
                    SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            String time = format.format(new Date());
            sharePrefer.edit().putString(KEY_LEAVE_FULL_AD_TIME, time).commit();
        } catch (Exception e) {
        }
    }

    public static void setWallpaperUsedTimes(Context context, int times) {
        // Logs the count through Logger before storing it.
        Logger.log("test bitmap -- >" + times);
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit().putInt(KEY_WALLPAPER_USED_TIMES, times).commit();

    }

    /**
     * Falls back to 0 when no count is stored.
     */
    public static final int getWallpaperUsedTimes(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getInt(KEY_WALLPAPER_USED_TIMES, 0);
    }

    public static void setMarketCommentDialogShow(Context context,
            boolean isShow) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        settings.edit()
                .putBoolean(KEY_MARKET_COMMENT_DILAOG_SHOW, isShow)
                .commit();
    }

    /**
     * Falls back to true, so the dialog counts as shown until setMarketCommentDialogShow(false) is
     * committed.
     */
    public static boolean isMarketCommentDialogShow(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(KEY_MARKET_COMMENT_DILAOG_SHOW, true);

    }

    public static void setRandomWallpaperInfos(Context context, String info) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_RANDOM_WALLPAPER_INFOS, info).commit();
    }

    /**
     * Returns the stored info as one opaque string, or null when unset.
     */
    public static String getRandomWallpaperInfos(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_RANDOM_WALLPAPER_INFOS, null);
    }

    public static void setRandomWallpaperIndex(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_RANDOM_WALLPAPER_INDEX, index).commit();
    }

    /**
     * The index lives under its own key with a 0 fallback. Nothing here ties it to the length of
     * the stored info, so callers must bound it.
     */
    public static int getRandomWallpaperIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getInt(KEY_RANDOM_WALLPAPER_INDEX, 0);
    }

    public static void setRandomWallpaperOnlyWifi(Context context,
            boolean onlyWifi) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_RANDOM_WALLPAPER_ONLY_WIFI, onlyWifi).commit();
    }

    /**
     * Falls back to true, unlike most flags here, so the Wi-Fi-only restriction holds until it is
     * explicitly cleared.
     */
    public static boolean isRandomWallpaperOnlyWifi(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_RANDOM_WALLPAPER_ONLY_WIFI, true);
    }

    //    设置定时切换壁纸开关
    public static final void setTimerWallpaper(Context context, boolean isOpen) {
        // Opens the file through SHARED_PREFERENCES_LOAD with MODE_MULTI_PROCESS. That constant
        // equals SHARED_PREFERENCES_NAME, so this is the same file the MODE_PRIVATE accessors use,
        // and key names must not clash across the two groups.
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        settings.edit().putBoolean(KEY_TIMER_WALLPAPER, isOpen).commit();
    }

    //    是否打开定时切换壁纸
    public static final boolean isTimerWallpaper(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Timed switching counts as off until setTimerWallpaper(true) has been committed.
        return settings.getBoolean(KEY_TIMER_WALLPAPER, false);
    }

    public static final void setLoadFlag(Context context, int loadFlag) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Writes KEY_LOAD_FLAG; setLoadType below writes the separate KEY_LOAD_TYPE, even though
        // its parameter is also named loadFlag.
        settings.edit().putInt(KEY_LOAD_FLAG, loadFlag).commit();
    }

    public static final int getLoadFlag(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Falls back to 3 when no flag is stored.
        return settings.getInt(KEY_LOAD_FLAG, 3);
    }

    public static final void setLoadType(Context context, int loadFlag) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        settings.edit().putInt(KEY_LOAD_TYPE, loadFlag).commit();
    }

    public static final int getLoadType(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Falls back to 7 when no type is stored; this fallback is independent of getLoadFlag's.
        return settings.getInt(KEY_LOAD_TYPE, 7);
    }

    public static final void setTimerWallpaperInterval(Context context,
            int seconds) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Stores the value unchecked, so 0 or a negative count is kept and returned as is by the
        // getter.
        settings.edit().putInt(KEY_TIMER_WALLPAPER_INTERVAL, seconds).commit();
    }

    public static final int getTimerWallpaperInterval(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // The fallback is 6 * 60 * 60 = 21600 seconds, which is six hours, used when no interval
        // has been saved.
        return settings.getInt(KEY_TIMER_WALLPAPER_INTERVAL, 6 * 60 * 60);
    }

    public static final String getTimerWallpaperLastId(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // The last ID is kept as text, with "1" returned when unset, so callers comparing IDs must
        // do so as strings or parse them.
        return settings.getString(KEY_TIMER_WALLPAPER_LAST_ID, "1");
    }

    public static final void setTimerWallpaperLastId(Context context, String lastId) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        settings.edit().putString(KEY_TIMER_WALLPAPER_LAST_ID, lastId).commit();
    }

    public static final void setTimerWallpaperNeedSave(Context context,
            boolean isSave) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        settings.edit().putBoolean(KEY_TIMER_WALLPAPER_NEED_SAVE, isSave)
                .commit();
    }

    public static final boolean isTimerWallpaperNeedSave(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Falls back to false when no value is stored.
        return settings.getBoolean(KEY_TIMER_WALLPAPER_NEED_SAVE, false);
    }

    public static final void setTimerWallpaperRestMode(Context context,
            boolean isRest) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        settings.edit().putBoolean(KEY_TIMER_WALLPAPER_REST_MODE, isRest)
                .commit();
    }

    public static final boolean isTimerWallpaperRestMode(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Falls back to true, so rest mode counts as on until it is explicitly stored as false.
        return settings.getBoolean(KEY_TIMER_WALLPAPER_REST_MODE, true);
    }

    public static final void setTimerWallpaperChangeTime(Context context, long time) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Stores the long as given; the unit is defined by the caller.
        settings.edit().putLong(KEY_TIMER_WALLPAPER_CHANGE_TIME, time).commit();
    }

    public static final long getTimerWallpaperChangeTime(Context context) {
        SharedPreferences settings = context
                .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                        Context.MODE_MULTI_PROCESS);
        // Falls back to 0 when no change time was saved, so a caller that subtracts it from the
        // current time gets the whole current value.
        return settings.getLong(KEY_TIMER_WALLPAPER_CHANGE_TIME, 0);
    }

    /**
     * Both file-name constants hold the same string, so the MODE_PRIVATE and MODE_MULTI_PROCESS
     * accessors read and write one shared file.
     */
    private static final String SHARED_PREFERENCES_LOAD = "launcher.settings.prefs";
    private static final String SHARED_PREFERENCES_NAME = "launcher.settings.prefs";

    /**
     * The key strings are what is stored in the file. Changing a string hides values already saved
     * on a device, while renaming only the Java constant changes nothing on disk.
     */
    private static final String KEY_LAST_TIME_TAB = "LAST_TIME_TAB";
    private static final String KEY_CURRENT_THEME_NAME = "current_theme";

    private static final String KEY_ADCLOSE = "adclose";
    private static final String KEY_ADCLOSE2 = "adclose2";

    private static final String KEY_ONCE_OPEN_GOTO = "once_open_goto";

    private static final String KEY_DATE = "date";
    private static final String KEY_FIRST_START = "first_start";

    private static final String KEY_ACTIVE_SEND = "active_send";
    private static final String KEY_DATE_ACTIVE_SEND = "date_active_send";

    /**
     * 当前在使用的壁纸
     */
    private static final String KEY_CURRENT_WALLPAPER = "current_wallpaper";
    private static final String KEY_CURRENT_GUIDE_WALLPAPER = "current_guide_wallpaper";

    /**
     * Written by saveFullAdTime with a yyyyMMddHHmm stamp.
     */
    private static final String KEY_LEAVE_FULL_AD_TIME = "full_ad_time";

    private static final String KEY_UPDATA_DATE = "updata_date";

    private static final String KEY_LOG_TIME = "log_time";

    private static final String KEY_USER_NAME = "user_name";

    private static final String KEY_USER_PHONENUMBER = "user_phonenumber";

    private static final String KEY_XIUBIZHI_UN = "xiubizhi_un";

    /**
     * The constant name ends in ID, but the stored key string is "launcher_un".
     */
    private static final String KEY_LAUNCHER_ID = "launcher_un";

    /**
     * 新手引导
     */
    private static final String KEY_BALLOON_GUIDE_PAGER = "balloon_guide_pager";

    /**
     * 记录展示过的广告ID列表，以逗号分隔
     */
    private static final String KEY_AD_ID_LIST = "ad_id_list";

    private static final String KEY_IS_USER_INT = "is_user_int";

    /**
     * 某一天显示软件更新
     */
    private static final String KEY_SHOW_UPDATE_TODAY = "show_update_today";

    private static final String KEY_GG_MODE = "gg_mode";

    private static final String KEY_PUSH_MESSAGE = "push_msg_list";

    private static final String KEY_WALLPAPER_USED_TIMES = "wallpaper_used_times";

    private static final String KEY_MARKET_COMMENT_DILAOG_SHOW = "market_comment_dilaog_show";

    private static final String KEY_RANDOM_WALLPAPER_INFOS = "random_wallpaper_infos";
    
    private static final String KEY_RANDOM_WALLPAPER_INDEX = "random_wallpaper_index";

    private static final String KEY_RANDOM_WALLPAPER_ONLY_WIFI = "random_wallpaper_only_wifi";
    
    /**
     * The stored key string carries an "is_" prefix that the constant name lacks.
     */
    private static final String KEY_TIMER_WALLPAPER = "is_timer_wallpaper";

    private static final String KEY_LOAD_FLAG = "load_flag";
    
    private static final String KEY_LOAD_TYPE = "load_type";

    private static final String KEY_TIMER_WALLPAPER_INTERVAL = "timer_wallpaper_interval";

    private static final String KEY_TIMER_WALLPAPER_LAST_ID = "timer_wallpaper_last_id";

    private static final String KEY_TIMER_WALLPAPER_NEED_SAVE = "timer_wallpaper_need_save";

    private static final String KEY_TIMER_WALLPAPER_REST_MODE = "timer_wallpaper_rest_mode";
    private static final String KEY_TIMER_WALLPAPER_CHANGE_TIME = "timer_wallpaper_change_time";

    /**
     * From here on, key strings are written inline instead of as constants. A getter and its
     * setter must spell each literal identically, or they address different entries.
     */
    public static int getOneKeyWallpaperFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        // Falls back to 1 when no flag is stored.
        return sp.getInt("one_key_wallpaper_flag", 1);
    }

    public static void setOneKeyWallpaperFlag(Context context, int flag) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        sp.edit().putInt("one_key_wallpaper_flag", flag).commit();
    }

    /**
     * 壁纸三列显示开关
     *
     * @param context Context
     * @return true: 3 列显示，false: 2列显示
     */
    public static boolean isWallpaperThreeColumns(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        // Falls back to true, so three columns are used until false is stored.
        return sp.getBoolean("wallpaper_three_columns", true);
    }

    /**
     * 设置壁纸三列显示开关
     *
     * @param context Context
     */
    public static void setWallpaperThreeColumns(Context context, boolean isTrue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean("wallpaper_three_columns", isTrue).commit();
    }

    /**
     * 设置竖屏为默认切换壁纸显示
     *
     * @param context Context
     */
    public static void setOnekeySetWallpaperVertical(Context context, boolean isTrue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean("onekey_set_wallpaper_vertical", isTrue).commit();
    }

    public static boolean isOnekeySetWallpaperVertical(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        // Falls back to false when no choice was saved.
        return sp.getBoolean("onekey_set_wallpaper_vertical", false);
    }

    public static void disableFirstCommentTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        // One-way switch: writes false under "first_comment_theme"; no method in this class writes
        // true back to that key.
        sp.edit().putBoolean("first_comment_theme", false).commit();
    }

    public static boolean isFirstCommentForWallpaperTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        // Falls back to true, so the tip counts as first until false is stored.
        return sp.getBoolean("is_first_comment_for_wallpaper_tip", true);
    }

    public static void setFirstCommentForWallpaperTip(Context context, boolean isTrue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean("is_first_comment_for_wallpaper_tip", isTrue).commit();
    }

    /**
     * Reports whether today's yyyyMMdd date, read as an integer, is later than the stored stamp.
     * On the first call the stamp is absent, and the fallback is today, so the difference is 0 and
     * the result is false. On a later calendar day the difference is positive and the result is
     * true.
     */
    public static boolean isSecondDaySearch(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_LOAD, Context.MODE_MULTI_PROCESS);
        final String FORMAT = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        String now = sdf.format(new Date());
        // Using today's string as the fallback makes the first call compare the date with itself,
        // which yields 0.
        String saveTime = sp.getString("second_day_search", sdf.format(new Date()));
        int btu = 0;
        try {
            // An eight-digit yyyyMMdd value fits in an int. Only the sign of the difference is
            // used; across a month or year boundary the difference is well above 1 but still
            // positive.
            btu = Integer.parseInt(now) - Integer.parseInt(saveTime);
            // The stamp is rewritten only when today is not later than it, meaning the same day or
            // a clock set back. A positive difference leaves the old stamp in place, so every call
            // after that first later day also returns true.
            if (btu <= 0) {
                sp.edit().putString("second_day_search", now).commit();
            }
        } catch (Exception e) {
        }
        // A parse failure in the try block leaves btu at 0, which falls through to false.
        if (btu > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param context
     * @param string  umc_token
     */
    public static final void setUmcToken(Context context, String string) {
// Stores the token text under the inline key "umc_token" in the shared settings file.
SharedPreferences settings = context
        .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                Context.MODE_MULTI_PROCESS);
settings.edit().putString("umc_token", string).commit();
    }


    public static final boolean isFirstTipForNewUserInfo(Context context) {
SharedPreferences settings = context
        .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                Context.MODE_MULTI_PROCESS);
// Falls back to true, so the tip counts as pending until false is stored.
return settings.getBoolean("first_tip_for_new_user_info", true);
    }

    public static final void setFirstTipForNewUserInfo(Context context, boolean isShow) {
SharedPreferences settings = context
        .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                Context.MODE_MULTI_PROCESS);
settings.edit().putBoolean("first_tip_for_new_user_info", isShow).commit();
    }

    public static boolean isFirstSetVideoWallpaper(Context context) {
SharedPreferences settings = context
        .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                Context.MODE_MULTI_PROCESS);
// Falls back to true until disableFirstSetVideoWallpaper has run.
return settings.getBoolean("first_set_video_wallpaper", true);
    }

    public static void disableFirstSetVideoWallpaper(Context context) {
SharedPreferences settings = context
        .getSharedPreferences(SHARED_PREFERENCES_LOAD,
                Context.MODE_MULTI_PROCESS);
// One-way switch: stores false under "first_set_video_wallpaper", and no method here sets it back
// to true.
settings.edit().putBoolean("first_set_video_wallpaper", false).commit();
    }
}
