package com.nordenex.quwensdk.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的存储目录：下载、图片、视频缓存
 */
public class StorageUtils {

    public static String getDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadDir(Context context) {
        return getSubDir(context, "download");
    }

    public static String getImageDir(Context context) {
        return getSubDir(context, "image");
    }

    public static String getVideoCacheDir(Context context) {
        return getSubDir(context, "video");
    }

    private static String getSubDir(Context context, String name) {
        File dir = new File(getDirectory(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
