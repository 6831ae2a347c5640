package com.nordenex.quwensdk.ui.widgets.video.player;

import android.content.Context;
import android.text.TextUtils;

import com.nordenex.quwensdk.utils.HashUtils;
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
        if (TextUtils.isEmpty(url)) return;
        if (context == null) return;
        String fileName = HashUtils.hash(url);
        File originVideo = new File(StorageUtils.getVideoCacheDir(context), fileName + ".mp4");
        downloadTask = FileDownloader.getImpl().create(url).a(originVideo.getAbsolutePath()).a(1000).setListener(new FileDownloadSampleListener() {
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
                if (downloadTask != null)
                    notifyCompleted(new File(downloadTask.f()));
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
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
        downloadTask.a();
    }

    @Override
    public void stop() {
        if (downloadTask != null) downloadTask.b();
    }

    @Override
    public boolean isCompleted() {
        return (downloadedBytes != 0) && (downloadedBytes == totalBytes);
    }

    @Override
    public long getProgress() {
        return downloadedBytes;
    }

    @Override
    public String getPath() {
        if (downloadTask == null) return "";
        return downloadTask.f();
    }
}
