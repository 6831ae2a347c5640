package com.calroza.adsdk.utils;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.DownloadTask;

/**
 * 下载任务在通知栏的进度: 开始/进行中, 完成(安装), 失败
 */
public class DownloadEventHandler {

    public static void onDownloadStart(Context context, Message msg) {
        notify(context, msg, Math.min(100, task(msg).getAdModel().getProgress()) + "%", true);
    }

    public static void onDownloadComplete(Context context, Message msg) {
        notify(context, msg, Utils.INSTALLAPP, false);
    }

    public static void onDownloadError(Context context, Message msg) {
        notify(context, msg, Utils.DOWN_ERROR, false);
    }

    private static DownloadTask task(Message msg) {
        return (DownloadTask) msg.getData().getSerializable(Utils.DOWNLOADWHAT);
    }

    private static void notify(Context context, Message msg, String text, boolean downloading) {
        DownloadTask task = task(msg);
        ADModel ad = task.getAdModel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(ad.getAn() == null ? ad.getPn() : ad.getAn())
                .setContentText(text)
                .setOngoing(downloading)
                .setAutoCancel(!downloading);
        if (downloading) {
            builder.setProgress(100, Math.min(100, ad.getProgress()), false);
        }
        NotificationManagerCompat.from(context).notify(task.notifyID, builder.build());
    }
}
