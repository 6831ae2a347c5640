/*
 * Downloads a video URL into the video cache directory and passes progress, completion and errors
 * to the listeners inherited from VideoSource. Each start() call builds and starts a new task, and
 * stop() pauses the current one. The download callbacks keep downloadedBytes and totalBytes
 * current, so isCompleted and getProgress can be polled between callbacks.
 */
package com.nordenex.quwensdk.ui.widgets.video.player;

import android.content.Context;
import android.text.TextUtils;

import com.jalvaza.android.utils.MD5Helper;
import com.nordenex.quwensdk.utils.StorageUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadVideoSource extends VideoSource {
    private BaseDownloadTask downloadTask;
    private String url;
    private Context context;
    private long downloadedBytes;
    private long totalBytes;

    public DownloadVideoSource(Context c, String url) {
        this.url = url;
        context = c;
    }

    @Override
    public void start() {
        startDownload();
    }

    private void startDownload() {
        // With no URL or no context nothing is created, so downloadTask stays null and getPath
        // returns an empty string.
        if (TextUtils.isEmpty(url)) return;
        if (context == null) return;
        // The file name is the MD5 of the URL plus .mp4, so the same URL maps to the same cache
        // file.
        String fileName = MD5Helper.md5(url);
        File originVideo = new File(StorageUtils.getVideoCacheDir(context), fileName + ".mp4");
        downloadTask = FileDownloader.getImpl().create(url).setPath(originVideo.getAbsolutePath()).setCallbackProgressTimes(1000).setListener(new FileDownloadSampleListener() {
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                // Completion copies the downloaded byte count into totalBytes, so isCompleted
                // returns true as long as that count is not zero.
                DownloadVideoSource.this.downloadedBytes = task.getLargeFileSoFarBytes();
                DownloadVideoSource.this.totalBytes = DownloadVideoSource.this.downloadedBytes;
                if (downloadTask != null)
                    notifyCompleted(new File(downloadTask.getPath()));
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Listeners are told before the fields change, so a getProgress call made inside a
                // listener still returns the previous count.
                notifyProgress(soFarBytes, totalBytes);
                DownloadVideoSource.this.downloadedBytes = soFarBytes;
                DownloadVideoSource.this.totalBytes = totalBytes;
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                notifyError(e);
            }
        });
        downloadTask.start();
    }

    @Override
    public void stop() {
        if (downloadTask != null) downloadTask.pause();
    }

    @Override
    public boolean isCompleted() {
        // A source that has received nothing is never complete. A progress callback with equal
        // counts, such as 4096 of 4096, already makes it complete before completed() runs.
        return (downloadedBytes != 0) && (downloadedBytes == totalBytes);
    }

    @Override
    public long getProgress() {
        return downloadedBytes;
    }

    @Override
    public String getPath() {
        if (downloadTask == null) return "";
        return downloadTask.getPath();
    }
}
