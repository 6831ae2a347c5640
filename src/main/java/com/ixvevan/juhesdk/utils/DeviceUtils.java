package com.ixvevan.juhesdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息: 龙云广告SDK的 DeviceUtils, 另有系统版本号和应用版本名
 */
public class DeviceUtils extends com.calroza.adsdk.utils.DeviceUtils {

    public static int getDeviceSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
