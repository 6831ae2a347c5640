/*
 * Base class for ad managers that handles app-key lookup, app downloads and the reporting that
 * follows them. The constructor prepares the image loader and the HTTP user agent, and registers
 * the instance as the download listener, so download and install results come back to its
 * callbacks. A download goes from checkWifiWhenDownload to startDownload, which hands the ad to
 * the DownUtil service. downSuccess, onError and installSuccess then report to the server using
 * the subclass's getRequestModel() and responseModel.getT(), so responseModel must be set before
 * any of them runs.
 */
package com.ixvevan.adsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.DownLoadInterface;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.NetUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.listener.DownloadCallback;
import com.ixvevan.adsdk.model.AdConfig;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.DownUtil;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;

import java.util.Map;

/**
 * 这一个class只是个抽象
 * 工作用的抽象类，其子类必须继承这个类
 * 广告SDK的通用方法实现
 */
public abstract class AdManager implements DownloadCallback {
    /**
     * Static, so one key is shared by every manager instance. It is set either by initAppKey or
     * lazily by getPid from the manifest.
     */
    protected static String pid;
    protected String   adverId;
    protected Context  mContext;
    protected ADRequestModel requestModel;
    protected boolean isLoad = false;

    public int requestFailedCount;
    public int cnt = 1;
    protected OnAdListener onAdListener;
    /**
     * Read by all three download callbacks through getT() with no null check, so it must be
     * assigned before a download or install callback arrives.
     */
    protected AdConfig responseModel;

    /**
     * Subclasses supply the device and request parameters, used by startDownload and by every
     * report this class sends.
     */
    protected abstract ADRequestModel getRequestModel();

    public AdManager(Context context) {
        ImageLoader.init(context);
        this.mContext = context;
        HttpUtils.setUserAgent(DeviceUtils.getCurrentUserAgent(context));
        // Registers this instance so that download results are delivered to downSuccess, onError
        // and installSuccess below.
        DownLoadInterface.setDownloadListener(this);
    }

    /**
     * 从 AndroidManifest.xml 的 meta-data 中读取 JUDIAN_APP_KEY
     */
    private String getAppKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = appInfo.metaData.getString("JUDIAN_APP_KEY");
            if (TextUtils.isEmpty(key)) {
                if (onAdListener != null) {
                    onAdListener.onFailure("JUDIAN_APP_KEY not found! Please in AndroidManifest.xml configuration");
                }
                throw new IllegalArgumentException("JUDIAN_APP_KEY not found! Please in AndroidManifest.xml configuration");
            }
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initAppKey(String key) {
        pid = key;
    }

    /**
     * 检查网络并提示
     * <p>显示对话框提示用户是否下载,并作相应处理</p>
     */
    protected void checkWifiWhenDownload(final AdInfo2 adInfo) {
        if (NetUtils.isWifi(mContext)) { // 在wifi网络下
            startDownload(adInfo);
        } else { // 非wifi网络下
            // On a non-Wi-Fi network the download starts only if the user picks the positive
            // button. Cancel just dismisses the dialog.
            new AlertDialog.Builder(mContext).setTitle("提示:")
                    .setMessage("您现在处于非wifi网络环境中，是否使用流量下载？")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload(adInfo);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        }
    }

    public String getPid() {
        // Lazy lookup: a key set by initAppKey is returned as is. If the manifest lookup yields
        // null, pid stays empty and the lookup is retried on the next call.
        if (TextUtils.isEmpty(pid)) {
            pid = getAppKey(mContext);
        }
        return pid;
    }

    /**
     * 检查网络是否可用
     */
    protected void loadAd() {
        // The base version only checks connectivity. When offline it reports the failure to the
        // listener, if one is set, and stops.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            if (onAdListener != null) {
                onAdListener.onFailure("network is not available !");
            }
            return;
        }
    }

    /**
     * 开始下载
     */
    protected void startDownload(AdInfo2 adInfo) {
        // Device info is attached before the ad is parceled, so the service receives it together
        // with the ad.
        adInfo.setDeviceInfo(getRequestModel());
        Intent intent = new Intent(mContext, DownUtil.class);
        Bundle localBundle = new Bundle();
        // The service receives the ad under the extra key "AL".
        localBundle.putParcelable("AL", adInfo);
        intent.putExtras(localBundle);
        mContext.startService(intent);
    }

    public void destory() {

    }
    @Override
    public void downSuccess(ADModel adInfo) {
        Logger.logMessage("download complete listener --- > model " + adInfo);
        // The download report is sent first, even when the ad has no tracker links.
        Map<String, Object> params = RequestParamUtils.getParams(mContext,getRequestModel(),adInfo, Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD, responseModel.getT());
        HttpUtils.doGetAsyn("https://adsdk.example/v1/adsense/download", params, null);
        if (adInfo.getMo()==null || adInfo.getMo().size()==0){
            return;
        }
        // Only types 1 and 2 are tracked for this union. For a type 2 ad, each link with a dl
        // value yields its install tracker, and "[clickid]" in it is replaced with getGdtclickid()
        // before the request.
        if ("gdt".equals(adInfo.getUnion())){
            for (MoModel adLink:adInfo.getMo()){
                if (TextUtils.isEmpty(adLink.getDl()))continue;
                String url = "";
                if (adInfo.getType() == 1) {
                    if (TextUtils.isEmpty(adLink.getDl())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getDl()).download_complete;
                } else if (adInfo.getType() == 2) {
                    if (TextUtils.isEmpty(adLink.getDl())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getDl()).install;
                } else {
                    continue;
                }
                url = url.replace("[clickid]",adInfo.getGdtclickid());
                HttpUtils.doGetAsyn(url, null, null);
            }
        }else {
            // Other unions: a link without dl falls back to its plain d URL, if present. Types 1,
            // 2 and 3 select the download_complete, install and installed trackers, and any other
            // type is skipped.
            for (MoModel adLink:adInfo.getMo()) {
                if (TextUtils.isEmpty(adLink.getDl())) {
                    if (TextUtils.isEmpty(adLink.getD()))continue;
                    HttpUtils.doGetAsyn(adLink.getD(), null, null);
                    continue;
                }
                String url = "";
                if (adInfo.getType() == 1) {
                    if (TextUtils.isEmpty(adLink.getDl())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getDl()).download_complete;
                } else if (adInfo.getType() == 2) {
                    if (TextUtils.isEmpty(adLink.getDl())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getDl()).install;
                } else if (adInfo.getType() == 3) {
                    if (TextUtils.isEmpty(adLink.getDl())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getDl()).installed;
                } else {
                    continue;
                }
                HttpUtils.doGetAsyn(url, null, null);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // No ad is available when the error occurs, so an empty AdInfo2 fills the ad part of the
        // parameters. The step field is blank and info carries the exception's text.
        Map<String,Object> map = RequestParamUtils.getParams(mContext,getRequestModel(),new AdInfo2(),
                Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD, responseModel.getT());
        map.put("step","");
        map.put("info",e.toString());
        HttpUtils.doGetAsyn("https://adsdk.example/v1/adsense/error",map,null);
    }




    @Override
    public void installSuccess(final AdInfo2 adInfo) {
        Logger.logMessage("install success --- > " +adInfo.getPn());
        Map<String, Object> params = RequestParamUtils.getParams(mContext,getRequestModel(),adInfo, Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD, responseModel.getT());
        HttpUtils.doGetAsyn("https://adsdk.example/v1/adsense/installs", params, new HttpUtils.CallBack() {
            @Override
            public void onRequestComplete(String result) {
                Logger.logMessage("install success --- > " +adInfo.getPn() +" " + result + " " + adInfo.getImpressionUrl());
                // The installed package is opened only after the install report completes, and
                // only when getImpressionUrl() returns the string "1".
                if ("1".equals(adInfo.getImpressionUrl())){
                    Utils.openApp(mContext,adInfo.getPn());
                }
            }
        });
    }
}
