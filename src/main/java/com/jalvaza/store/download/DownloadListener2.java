/*
 * Callbacks through which a DownloadTask2 reports a download's start, progress, finished file,
 * pause and numeric error type.
 */
package com.jalvaza.store.download;

import java.io.File;

public interface DownloadListener2 {

    void onStart(int progress);

    void onProgress(int progress, File file);

    void onComplete(File apk);

    void onError(int type, int progress);

    void onPaused();
}
