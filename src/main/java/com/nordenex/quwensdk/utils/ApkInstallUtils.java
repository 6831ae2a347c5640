package com.nordenex.quwensdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * PackageManager helpers for apk files on disk.
 */
public class ApkInstallUtils {

    /**
     * 安装apk文件
     *
     * @param context the context
     * @param uri     the apk uri
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent();
        // NEW_TASK is needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read a content Uri; the callers here pass file Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 判断是不是合法的apk文件
     *
     * @param context the context
     * @param file    the file
     * @return the boolean
     */
    public static boolean isValidApk(Context context, File file) {
        // Valid means PackageManager could parse the archive. A file it cannot parse gives null
        // and so false.
        return getApkPackageInfo(context, file.getAbsolutePath()) != null;
    }

    /**
     * 是否安装了apk对应的应用
     *
     * @param packageName the package name
     * @return the boolean
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null or empty package name counts as not installed.
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo info = null;
            try {
                // NameNotFoundException leaves info null, meaning not installed.
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (info != null) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * 获取apk对应的package info
     *
     * @param context        the context
     * @param archiveFilePath the archive file path
     * @return the apk package info
     */
    public static PackageInfo getApkPackageInfo(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_ACTIVITIES);
    }
}
