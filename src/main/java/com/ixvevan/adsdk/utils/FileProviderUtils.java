package com.ixvevan.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    public static Uri getUri(Context context,File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return getFileProviderUri(context,file);
        }else{
            return Uri.fromFile(file);
        }
    }

    public static void setFileIntentData(Context context ,Intent intent, String type, File file, boolean writePermission){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri uri = null;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),0);
                // An app targeting below N keeps plain file URIs even on an N or newer device.
                if(applicationInfo.targetSdkVersion >= Build.VERSION_CODES.N){
                    uri= getUri(context,file);
                }else{
                    uri = Uri.fromFile(file);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if(writePermission){
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(uri,type);
        }else{
            intent.setDataAndType(Uri.fromFile(file),type);
        }
    }

    public static Uri getFileProviderUri(Context context, File file){
        // The authority must match a provider declared in the manifest; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",file);
        Logger.logMessage("create uri --- > "+uri);
        return uri;
    }
}
