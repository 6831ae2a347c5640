/*
 * Keeps one process-wide DownloadListener in a static field. setDownloadListener replaces it, and
 * getDownloadListener returns it, or null if none was set.
 */
package com.calroza.adsdk.listener;

public class DownLoadInterface {
    private static DownloadListener downloadListener;

    public static DownloadListener getDownloadListener() {
        if (downloadListener != null) {
            return downloadListener;
        }
        return null;
    }

    public static void setDownloadListener(DownloadListener downloadListener) {
        DownLoadInterface.downloadListener = downloadListener;
    }
}
