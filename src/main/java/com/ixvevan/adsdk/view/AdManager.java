package com.ixvevan.adsdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvevan.adsdk.events.AdEvents;
import com.ixvevan.adsdk.listener.AdEventListener;
import com.ixvevan.adsdk.listener.DownloadCallback;
import com.ixvevan.adsdk.listener.DownloadCallbackHolder;
import com.ixvevan.adsdk.model.AdConfig;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdLink;
import com.ixvevan.adsdk.model.DeviceInfo;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.AppInstaller;
import com.ixvevan.adsdk.utils.DeviceUtils2;
import com.ixvevan.adsdk.utils.DownUtil;
import com.ixvevan.adsdk.utils.HttpUtils;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.NetworkUtils;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;

import java.util.Map;

/**
 * 这一个class只是个抽象
 * 工作用的抽象类，其子类必须继承这个类
 * 广告SDK的通用方法实现
 */
public abstract class AdManager implements DownloadCallback {
    protected static String pid;
    protected String   adverId;
    protected Context  mContext;
    protected DeviceInfo requestModel;
    protected boolean isLoad = false;

    public int requestFailedCount;
    public int cnt = 1;
    protected AdEventListener onAdListener;
    protected AdConfig responseModel;

    protected abstract DeviceInfo getRequestModel();

    public AdManager(Context context) {
        ImageLoader.init(context);
        this.mContext = context;
        HttpUtils.setUserAgent(DeviceUtils2.getUserAgent(context));
        DownloadCallbackHolder.setCallback(this);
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
        if (NetworkUtils.isWifi(mContext)) { // 在wifi网络下
            startDownload(adInfo);
        } else { // 非wifi网络下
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
        if (TextUtils.isEmpty(pid)) {
            pid = getAppKey(mContext);
        }
        return pid;
    }

    /**
     * 检查网络是否可用
     */
    protected void loadAd() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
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
        adInfo.setDeviceInfo(getRequestModel());
        Intent intent = new Intent(mContext, DownUtil.class);
        Bundle localBundle = new Bundle();
        localBundle.putParcelable("AL", adInfo);
        intent.putExtras(localBundle);
        mContext.startService(intent);
    }

    public void destory() {

    }
    @Override
    public void downSuccess(AdInfo2 adInfo) {
        Logger.logMessage("download complete listener --- > model " + adInfo);
        Map<String, Object> params = RequestParamUtils.getParams(mContext,getRequestModel(),adInfo, AdEvents.ReportEvent.DOWNLOAD_REPORT_AD, responseModel.getReportInfo());
        HttpUtils.requestGet(mContext, "https://adsdk.example/v1/adsense/download", params, null);
        if (adInfo.getCreatives()==null || adInfo.getCreatives().size()==0){
            return;
        }
        if ("gdt".equals(adInfo.getShareIcon())){
            for (AdLink adLink:adInfo.getCreatives()){
                if (TextUtils.isEmpty(adLink.getTrackerData()))continue;
                String url = "";
                if (adInfo.getPlayMode() == 1) {
                    if (TextUtils.isEmpty(adLink.getTrackerData())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getTrackerData()).primaryUrl;
                } else if (adInfo.getPlayMode() == 2) {
                    if (TextUtils.isEmpty(adLink.getTrackerData())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getTrackerData()).secondaryUrl;
                } else {
                    continue;
                }
                url = url.replace("[clickid]",adInfo.getShareUrl());
                HttpUtils.requestGet(mContext, url, null, null);
            }
        }else {
            for (AdLink adLink:adInfo.getCreatives()) {
                if (TextUtils.isEmpty(adLink.getTrackerData())) {
                    if (TextUtils.isEmpty(adLink.getUrl()))continue;
                    HttpUtils.requestGet(mContext, adLink.getUrl(), null, null);
                    continue;
                }
                String url = "";
                if (adInfo.getPlayMode() == 1) {
                    if (TextUtils.isEmpty(adLink.getTrackerData())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getTrackerData()).primaryUrl;
                } else if (adInfo.getPlayMode() == 2) {
                    if (TextUtils.isEmpty(adLink.getTrackerData())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getTrackerData()).secondaryUrl;
                } else if (adInfo.getPlayMode() == 3) {
                    if (TextUtils.isEmpty(adLink.getTrackerData())) continue;
                    url = ResponseParser.parseDownloadTrackers(adLink.getTrackerData()).tertiaryUrl;
                } else {
                    continue;
                }
                HttpUtils.requestGet(mContext, url, null, null);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Map<String,Object> map = RequestParamUtils.getParams(mContext,getRequestModel(),new AdInfo2(),
                AdEvents.ReportEvent.DOWNLOAD_REPORT_AD, responseModel.getReportInfo());
        map.put("step","");
        map.put("info",e.toString());
        HttpUtils.requestGet(mContext,"https://adsdk.example/v1/adsense/error",map,null);
    }




    @Override
    public void installSuccess(final AdInfo2 adInfo) {
        Logger.logMessage("install success --- > " +adInfo.getPkgName());
        Map<String, Object> params = RequestParamUtils.getParams(mContext,getRequestModel(),adInfo, AdEvents.ReportEvent.DOWNLOAD_REPORT_AD, responseModel.getReportInfo());
        HttpUtils.requestGet(mContext, "https://adsdk.example/v1/adsense/installs", params, new HttpUtils.RequestCallback() {
            @Override
            public void onRequestComplete(String result) {
                Logger.logMessage("install success --- > " +adInfo.getPkgName() +" " + result + " " + adInfo.getCtaText());
                if ("1".equals(adInfo.getCtaText())){
                    AppInstaller.launchPackage(mContext,adInfo.getPkgName());
                }
            }
        });
    }
}
