package com.ixvevan.juhesdk.utils;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知栏上的下载进度
 */
public class NotifyUtils {

    public static void notifyDownLoadProgress(Context context, int id, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .setAutoCancel(progress >= 100);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
