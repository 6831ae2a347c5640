/*
 * Base Application class that takes its app name and ad ids from subclass hooks, stores them in
 * static fields in onCreate, and then starts shared services through init. The static getters
 * return empty strings until onCreate has run. init can also be called directly with any Context.
 * Its request-parameter provider rebuilds channelId from AppName on each call, so getChannelId
 * returns null until the first request parameters are built.
 */
package com.nordenex.quwensdk.app;

import android.content.Context;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.DeviceHelper;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.base.http.ApiClient;
import com.nordenex.base.log.Logger;
import com.nordenex.base.model.CommonParams;
import com.nordenex.quwensdk.utils.image.ImageLoaderHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.dordafen.volley.VolleyManager;

import java.net.Proxy;

public abstract class DordafenSDKApplication extends BRApplication {
    static String AppName = "";
    static String GDT_APPID = "";
    static String CALROZA_APPID = "";
    static String CALROZA_NATIVE_ID1 = "";
    static String CALROZA_NATIVE_ID2 = "";
    static String UNIT_ID_1 = "";
    static String UNIT_ID_2 = "";
    /**
     * Not set in onCreate; it is assigned only inside the params provider's getParams, so it stays
     * null before that first call.
     */
    static String channelId;

    public abstract String setIxvevanAppKey();

    public abstract String setIxvevanExpressAdKey1();

    public abstract String setIxvevanExpressAdKey2();

    public abstract String setDordaFenAppName();

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Returns the value from setIxvevanAppKey, which onCreate stores in GDT_APPID.
     */
    public static String getIxvevanAppKey() {
        return GDT_APPID;
    }

    public static String getUnitId1() {
        return UNIT_ID_1;
    }

    public static String getUnitId2() {
        return UNIT_ID_2;
    }

    public static String getCalrozaAppid() {
        return CALROZA_APPID;
    }

    public static String getCalrozaNativeId2() {
        return CALROZA_NATIVE_ID2;
    }

    public static String getCalrozaNativeId1() {
        return CALROZA_NATIVE_ID1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hooks run after super.onCreate and before init, so every static field holds its
        // value before the services are set up.
        AppName = setDordaFenAppName();
        GDT_APPID = setIxvevanAppKey();
        UNIT_ID_1 = setIxvevanExpressAdKey1();
        UNIT_ID_2 = setIxvevanExpressAdKey2();
        CALROZA_APPID = setCalroZaAppId();
        CALROZA_NATIVE_ID1 = setCalroZaNativeId1();
        CALROZA_NATIVE_ID2 = setCalroZaNativeId2();
        init(this);
    }

    protected static String setCalroZaAppId() {
        return "YOUR_CALROZA_APP_ID";
    }

    protected static String setCalroZaNativeId1() {
        return "YOUR_CALROZA_NATIVE_ID_1";
    }

    protected static String setCalroZaNativeId2() {
        return "YOUR_CALROZA_NATIVE_ID_2";
    }

    /**
     * Sets up, in order, image loading, the API parameter provider, Volley and the file
     * downloader, whose connections use a 15000 ms connect timeout.
     */
    public static void init(Context context) {
        ImageLoaderHelper.init(context);
        ApiClient.setParamsProvider(new ApiClient.ParamsProvider() {
            @Override
            public CommonParams getParams() {
                // A new CommonParams is built on each call, with the device id taken from the
                // global application context rather than the context given to init.
                CommonParams commonParams = new CommonParams("", DeviceHelper.getImei(ActivityHelper.getGlobalApplicationContext()), ActivityHelper.getCurrentVersionName(), "16");
                // For example, an AppName of "Demo" gives "channel_dordafen_sdk_Demo"; an empty
                // AppName leaves only the prefix.
                DordafenSDKApplication.channelId = "channel_dordafen_sdk_" + DordafenSDKApplication.AppName;
                Logger.log("channelId --- > " + DordafenSDKApplication.channelId + " 16");
                commonParams.setChannel(DordafenSDKApplication.channelId);
                commonParams.setOs("Android");
                return commonParams;
            }
        });
        // Called only for its side effect; the returned instance is discarded.
        VolleyManager.getInstance(context);
        // Downloader uses its own connection without a proxy
        FileDownloader.init(context, new DownloadMgrInitialParams.InitCustomMaker()
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15000)
                        .proxy(Proxy.NO_PROXY))));
    }
}
