package com.calroza.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * 设备信息; 读不到(无权限等)时为空串
 */
public class DeviceUtils {

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCurrentUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        if (TextUtils.isEmpty(ua)) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
        return ua;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceNo() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getOsVersoinRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMEI(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNativePhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetWorkOperator(Context context) {
        try {
            return telephony(context).getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    /** 基站编号 */
    public static String getGSMORCDMAInfo(Context context) {
        try {
            CellLocation cell = telephony(context).getCellLocation();
            if (cell instanceof GsmCellLocation) {
                return String.valueOf(((GsmCellLocation) cell).getCid());
            }
            if (cell instanceof CdmaCellLocation) {
                return String.valueOf(((CdmaCellLocation) cell).getBaseStationId());
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return "";
    }

    public static String getAid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMAC(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
