/*
 * Downloads a file with FileDownloader and shows its progress in a notification. Tapping the
 * notification pauses the download, and tapping it again resumes it. When the download ends, the
 * code can install the APK at once or register a receiver that installs it when a later install
 * broadcast arrives. Both short download overloads funnel into downloadWithNotification. Each call
 * creates one NotificationCompat.Builder and one DownloadControlReceiver, which the listener
 * callbacks and the receiver share. connected registers the receiver and hands it the task,
 * progress posts the notification under the task id, the receiver pauses or resumes, and completed
 * unregisters it and cancels the notification.
 */
package com.nordenex.quwensdk.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 下载文件，在通知栏显示下载进度
 */
public class ApkDownloader2 {

    /**
     * Download.
     *
     * @param context       the context
     * @param url           the url
     * @param localFileName the local file name
     */
    public static void download(Context context, String url, String localFileName) {
        //默认在通知栏显示进度，下载完成自动安装
        download(context, url, localFileName, true, true, null);
    }

    /**
     * Download.
     *
     * @param context           the context
     * @param url               the url
     * @param localFileName     the local file name
     * @param isNotifyProgress  the is notify progress 是否显示进度
     * @param isAutoInstallAPP  the is auto install app 是否自动安装
     * @param localFileFullPath the local file full path 保存文件的文件夹，传入null，就选择默认的文件夹
     */
    public static void download(Context context, String url, String localFileName, boolean
            isNotifyProgress, boolean isAutoInstallAPP, String localFileFullPath) {
        // Defaults: no install at exit and no result listener.
        downloadWithNotification(context, url, localFileName, isNotifyProgress, isAutoInstallAPP,
                localFileFullPath, false, null);
    }

    /**
     * Download.
     *
     * @param context             the context
     * @param url                 the url
     * @param localFileName       the local file name
     * @param isNotifyProgress    the is notify progress
     * @param isAutoInstallAPP    the is auto install app
     * @param localFileFullPath   the local file full path
     * @param isAutoInstallAtExit the is auto install at exit 是否在退出的时候自动安装
     * @param resultListener      the result listener
     */
    public static void downloadWithNotification(final Context context, final String url, final
    String localFileName, final boolean isNotifyProgress, final boolean isAutoInstallAPP, String
            localFileFullPath, final boolean isAutoInstallAtExit, final DownloadResultListener
            resultListener) {
        // The builder and manager are shared between the listener and the control receiver. Both
        // post under the task id, so they update one notification.
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // A fresh receiver per download. It is only registered once the download connects.
        final DownloadControlReceiver mDownloadControlReceiver = new DownloadControlReceiver();
        mDownloadControlReceiver.setNotificationBuilder(mBuilder);
        mDownloadControlReceiver.setNotificationManager(notificationManager);
        // FileDownloader calls these in order: started, connected, then progress repeatedly,
        // ending in completed or paused.
        FileDownloadSampleListener mFileDownloadListener = new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                mBuilder.setContentText("下载中");
                // Rebuilt on every progress update. The broadcast carries the task id as cur_id,
                // and tapping the notification sends the pause action to the control receiver.
                Intent pause = new Intent("com.jalvaza.action.DOWNLOAD_PAUSE");
                pause.putExtra("cur_id", task.getId());
                PendingIntent pausePI = PendingIntent.getBroadcast(context, 0,
                        pause, 0);
                mBuilder.setContentIntent(pausePI);
                // Percentage for the bar. For example, 3000000 of 12000000 bytes gives 0.25 * 100
                // = 25.
                mBuilder.setProgress(100, (int) (soFarBytes * 1.0 / totalBytes * 100), false);
                // The builder is always updated, but the notification is only posted when progress
                // display was requested.
                if (isNotifyProgress) {
                    notificationManager.notify(task.getId(), mBuilder.build());
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                try {
                    // unregisterReceiver throws if the receiver is not currently registered. The
                    // exception is ignored so completion handling still runs.
                    context.unregisterReceiver(mDownloadControlReceiver);
                } catch (Exception e) {

                }
                HashMap<String, String> maps = new HashMap<>();
                maps.put("file_name", localFileName);

                // getPath returns the path given to setPath when the task was started.
                final File file = new File(task.getPath());
                if (file.exists()) {
                    try {
                        // The listener fires for any downloaded file that exists, before the APK
                        // check, so it also hears about non-APK files.
                        if (resultListener != null) {
                            resultListener.onDownloaded(task.getUrl(), task.getPath());
                        }
                        // isValidApk parses the file as a package archive. Files that fail the
                        // check skip both install branches but still reach the notification cancel
                        // below.
                        if (ApkInstallUtils.isValidApk(context, file)) {
                            // Immediate install takes precedence; install at exit is only
                            // considered when immediate install is off.
                            if (isAutoInstallAPP) {
                                ApkInstallUtils.installApk(context, Uri.fromFile(file));
                            } else {
                                if (isAutoInstallAtExit) {
                                    // The InstallApkReceiver registered here waits for the install
                                    // action and unregisters itself once that action arrives.
                                    IntentFilter filter = new IntentFilter(
                                            "com.jalvaza.action.INSTALL_APK");
                                    context.registerReceiver(new InstallApkReceiver(context,
                                                    file.getAbsolutePath()),
                                            filter);
                                }
                            }
                        }
                        // The builder is moved to its finished state, but the notification under
                        // the task id is then cancelled rather than posted again.
                        if (Helper.isNotNull(mBuilder)) {
                            mBuilder.setContentText("完成");
                            // Sets the progress indicator to a max value, the
                            // current completion percentage, and "determinate"
                            // state
                            mBuilder.setProgress(100, 100, false);
                            notificationManager.cancel(task.getId());
                        }
                    } catch (Exception e) {
                        // Failures after download, such as an install start failing, are only
                        // printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag,
                                     boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                // The receiver gets the task here because pause and resume need the running task
                // object.
                mDownloadControlReceiver.setTask(task);

                IntentFilter filter = new IntentFilter();
                filter.addAction("com.jalvaza.action.DOWNLOAD_PAUSE");
                filter.addAction("com.jalvaza.action.DOWNLOAD_RESUME");
                // Registered on every connect. It is unregistered on completion, or by the
                // receiver itself on resume, and the restarted task's connect registers it again.
                context.registerReceiver(mDownloadControlReceiver, filter);

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                // the receiver stays registered: it resumes the task

                Logger.log("downloading --- > paused ");
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                // Prepares the title, the connecting text and an empty bar. Nothing is posted
                // until the first progress update.
                mBuilder.setSmallIcon(R.drawable.pic_null)
                        .setContentTitle(localFileName)
                        .setContentText("连接中")
                        .setProgress(100, 0, false);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // Only delegates to the base class.
                super.warn(task);
            }
        };

        // The listener is attached before start so that no lifecycle callback is missed.
        BaseDownloadTask task = FileDownloader.getImpl()
                .create(url).setListener(mFileDownloadListener);

        // An empty folder falls back to FileDownloader's default root plus a separator. Otherwise
        // the name is appended as is, so the folder must end with a separator: "/sdcard/dl/" +
        // "app.apk" gives "/sdcard/dl/app.apk".
        if (TextUtils.isEmpty(localFileFullPath)) {
            localFileFullPath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + localFileName;
        } else {
            localFileFullPath = localFileFullPath + localFileName;
        }

        // Starts the download asynchronously; the listener above reports every later state.
        task.setPath(localFileFullPath).start();
    }

    /**
     * Installs a downloaded APK when the install action is broadcast, then unregisters itself.
     */
    public static class InstallApkReceiver extends BroadcastReceiver {
        private Context context;
        /**
         * Absolute path of the APK saved when the download completed.
         */
        private String apkPath;

        public InstallApkReceiver(Context context, String filePath) {
            this.context = context;
            this.apkPath = filePath;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and the receiver stays registered.
            if ("com.jalvaza.action.INSTALL_APK".equals(intent.getAction())) {
                try {
                    File file = new File(apkPath);
                    // Installs only if the package named inside the APK is not already installed.
                    // A null package info or any other error lands in the empty catch.
                    if (!ApkInstallUtils.isPackageInstalled(context,
                            ApkInstallUtils.getApkPackageInfo(context,
                                    apkPath).packageName)) {
                        ApkInstallUtils.installApk(context, Uri.fromFile(file));
                    }
                } catch (Exception e) {
                }
                // Unregisters through the stored context, the one that registered it, so the
                // receiver handles the install action once.
                this.context.unregisterReceiver(this);
            }
        }
    }

    /**
     * The type Download control receiver.
     */
    public static class DownloadControlReceiver extends BroadcastReceiver {
        /**
         * Set on connect and null before that, so pause and resume broadcasts that arrive earlier
         * do nothing.
         */
        BaseDownloadTask task;
        private int curId;
        private NotificationCompat.Builder mBuilder;
        private NotificationManagerCompat notificationManager;


        /**
         * Sets notification builder.
         *
         * @param builder the builder
         */
        public void setNotificationBuilder(NotificationCompat.Builder builder) {
            this.mBuilder = builder;
        }

        /**
         * Sets notification manager.
         *
         * @param notificationManager the notification manager
         */
        public void setNotificationManager(NotificationManagerCompat notificationManager) {
            this.notificationManager = notificationManager;
        }

        /**
         * Sets task.
         *
         * @param task the task
         */
        public void setTask(BaseDownloadTask task) {
            this.task = task;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the first broadcast that carries cur_id sets this; later values are ignored.
            if (curId == 0) {
                curId = intent.getIntExtra("cur_id", 0);
            }
            // Pause: stops the task, swaps the notification's tap action to resume, and posts it
            // again under the task id.
            if ("com.jalvaza.action.DOWNLOAD_PAUSE".equals(action)) {
                if (task != null) {
                    task.pause();
                    if (mBuilder != null) {
                        mBuilder.setContentTitle("已暂停，点击继续下载");
                        Intent pause = new Intent("com.jalvaza.action.DOWNLOAD_RESUME");
                        PendingIntent pausePI = PendingIntent.getBroadcast(context, 0,
                                pause, 0);
                        mBuilder.setContentIntent(pausePI);
                        notificationManager.notify(task.getId(), mBuilder.build());
                    }
                }
            } else if ("com.jalvaza.action.DOWNLOAD_RESUME".equals(action)) {
                if (task != null) {
                    // Unregisters before restarting because the restarted task's connected
                    // callback registers this receiver again. reuse resets the paused task so
                    // start can run it again.
                    context.unregisterReceiver(this);
                    task.reuse();
                    task.start();
                }
            }
        }
    }

    /**
     * The interface Download result listener.
     */
    public interface DownloadResultListener {
        /**
         * On downloaded.
         *
         * @param url  the url
         * @param path the path
         */
        void onDownloaded(String url, String path);
    }
}
