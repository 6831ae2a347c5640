package com.ixvevan.juhesdk.interfaces;

/**
 * 广告位配置取到后回调其刷新间隔(秒)
 */
public interface TimeIntervalCallback {
    void timeInterval(String placementId, int seconds);
}
