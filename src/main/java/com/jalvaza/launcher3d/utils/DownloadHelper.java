/*
 * Downloads a file with FileDownloader, shows its progress in a notification, and supports pause
 * and resume through broadcasts. The full download overload creates one notification builder and a
 * DownloadReceiver that holds the same options. Its listener updates the notification on progress
 * and registers the receiver once connected. On completion it unregisters the receiver, reports an
 * analytics event, calls the callback, and installs or launches an APK. Resuming unregisters the
 * receiver and calls the full overload again with the stored options, which builds a new task,
 * builder and receiver for the same URL.
 */
package com.jalvaza.launcher3d.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jalvaza.android.utils.Helper;
import com.example.app.baseframework.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class DownloadHelper {

    /**
     * Gets the task's URL and saved path on completion, and only when the file exists at that
     * path.
     */
    public static interface DownloadCallback {
        void onDownloaded(String url, String saveFile);
    }

    /**
     * Shows progress, installs or launches an APK, and saves under the default root.
     */
    public static void download(Context context, String url, String fileName, DownloadCallback callback) {
        download(context, url, fileName, true, true, null, false, callback);
    }

    /**
     * Has no callback and no deferred install receiver.
     */
    public static void download(Context context, String url, String fileName, boolean showProgress, boolean installNow, String storePath) {
        download(context, url, fileName, showProgress, installNow, storePath, false, null);
    }

    public static void download(Context context, String url, String fileName, boolean showProgress, boolean installNow, String storePath, boolean useCustomInstallReceiver) {
        download(context, url, fileName, showProgress, installNow, storePath, useCustomInstallReceiver, null);
    }

    /**
     * Nothing here blocks: the task starts at the end, and all later work happens in the listener
     * callbacks. The save path is storePath followed directly by fileName, so storePath needs its
     * own trailing separator. A null or empty storePath means the default root plus a separator.
     */
    public static void download(final Context context, final String url, final String fileName, final boolean showProgress, final boolean installNow, String storePath, final boolean useCustomInstallReceiver,
                                final DownloadCallback callback) {
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        final DownloadReceiver receiver = new DownloadReceiver();
        receiver.setBuilder(builder);
        receiver.setNotificationManager(notificationManager);
        receiver.showProgress = showProgress;
        receiver.installNow = installNow;
        receiver.storePath = storePath;
        receiver.useCustomInstallReceiver = useCustomInstallReceiver;
        receiver.callback = callback;
        receiver.fileName = fileName;


        // The listener captures the builder, notificationManager and receiver created above, so
        // every callback for this task updates the same notification.
        FileDownloadSampleListener listener = new FileDownloadSampleListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);

                Logger.log("downloading --- > progress " + (float) soFarBytes / totalBytes);

                builder.setContentText("下载中");

                // Tapping the progress notification sends a pause broadcast that carries the task
                // id.
                Intent pauseIntent = new Intent("com.jalvaza.action.DOWNLOAD_PAUSE");
                pauseIntent.putExtra("cur_id", task.getId());
                builder.setContentIntent(PendingIntent.getBroadcast(context, 0, pauseIntent, 0));
                // Converts to a percentage: 512 of 2048 bytes gives 25. The builder is updated
                // even when showProgress is false; only posting the notification is skipped.
                builder.setProgress(100, (int) ((soFarBytes * 1.0d / totalBytes) * 100d), false);

                if (showProgress) {
                    notificationManager.notify(task.getId(), builder.build());
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);

                // the receiver stays registered: it resumes the task
                com.nordenex.base.log.Logger.log("downloading --- > paused ");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                Logger.log("downloading --- > connect " + etag + " " + isContinue);

                // The receiver needs the task before it can pause or resume it, so it is
                // registered only after the connection, for both the pause and resume actions.
                receiver.setTask(task);
                final IntentFilter filter = new IntentFilter();
                filter.addAction("com.jalvaza.action.DOWNLOAD_PAUSE");
                filter.addAction("com.jalvaza.action.DOWNLOAD_RESUME");
                context.registerReceiver(receiver, filter);
            }

            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);

                Logger.log("downloading --- > started " + task.getPath());
                // Sets the file name as the title and an empty progress bar. Nothing is posted
                // until the first progress callback.
                builder.setSmallIcon(R.drawable.pic_null)
                        .setContentTitle(fileName)
                        .setContentText("连接中")
                        .setProgress(100, 0, false)
                ;

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);

                // Unregistering throws if the receiver was never registered, for example when
                // connected never ran. The exception is swallowed so completion still goes ahead.
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {

                }

                HashMap<String, String> props = new HashMap<String, String>();
                props.put("file_name", fileName);

                MobclickAgent.onEvent(context, "download_complete", props);

                Logger.log("downloading --- > completed " + task.getPath());

                // Everything below needs the file to exist at the task path. If the callback or an
                // install step throws, the exception is printed and the rest of the block,
                // including cancelling the notification, is skipped.
                File file = new File(task.getPath());
                if (file.exists()) {
                    try {

                        if (callback != null) {
                            callback.onDownloaded(task.getUrl(), task.getPath());
                        }

                        if (FileProviderUtils.isApk(context, file)) {
                            // If the APK's package is already installed, that app is launched
                            // instead. If reading the package info fails, an install is tried
                            // anyway.
                            if (installNow) {
                                try {
                                    String packageName = FileProviderUtils.getApkInfo(context, task.getPath()).packageName;
                                    if (FileProviderUtils.isInstalled(context, packageName)) {
                                        FileProviderUtils.launchApp(context, packageName);
                                    } else {
                                        FileProviderUtils.installApk(context, file);
                                    }
                                } catch (Exception e) {
                                    FileProviderUtils.installApk(context, file);
                                }
                            } else {

                                // Without installNow, the install waits for an INSTALL_APK
                                // broadcast, which a new InstallReceiver handles.
                                if (useCustomInstallReceiver) {
                                    IntentFilter installIntentFilter = new IntentFilter("com.jalvaza.action.INSTALL_APK");
                                    context.registerReceiver(new InstallReceiver(context, file.getAbsolutePath()), installIntentFilter);
                                }
                            }
                        }

                        // The notification is cancelled right after being marked complete, so no
                        // finished notification is left showing.
                        if (Helper.isNotNull(builder)) {
                            builder.setContentText("完成");
                            builder.setProgress(100, 100, false);
                            notificationManager.cancel(task.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        Logger.log("start download --- > " + url + "\r\n " + FileDownloadUtils.getDefaultSaveRootPath() + fileName);



        BaseDownloadTask task = FileDownloader.getImpl().create(url).setListener(listener);

        if (TextUtils.isEmpty(storePath)) {
            task.setPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + fileName).start();
        } else {
            task.setPath(storePath + fileName).start();
        }


    }

    /**
     * Uses the default options with no store path.
     */
    public static void download(Context context, String url, String fileName) {
        download(context, url, fileName, true, true, null);
    }


    /**
     * Each download call creates its own receiver. The receiver keeps that call's options so a
     * resume can restart the download with the same settings.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        /**
         * Set from the cur_id extra of the first broadcast received, then kept.
         */
        private int id;

        private boolean showProgress = true;
        private boolean installNow = true;
        private String storePath;
        private boolean useCustomInstallReceiver;
        private DownloadCallback callback;
        private String fileName;

        private NotificationCompat.Builder builder;

        public void setBuilder(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        public void setTask(BaseDownloadTask task) {
            this.task = task;
        }

        /**
         * Set by the listener's connected callback; pause and resume do nothing while it is null.
         */
        BaseDownloadTask task;

        private NotificationManagerCompat notificationManager;

        public void setNotificationManager(NotificationManagerCompat notificationManager) {
            this.notificationManager = notificationManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (id == 0) {
                id = intent.getIntExtra("cur_id", 0);
            }
            // After pausing, a tap on the notification sends a resume broadcast instead of a
            // pause, so the next tap continues the download.
            if ("com.jalvaza.action.DOWNLOAD_PAUSE".equals(action)) {
                if (task != null) {
                    task.pause();


                    if (builder != null) {
                        builder.setContentTitle("已暂停，点击继续下载");

                        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent("com.jalvaza.action.DOWNLOAD_RESUME"), 0));
                        notificationManager.notify(task.getId(), builder.build());
                    }

                }
            } else if ("com.jalvaza.action.DOWNLOAD_RESUME".equals(action)) {

                if (task != null) {

                    // Uses the stored fileName, or else the last segment of the task path.
                    String[] temp = task.getPath().split("/");
                    String fileName = this.fileName != null ? this.fileName : temp[temp.length - 1];

                    // Unregistering first stops this receiver from handling later broadcasts; the
                    // new download registers its own receiver once it connects.
                    context.unregisterReceiver(this);
                    DownloadHelper.download(context, task.getUrl(), fileName, showProgress, installNow, storePath, useCustomInstallReceiver, callback);
                }

            }
        }
    }


    /**
     * Registered for INSTALL_APK when a download finishes without installNow. It installs the APK
     * only if its package is not yet installed, then unregisters itself through the context it was
     * created with.
     */
    public static class InstallReceiver extends BroadcastReceiver {

        private Context mContext;
        private String filePath;

        public InstallReceiver(Context context, String filePath) {
            this.mContext = context;
            this.filePath = filePath;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.jalvaza.action.INSTALL_APK".equals(action)) {
                try {
                    File file = new File(filePath);
                    String packageName = FileProviderUtils.getApkInfo(context, filePath).packageName;
                    if (!FileProviderUtils.isInstalled(context, packageName)) {
                        FileProviderUtils.installApk(context, file);
                    }
                } catch (Exception e) {

                }

                // Runs even when reading the APK or installing fails, so each receiver handles at
                // most one install broadcast.
                this.mContext.unregisterReceiver(this);
            }
        }
    }


}
