package com.evrovan.feedads.data.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.evrovan.feedads.data.AppContext;

import java.io.Serializable;

/**
 * 一条上报到 tracer 的日志 (崩溃等), 设备和应用的字段在创建时填好
 */
public class LogEntity implements Serializable {

  public static final class ExceptionType {
    public static final String CrashException = "CrashException";
  }

  public String pid;
  public String mid;
  public String sdkVersion = "1.0";
  public String imei;
  public String androidId;
  public String androidSDKInt = String.valueOf(Build.VERSION.SDK_INT);
  public String androidSDKRelease = Build.VERSION.RELEASE;
  public String mac;
  public String packageName;
  public String versionName;
  public String versionCode;
  public String manufacturer = Build.MANUFACTURER;
  public String model = Build.MODEL;
  public String ip;
  public String network;
  public String location;
  public String time;
  public String type;
  public String code;
  public String stack;

  public LogEntity() {
    Context context = AppContext.getContext();
    if (context == null) {
      return;
    }
    packageName = context.getPackageName();
    androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      versionName = info.versionName;
      versionCode = String.valueOf(info.versionCode);
    } catch (Exception e) {
      versionName = "";
    }
  }
}
