package com.ixvevan.adsdk.receiver;

import android.content.Context;

import com.calroza.adsdk.listener.DownLoadInterface;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.receive.AppReceiver;
import com.ixvevan.adsdk.listener.DownloadCallback;
import com.ixvevan.adsdk.model.AdInfo2;

/**
 * 应用安装广播: 聚点广告的应用装好后交给聚点的下载回调上报, 其余照龙云的 AppReceiver 处理
 */
public class PackageAddedReceiver extends AppReceiver {

    @Override
    protected void onInstalled(Context context, String packageName, ADModel adModel) {
        if (adModel instanceof AdInfo2 && DownLoadInterface.getDownloadListener() instanceof DownloadCallback) {
            ((DownloadCallback) DownLoadInterface.getDownloadListener()).installSuccess((AdInfo2) adModel);
        } else {
            super.onInstalled(context, packageName, adModel);
        }
    }
}
