/*
 * Handles the system's package-added broadcast by matching the newly installed package against the
 * ad downloads recorded in DownUtil.map_downloadsuccess. Each matching entry is passed to
 * onInstalled, which opens the app, sets the model's type to 3 and hands it to the registered
 * download listener. Handled entries are then removed from the map, keyed by their getCu() value,
 * once the loop has finished.
 */
package com.calroza.adsdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.calroza.adsdk.listener.DownLoadInterface;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.DownloadTask;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.utils.DownUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppReceiver extends BroadcastReceiver {
    @Override
    @Keep
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            // Nothing to match when no successful downloads are recorded.
            if (DownUtil.map_downloadsuccess == null) return;
            if (DownUtil.map_downloadsuccess.isEmpty()) return;

            // The data URI has the form "package:<name>", so the scheme-specific part is the bare
            // package name, e.g. "package:com.x.y" gives "com.x.y".
            String packageName = intent.getData().getSchemeSpecificPart();
            List<String> list = new ArrayList();
            //下载成功的
            for (Map.Entry<String, DownloadTask> entry : DownUtil.map_downloadsuccess.entrySet()) {
                DownloadTask downloadTask = entry.getValue();
                ADModel modelObject = downloadTask.getAdModel();
                LogUtils.i(AppReceiver.class.getName(), "========packageName==111=" + packageName);
                LogUtils.i(AppReceiver.class.getName(), "========packageName==222=" + modelObject.getPn());

                // 不同类型处理方式
                if (packageName.equals(modelObject.getPn()) || !TextUtils.isEmpty(modelObject.getGdtclickid())) {

                    // Without a listener the entry is neither reported nor removed, so it stays in
                    // the map for a later install broadcast.
                    if (DownLoadInterface.getDownloadListener() != null) {
                        onInstalled(context, packageName, modelObject);

                        // Keys are collected here and removed after the loop, so the map is not
                        // changed while its entries are being iterated; the removal below uses
                        // this value as the map key.
                        list.add(modelObject.getCu());
                    }
                }
            }
            if (list.size() > 0) {
                for (String s : list) {
                    DownUtil.map_downloadsuccess.remove(s);
                }
            }

        }
    }

    /**
     * 下载的应用装好了: 打开它并上报安装
     */
    protected void onInstalled(Context context, String packageName, ADModel modelObject) {
        Utils.openApp(context, packageName);

        // 监听安装成功
        modelObject.setType(3);
        LogUtils.i(AppReceiver.class.getName(), "========packageName==333=" + modelObject.getMo().size());
        DownLoadInterface.getDownloadListener().downSuccess(modelObject);
    }
}
