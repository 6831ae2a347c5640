/*
 * Base class for ad managers: it sets up the shared HTTP user agent and image loader, resolves the
 * app key, and sends report pings when a download completes. Subclasses supply the request model
 * through getRequestModel(). The app key is held in a static field, so every manager shares it:
 * setAppKey() overrides it, and otherwise getPid() reads it once from the manifest. downSuccess()
 * reads responseModel, so that field must be set before a download callback arrives.
 */
package com.calroza.adsdk.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.DownLoadInterface;
import com.calroza.adsdk.listener.DownloadListener;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.ADResponseModel;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.imageload.ImageLoader;

public abstract class AdManager implements DownloadListener {
    public int requestFileCnt;
    protected OnAdListener onAdListener;
    protected ADRequestModel requestModel;
    protected ADResponseModel responseModel;
    protected Context mContext;
    protected String adverId;
    protected boolean isLoad = false;
    /**
     * Static, so the key is shared by every AdManager instance in the process.
     */
    protected static String pid;
    public int cnt = 1;

    public AdManager(Context context){
        mContext = context;
        // Sets the user agent on HttpUtils itself, so it applies to later requests from any
        // manager.
        HttpUtils.setUserAgent(DeviceUtils.getCurrentUserAgent(context));
        ImageLoader.init(context);

        // Registers this instance with DownLoadInterface, which is how downSuccess() gets called.
        DownLoadInterface.setDownloadListener(this);
    }

    protected abstract ADRequestModel getRequestModel();

    /**
     * Reads CALROZA_APP_KEY from the application meta-data. Every exception is caught and yields
     * null, including the one thrown below for an empty key, so callers only see the onFailure
     * callback and a null result.
     */
    private String readAppKey(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String id = bundle.getString("CALROZA_APP_KEY");
            if (TextUtils.isEmpty(id)) {
                if (onAdListener != null) {
                    onAdListener.onFailure("CALROZA_APP_KEY not found! Please in AndroidManifest.xml configuration");
                }
                throw new IllegalArgumentException("CALROZA_APP_KEY not found! Please in AndroidManifest.xml configuration");
            }

            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setAppKey(String appKey) {
        AdManager.pid = appKey;
    }

    /**
     * Loads the key lazily. A null result leaves pid empty, so the next call reads the manifest
     * again.
     */
    public String getPid() {
        if (TextUtils.isEmpty(pid)) {
            pid = readAppKey(mContext);
        }
        return pid;
    }


    @Override
    public void downSuccess(ADModel adModel) {
        String url = "https://d.r.adreport.example/";
        // Sends the download report first, before any per-entry checks, so it is sent even when
        // the ad has no mo entries.
        HttpUtils.doGetAsyn(url, RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD, responseModel.getT()), null);

        if (adModel.getMo() == null || adModel.getMo().size() == 0) {
            return;
        }
        // For this union, only entries with a dl value send a ping. Type 1 uses the
        // download_complete link, type 2 uses install, and any other type sends nothing.
        if ("gdt".equals(adModel.getUnion())) {
            for (MoModel moModel : adModel.getMo()) {
                if (!TextUtils.isEmpty(moModel.getDl())) {
                    String link = "";
                    if (adModel.getType() == 1) {
                        if (TextUtils.isEmpty(moModel.getDl())) {
                            continue;
                        }
                        link = JSONUtils.getDownLink(moModel.getDl()).download_complete;
                    } else if (adModel.getType() == 2) {
                        if (TextUtils.isEmpty(moModel.getDl())) {
                            continue;
                        }
                        link = JSONUtils.getDownLink(moModel.getDl()).install;
                    } else {
                        continue;
                    }

                    // Puts the ad's click id in place of the literal [clickid] placeholder before
                    // the link is requested.
                    link = link.replace("[clickid]", adModel.getGdtclickid());

                    HttpUtils.doGetAsyn(link, null, null);
                }
            }
        } else {
            for (MoModel moModel : adModel.getMo()) {
                String link;
                // For other unions, an entry without dl falls back to its d link whatever the
                // type. With dl, type 1 uses download_complete, 2 uses install, and 3 uses
                // installed.
                if (TextUtils.isEmpty(moModel.getDl())) {
                    if (TextUtils.isEmpty(moModel.getD())) {
                        continue;
                    }
                    link = moModel.getD();
                } else {
                    if (adModel.getType() == 1) {
                        if (TextUtils.isEmpty(moModel.getDl())) {
                            continue;
                        }
                        link = JSONUtils.getDownLink(moModel.getDl()).download_complete;
                    } else if (adModel.getType() == 2) {
                        if (TextUtils.isEmpty(moModel.getDl())) {
                            continue;
                        }
                        link = JSONUtils.getDownLink(moModel.getDl()).install;
                    } else if (adModel.getType() == 3) {
                        if (TextUtils.isEmpty(moModel.getDl())) {
                            continue;
                        }
                        link = JSONUtils.getDownLink(moModel.getDl()).installed;
                    } else {
                        continue;
                    }
                }

                HttpUtils.doGetAsyn(link, null, null);
            }
        }
    }

    public void destory() {
    }


}
