package com.calroza.adsdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /** 外部存储可用时用应用的外部缓存目录, 否则用内部缓存目录 */
    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
