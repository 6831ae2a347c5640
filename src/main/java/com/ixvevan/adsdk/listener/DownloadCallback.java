package com.ixvevan.adsdk.listener;

import com.calroza.adsdk.listener.DownloadListener;
import com.ixvevan.adsdk.model.AdInfo2;

/**
 * 聚点广告的下载回调: 龙云的下载完成之外, 还有下载出错和应用安装完成
 */
public interface DownloadCallback extends DownloadListener {

    void onError(Throwable e);

    void installSuccess(AdInfo2 adInfo);
}
