package com.ixrivel.resolvers.defaultlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.ixrivel.resolvers.BottomTextDialog;
import com.ixrivel.resolvers.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 检测默认主屏，并弹出选择框
 */
public class DefaultLauncherHelper {

    public static boolean defaultLauncherRequested = false;
    private static PackageManager packageManager;

    private static int sdkVersion = Build.VERSION.SDK_INT;

    public static void refreshSdkVersion() {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public static boolean isBuildPropReadable() {
        String value = DeviceProbe.getSystemProperty("");
        if (value == null || value == "") {
            return false;
        }
        return true;
    }

    public static boolean isVivoDevice() {
        String brand = Build.BRAND.toLowerCase();
        return "vivo".equals(brand) && sdkVersion >= 14;
    }

    public static boolean isSdkAtLeast20() {
        return Build.VERSION.SDK_INT >= 20;
    }


    public static void showToast(Context context, String tips, int mGravity) {
        try {
            Toast toast = Toast.makeText(context, tips, Toast.LENGTH_LONG);
            DisplayUtils.dipToPx(context, 8);
            toast.setGravity(mGravity, 0, 10);

            TextView tv = new TextView(context);
            int padding = DisplayUtils.dipToPx(context, 18);
            tv.setPadding(padding, padding, padding, padding);
            tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv.setTextColor(context.getResources().getColor(R.color.dark_black));
            tv.setText(tips);
            toast.setView(tv);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("show toast exception  ---- > " + e);
        }
    }

    /**
     * 设置默认匹配
     */
    public static void setDefaultLauncher(Context context) {
        defaultLauncherRequested = true;
        if (sdkVersion >= 14) {
            Logger.log("set default launcher --- > 11111");
            if (!isBuildPropReadable() && !isVivoDevice()) {

                if (isColorOs()) {//ColorOs
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
                    showToast(context, "点击屏幕下方“默认应用管理”--“桌面”进行选择", Gravity.TOP);
                    return;
                }

                if (isSdkAtLeast20()) {
                    Logger.log("set default launcher --- > " + Build.BRAND + " " + Build.MODEL);
                    if (openHomeSettings(context)) {
                        return;
                    }

                    boolean lastChosenLauncherFlag = isLastChosenLauncher(context);
                    boolean specialVendors = isKnownSpecialVendor();
                    if (!lastChosenLauncherFlag || specialVendors) {
                        clearLastChosenActivity(context);
                    }
                    DefaultLauncherState state = DefaultLauncherState.getInstance(context.getApplicationContext());
                    if (specialVendors) {
                        openResolverActivity(context);
                        showToast(context, context.getString(R.string.tips_set_default_launcher_for_common_1) +
                                "\n" + "\n" + context.getString(R.string.tips_set_default_launcher_for_common_2), Gravity.TOP);

                        if ("lenovo".equals(Build.MANUFACTURER.toLowerCase()) || isOppoRomNewer(context)) {
                            state.recordChoice(-1);
                        }
                    } else {
                        Intent mIntent = new Intent("android.intent.action.MAIN");
                        mIntent.addCategory(Intent.CATEGORY_HOME);
                        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        ComponentName cn = new ComponentName("com.jalvaza.launcher2", "com.example.zzb.sharetools.ResovlerActivity");
                        mIntent.setComponent(cn);
                        context.startActivity(mIntent);
                        state.recordChoice(2);
                        showToast(context, context.getString(R.string.tips_set_default_launcher_for_common_1) +
                                "\n" + "\n" + context.getString(R.string.tips_set_default_launcher_for_common_2), Gravity.TOP);
                    }
                } else {
                    if (openHomeSettings(context)) {
                        return;
                    }
                    Logger.log("set default launcher --- >");

                    Intent mIntent = new Intent("android.intent.action.MAIN");
                    mIntent.addCategory(Intent.CATEGORY_HOME);
                    mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    ComponentName cn = new ComponentName("com.jalvaza.launcher2", "com.example.zzb.sharetools.ResovlerActivity");
                    mIntent.setComponent(cn);
                    context.startActivity(mIntent);
                    showToast(context, context.getString(R.string.tips_set_default_launcher_for_common_1) +
                            "\n" + "\n" + context.getString(R.string.tips_set_default_launcher_for_common_2), Gravity.TOP);

                }
                return;
            }

            Intent mIntent = new Intent("android.intent.action.MAIN");
            mIntent.addCategory(Intent.CATEGORY_HOME);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName cn = new ComponentName(context.getPackageName(), "com.ixrivel.resolvers.ResovlerListActivity");
            mIntent.setComponent(cn);
            context.startActivity(mIntent);
            showToast(context, context.getString(R.string.tips_set_default_launcher_for_miui_1) +
                    "\n" + "\n" + context.getString(R.string.tips_set_default_launcher_for_miui_2), Gravity.TOP);
        } else {
            Intent mIntent = new Intent("android.intent.action.MAIN");
            mIntent.addCategory(Intent.CATEGORY_HOME);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            showToast(context, context.getString(R.string.tips_set_default_launcher_for_miui_1) +
                    "\n" + "\n" + context.getString(R.string.tips_set_default_launcher_for_miui_2), Gravity.TOP);
            context.startActivity(mIntent);
        }
    }

    /**
     * oppo 1.4以上
     */
    public static boolean isOppoRomNewer(Context context) {
        try {
            packageManager = context.getPackageManager();
            float f = 0;
            String CurrentRomVersion = DeviceProbe.getSystemProperty("ro.build.version.opporom");
            String[] arrays = CurrentRomVersion.split("");
            CurrentRomVersion = arrays[arrays.length - 1];
            try {
                f = Float.parseFloat(CurrentRomVersion.substring(0, 3));
            } catch (NumberFormatException er) {
                Integer.parseInt(CurrentRomVersion.substring(0, 1));
            }

            if (f >= 1.4f) {
                return true;
            } else {
                return false;
            }

        } catch (final Exception ignored) {
            return false;
        }
    }

    public static void clearLastChosenActivity(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setComponent(null);
            intent.setFlags(intent.getFlags() & 0xFF7FFFFF);
            Class appGlobals = Class.forName("android.app.AppGlobals");
            Method getPackageManager = appGlobals. getMethod("getPackageManager", new Class[0]);
            Object packageManager = getPackageManager.invoke(appGlobals, new Object[0]);
            Class IpackageManager = Class.forName("android.content.pm.IPackageManager");
            Method method = IpackageManager. getMethod("setLastChosenActivity", new Class[]{Intent.class, String.class,
                    Integer.TYPE, IntentFilter.class, Integer.TYPE, ComponentName.class});
            method.invoke(packageManager, new Object[]{intent, intent.resolveTypeIfNeeded(context.getContentResolver()),
                    PackageManager.MATCH_DEFAULT_ONLY, null, 0, null});
        } catch (Exception e) {
        }
    }

    public static boolean openHomeSettings(Context context) {
        try {
            if (Build.BRAND.toLowerCase().contains("")
                    || Build.MANUFACTURER.toLowerCase().contains("lemobile")
                    || Build.BRAND.toLowerCase().contains("leeco")) {

                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                intent.setClassName("com.android.settings",
                        "com.android.settings.Settings$HomeSettingsActivity");
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception exception1) {
            exception1.printStackTrace();
            try {
                context.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                return true;
            } catch (Exception exception2) {
            }
            return false;
        }
    }

    /**
     * 是否是Emui
     */
    public static boolean isEmui() {
        String emui_api_level = getSystemProperty("ro.build.hw_emui_api_level");
        Logger.log("set default launcher --- > emui " + emui_api_level);
        return !(emui_api_level == null || TextUtils.isEmpty(emui_api_level));
    }

    /**
     * 判断 ro.build.display.id 的前缀
     */
    public static boolean hasDisplayIdPrefix() {
        String display_id = getSystemProperty("ro.build.display.id");

        return !(display_id == null || !display_id.startsWith(""));
    }

    /**
     * 是 emui 10
     */
    public static boolean isEmui10() {

        if (isEmui()) {
            String emui_api_level = getSystemProperty("ro.build.hw_emui_api_level");
            if ("10".equals(emui_api_level) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmui11() {

        if (isEmui()) {
            String emui_api_level = getSystemProperty("ro.build.hw_emui_api_level");
            if ("11".equals(emui_api_level)) {
                return true;
            }
        }
        return false;
    }

    public static boolean openDefaultAppsSettings(Context context) {
        if (hasDisplayIdPrefix()) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
            }
        }

        if (isEmui10()) {
            try {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                showToast(context, "点击屏幕下方的“高级”按钮-- “默认应用设置”--“桌面”进行选择", Gravity.CENTER);
                return true;
            } catch (Exception e) {
            }
        }

        if (isEmui11()) {
            try {
                context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                showToast(context, "点击屏幕下方的“设置”按钮-- “默认应用设置”--“桌面”进行选择", Gravity.CENTER);
                return true;
            } catch (Exception e) {
                Logger.log("set default launcher --- > 11113 " + e);
            }
        }

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);

            Intent intent = new Intent(filter.getAction(0));
            if (filter.countCategories() > 0 && !TextUtils.isEmpty(filter.getCategory(0))) {
                intent.addCategory(filter.getCategory(0));
            }
            Intent showDefaultlauncherOnly = new Intent();
            showDefaultlauncherOnly.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            showDefaultlauncherOnly.setClassName("com.android.settings",
                    "com.android.settings.Settings$PreferredSettingsActivity");
            showDefaultlauncherOnly.putExtra("preferred_app_intent", intent);
            showDefaultlauncherOnly.putExtra("preferred_app_intent_filter", filter);

            showDefaultlauncherOnly.putExtra("preferred_app_label",
                    context.getString(R.string.app_name));
            showDefaultlauncherOnly.putExtra("preferred_app_package_name",
                    "com.jalvaza.picturestore");
            showDefaultlauncherOnly.putExtra("preferred_app_class_name",
                    "com.example.zzb.screenlock.EmptyLauncher");
            showDefaultlauncherOnly.putExtra("is_user_confirmed", true);
            context.getApplicationContext().startActivity(showDefaultlauncherOnly);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isOppoRom3OrLater() {

        try {
            float f = 0;
            String CurrentRomVersion = DeviceProbe.getSystemProperty("ro.build.version.opporom");
            String[] arrays = CurrentRomVersion.split("");
            CurrentRomVersion = arrays[arrays.length - 1];
            try {
                f = Float.parseFloat(CurrentRomVersion.substring(0, 3));
            } catch (NumberFormatException er) {
                Integer.parseInt(CurrentRomVersion.substring(0, 1));
            }

            if (f >= 3.0f) {
                return true;
            }
        } catch (final Exception ignored) {
        }
        // can't determine version, just treat it as old OS.
        return false;

    }

    public static boolean isKnownSpecialVendor() {
        String vendor = Build.MANUFACTURER.toLowerCase();
        return "samsung".equals(vendor) || hasBlankBrand() || "nubia".equals(vendor)
                || "lenovo".equals(vendor) || isLetvDevice() || isOppoRom3OrLater();
    }

    public static boolean hasBlankBrand() {
        return ("".equals(Build.BRAND.toLowerCase())) && sdkVersion >= 14;
    }

    public static boolean isLetvDevice() {
        return Build.MANUFACTURER.toLowerCase().equals("letv") && sdkVersion >= 21;
    }

    public static boolean isYulongDevice(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if ("yulong".equals(Build.MANUFACTURER.toLowerCase()) && sdkInt > 17) {
            return true;
        }
        return false;
    }

    public static ResolveInfo queryLastChosenActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setComponent(null);
            intent.setFlags(intent.getFlags() & 0xFF7FFFFF);
            Class appGlobals = Class.forName("android.app.AppGlobals");
            Method getPackageManager = appGlobals.getMethod("getPackageManager");
            Object packageManager = getPackageManager.invoke(appGlobals);
            Class manager = Class.forName("android.content.pm.IPackageManager");
            Method method = manager.getMethod("getLastChosenActivity", new Class[]
                    {Intent.class, String.class,
                            Integer.TYPE});
            Object rs = method.invoke(packageManager, new Object[]{intent,
                    intent.resolveTypeIfNeeded(context.getContentResolver()), PackageManager.MATCH_DEFAULT_ONLY});
            return (ResolveInfo) rs;
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isLastChosenLauncher(Context context) {
        try {
            if (sdkVersion >= 16 && !isYulongDevice(context)) {
                ResolveInfo info = queryLastChosenActivity(context);
                String pkgName = "com.jalvaza.launcher2";
                if (info != null && pkgName.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getDefaultHomePackage(Context context) {
        String pkgName = "";
        PackageManager pm = context.getPackageManager();

        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo resolveInfo = pm.resolveActivity(mIntent,
                PackageManager.GET_RESOLVED_FILTER);

        if (resolveInfo != null && resolveInfo.filter != null) {
            Iterator<String> categoryIt = resolveInfo.filter.categoriesIterator();
            while (categoryIt.hasNext()) {
                String categoryName = categoryIt.next();
                if (Intent.CATEGORY_HOME.equals(categoryName)) {
                    pkgName = resolveInfo.activityInfo.packageName;
                    break;
                }
            }

        }
        return pkgName;
    }

    public static void clearOtherLauncher(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        Intent intent = new Intent(filter.getAction(0));
        if (filter.countCategories() > 0 && !TextUtils.isEmpty(filter.getCategory(0))) {
            intent.addCategory(filter.getCategory(0));
        }
        Intent showDefaultlauncherOnly = new Intent();
        showDefaultlauncherOnly.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showDefaultlauncherOnly.setClassName("com.android.settings",
                "com.android.settings.Settings$PreferredSettingsActivity");
        showDefaultlauncherOnly.putExtra("preferred_app_intent", intent);
        showDefaultlauncherOnly.putExtra("preferred_app_intent_filter", filter);

        showDefaultlauncherOnly.putExtra("preferred_app_label",
                context.getString(R.string.app_name));
        showDefaultlauncherOnly.putExtra("preferred_app_package_name",
                context.getPackageName());
        showDefaultlauncherOnly.putExtra("preferred_app_class_name",
                "com.example.zzb.screenlock.EmptyLauncher");
        showDefaultlauncherOnly.putExtra("is_user_confirmed", true);

        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(showDefaultlauncherOnly, PackageManager.GET_ACTIVITIES);
        if (resolveInfo != null) {
            context.startActivity(showDefaultlauncherOnly);
            return;
        }

        String defaultLauncher = getDefaultHomePackage(context);
        //if default launcher is not ours
        if (!context.getPackageName().equals(defaultLauncher)) {
            try {

                Logger.log("default launcher --- > " + defaultLauncher);
                if (defaultLauncher == null || TextUtils.isEmpty(defaultLauncher))
                    return;

                boolean isNoneLauncher = defaultLauncher.equals("");
                pm = context.getPackageManager();
                String brand = Build.MODEL.trim().toLowerCase();
                boolean isCoolPad5951 = Build.BRAND.trim().toLowerCase().contains("coolpad") &&
                        (brand.contains("5951") || brand.contains("") || brand.contains("8376"));
                // 酷派部分机型跳过
                if (defaultLauncher != null && !isCoolPad5951 && !isNoneLauncher) {
                    ComponentName cn = new ComponentName(
                            context.getPackageName(), "com.example.zzb.screenlock.EmptyLauncher");
                    pm.setComponentEnabledSetting(cn,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    context.startActivity(home);
                    pm.setComponentEnabledSetting(cn,
                            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    Intent mainIntent = new Intent();
                    mainIntent.setClassName(context.getPackageName(), "com.example.zzb.screenlock.EmptyLauncher");
                    context.startActivity(mainIntent);
                }
            } catch (Exception ex) {
                System.out.println("clear other launcher exception --- >" + ex.toString());
            }
        }
    }

    /**
     * 海信
     */
    public static int showHisenseGuide(Context context) {
        Logger.log("brand and model --- > " + Build.BRAND
                + "  " + Build.MODEL);
        if (Build.BRAND.equalsIgnoreCase("hisense")) {
            if (Build.MODEL.contains("")) {
                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                final BottomTextDialog dialog = new BottomTextDialog(context, "",
                        "点击“确定”之后将跳转设置界面，请进入“默认应用设置”--- “桌面”中进行选择");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });

                dialog.setCancelButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return 0;
            }
        }

        return -1;
    }

    /**
     * 打开默认应用选择
     */
    public static void openResolverActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isColorOs() {
        String cur_os_ver = getSystemProperty("ro.build.version.opporom");
        Logger.log("cur color os --- > " + cur_os_ver);

        if ("".equals(cur_os_ver) || "".equals(cur_os_ver)) {
            return true;
        }
        return false;
    }

    public static String getPackageVersion(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        String version = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            return version;
        }
        return version;
    }

    public static boolean isPackageVersion25(Context context) {
        if (Build.VERSION.SDK_INT >= 21 &&
                DeviceProbe.isAppInstalled(context, "") && "2.5".equals(getPackageVersion(context, ""))) {
            return true;
        }
        return false;
    }


    public static boolean isPackageVersion30(Context context) {
        if (Build.VERSION.SDK_INT >= 21 &&
                DeviceProbe.isAppInstalled(context, "") && "3.0".equals(getPackageVersion(context, ""))) {
            return true;
        }
        return false;
    }

    public static String getMapValue(HashMap<String, String> map, String key) {
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public static String getSystemProperty(String propName) {
        ArrayList<String> lines = readCommandLines("getprop");
        if (lines.size() == 0) {
            lines = readCommandLines("cat /system/build.prop");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String line : lines) {
            if (line.startsWith("[")) {
                String[] data = line.split("");
                if (data.length != 2) {
                    continue;
                }
                map.put(data[0].substring(1), data[1].substring(0, data[1].length() - 1));
            } else {
                String[] data = line.split("=");
                if (data.length != 2) {
                    continue;
                }
                map.put(data[0], data[1]);
            }
        }
        String prop = getMapValue(map, propName);
        Logger.log("prop --- >" + prop + " " + lines.size());
        return prop;
    }

    public static ArrayList<String> readCommandLines(String commandLine) {
        ArrayList<String> lines = new ArrayList<String>();
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(commandLine);
            InputStreamReader inputStream = new InputStreamReader(process.getInputStream());
            BufferedReader reader = new BufferedReader(inputStream);
            String line = null;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }

}
