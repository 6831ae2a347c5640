// Stand-in for Toutiao's download progress (com.bytedance.sdk.openadsdk, an ad network SDK; not served).
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadInfo {
    long getCurrBytes();

    long getTotalBytes();

    String getAppName();

    String getFileName();
}
