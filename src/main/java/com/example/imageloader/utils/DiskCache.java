package com.example.imageloader.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private File dir;

    public DiskCache(Context paramContext, String paramString) {
        if (Environment.getExternalStorageState().equals("mounted"))
            dir = new File(externalStoragePath, paramString);
        else
            dir = paramContext.getCacheDir();
        if (dir.exists() && !dir.isDirectory())
            dir.delete();
        if (!dir.exists())
            dir.mkdirs();
    }

    public File getIconFile(String paramString) {
        String str = "icon_" + String.valueOf(paramString.hashCode());
        return new File(dir, str);
    }

}
