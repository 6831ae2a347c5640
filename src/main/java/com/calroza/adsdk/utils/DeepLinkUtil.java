package com.calroza.adsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeepLinkUtil {

    /** 打开 deeplink, 没有应用能处理时返回 false */
    public static boolean dealDeepLink(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
