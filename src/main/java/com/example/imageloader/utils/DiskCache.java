/*
 * Picks a cache folder, a named folder under external storage when it is mounted or the app's
 * cache folder otherwise, and maps each URL to a file in it named from the URL's hash code.
 */
package com.example.imageloader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private File dir;

    public DiskCache(Context context, String dirName) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            dir = new File(externalStoragePath, dirName);
        else
            dir = context.getCacheDir();
        // A plain file at that path is deleted so mkdirs can create the directory.
        if (dir.exists() && !dir.isDirectory())
            dir.delete();
        if (!dir.exists())
            dir.mkdirs();
    }

    public File getIconFile(String url) {
        String str = "icon_" + String.valueOf(url.hashCode());
        return new File(dir, str);
    }

}
