package com.evrovan.feedads.utils;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calroza.adsdk.utils.NetUtils;
import com.ixvevan.adsdk.utils.LocationUtils2;

public class DeviceUtils2 {

  public static String getIpAddress(Context context) {
    return NetUtils.getIP();
  }

  /** ConnectivityManager 的网络类型, 无网络时为 -1 */
  public static int getNetworkType(Context context) {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return info == null ? -1 : info.getType();
  }

  /** "纬度,经度", 无定位时为空串 */
  public static String getLocation(Context context) {
    try {
      Location location = LocationUtils2.getBestLocation(context);
      return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    } catch (SecurityException e) {
      return "";
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    return NetUtils.isNetworkAvailable(context);
  }
}
