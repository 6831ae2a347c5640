package com.raltedex.lib.ad.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.raltedex.lib.ad.R;

import java.io.File;

/**
 * 广告应用下载：确认后下载 apk，完成后安装
 */
public class ApkDownloader {

    private final Activity activity;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    public void showUpdateDialog(final String url) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.lib_ad_download_tips)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void download(String url) {
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(url).getLastPathSegment());
        com.nordenex.quwensdk.utils.ApkDownloader.getInstance().download(file, url,
                new com.nordenex.quwensdk.utils.ApkDownloader.DownloadCallback() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onCompleted() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApkInstallUtils.installApk(activity, Uri.fromFile(file));
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
