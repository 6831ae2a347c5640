/*
 * Static helpers for the download and install flow of advertised apps. It holds the button label
 * constants and formats byte counts. A background poll marks an ad as opened once its package
 * appears among running processes. Other helpers read a file's size, build an install intent for a
 * cached APK, pick a button label from install and download state, and launch an installed app.
 */
package com.calroza.adsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.annotation.Keep;
import android.util.Log;

import com.calroza.adsdk.model.ADModel;
import com.ixvevan.adsdk.utils.FileProviderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class Utils {
    public static final String DOWNLOADAPP = "完成任务获取";
    public static final String INSTALLAPP = "安 装 应 用";
    public static final String OPENAPP = "打 开 应 用";
    public static final String DOWN_ERROR = "下 载 失 败(重试)";
    public static final String DOWNLOADWHAT = "what";
    /**
     * This path is computed once, when the class is first loaded.
     */
    public static final String SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appDownLoad";
    public static final int ONSUCCESS = 0;
    public static final int ONFAIL = 1;

    /**
     * 文件大小的转换
     */
    public static String FormetFileSize(long fileS) {// 转换文件大小
        // The "#.00" pattern always gives two decimals. For example, 1536 falls in the KB branch
        // and 1536/1024 = 1.5 formats as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled separately because "#.00" formats 0.0 as ".00", with no integer digit.
        if (fileS == 0) {
            fileSizeString = "0B";
        } else {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }

        }
        return fileSizeString;

    }

    /**
     * Polls on a new thread, so it returns at once. The first process list is only checked for
     * null, and all matching happens inside the loop.
     */
    public static void getAppOpen(final Context context, final ADModel adModel){
        new Thread(new Runnable() {
            @Override
            @Keep
            public void run() {
                List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if(null != processInfos){
                    int i = 1;
                    // The wait doubles each round: 1, 2, 4 up to 256 seconds. After the 256 s
                    // sleep i becomes 512 and the loop ends, so there are at most 9 scans over
                    // about 511 seconds.
                    while(i < 300){
                        try {
                            Thread.sleep(1000 * i);
                            i *= 2;
                            processInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                            for(int j = 0; null != processInfos && j < processInfos.size(); j++){
                                // The process name is used as the regular expression, and it must
                                // match the whole package name.
                                if(adModel.getPn().matches(processInfos.get(j).processName)){
                                    Log.i("test Ok!","founded!!");
                                    // Type 2 is the value that makes AdManager.downSuccess pick
                                    // the install tracking link.
                                    adModel.setType(2);
                                    // Setting i to 300 ends the loop after the current scan. Later
                                    // matches in the same scan only set type 2 again.
                                    i = 300;
                                }

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }
                }
            }
        }).start();
    }
    /**
     * 根据File本地文件获取文件大小
     */
    public static long getFileSize(File file) throws IOException
    {
        // Returns available() of a fresh stream as the size. A missing file is created empty and
        // reported as 0.
        FileInputStream fis = null;
        long i = 0;
        if (file.exists()) {
             fis = new FileInputStream(file);
            i= fis.available();
        }else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }

        return i;
    }

    public static Intent getInstallIntent(Context context, String pkgName){
        Intent intent = null;
        try {
             intent = new Intent(Intent.ACTION_VIEW);
            // The intent targets <disk cache dir>/<pkgName>.apk with the APK MIME type. Any
            // exception while building it returns null, so callers must check for null.
            FileProviderUtils.setFileIntentData(context, intent, "application/vnd.android.package-archive", new File(StorageUtils.getDiskCacheDir(context), pkgName + ".apk"), true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return intent;
    }


    public static String getInstalledApp(Context context, ADModel adModel) {
        return null;
    }

    /**
     * Picks a button label in this order of precedence. If an installed package equals adverId, it
     * returns OPENAPP. Otherwise, if SAVEPATH/<adId>.apk exists, it returns INSTALLAPP. Failing
     * both, it returns DOWNLOADAPP followed by packageName and slot. packageName is used only in
     * that final label, not in the installed check.
     */
    public static String getInstalledApp(Context context,String adverId,String adId, String packageName, String slot) {
        //获取到手机所有安装了的应用程序的信息
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        int count = packageInfo.size();
        String hint =DOWNLOADAPP+packageName+slot;
        for (int i = 0; i < count; i++) {
            if (packageInfo.get(i).packageName.equals(adverId)) {
                return OPENAPP;
            }
        }
        String pkgPath = SAVEPATH+"/"+adId+".apk";
        File f = new File(SAVEPATH);
        Log.e("test",f.exists()+"");
        //下载路径，可以是外部的
        if(f.exists()){
            File pkgFile = new File(pkgPath);
            if(pkgFile.exists()){
                return INSTALLAPP;
            }
        }


        return hint;
    }

    public static void openApp(Context context, String packageName) {
        // When the package has no launch intent, nothing happens and no error is reported.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
