/*
 * Loads interstitial ads through the com.bytedance openadsdk library and reports each outcome to
 * the AdAdapter base class. load() registers the class under "toutiao_instl" only when the
 * library's TTAdNative class can be found. initAdapter must run before handle(), because handle()
 * reads the placement id, model and context that initAdapter stores. handle() sets up the shared
 * TTAdManager and requests an interaction ad, passing this object as the listener. The result
 * arrives in onInteractionAdLoad or onError, and showInstl later shows the stored ad.
 */
package com.ixvevan.juhesdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;
import com.ixvevan.juhesdk.utils.NotifyUtils;
import com.calroza.adsdk.utils.ScreenUtils;

public class AdToutiaoInterAdapter extends AdAdapter implements TTAdNative.InteractionAdListener,
        TTAppDownloadListener, TTInteractionAd.AdInteractionListener {

    /**
     * Obtained from the manager in initAdapter; handle() loads only when it is an Activity.
     */
    private Context context;

    /**
     * Filled from the model's getImageUrl value and passed as the key to every base-class event.
     */
    private String placementId;

    private AdModel2 adModel;

    /**
     * Stays null until onInteractionAdLoad runs; until then showInstl shows nothing.
     */
    TTInteractionAd interactionAd;

    private static String getPlatformName() {
        return "toutiao";
    }

    /**
     * If the library is absent, ClassNotFoundException is swallowed and no adapter is registered
     * for this platform.
     */
    public static void load(AdapterRegistry adapterRegistry) {
        try {
            Class<?> InterstitialAdapterCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (InterstitialAdapterCls != null) {
                adapterRegistry.registerAdapter(getPlatformName() + "_instl", AdToutiaoInterAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected void handle() {
        if (context == null) {
            super.onAdFailed(placementId, adModel);
            return;
        }
        TTAdManager mTTAdManager = TTAdManagerFactory.getInstance(context);
        ApplicationInfo applicationInfo = null;
        // If the app's own package cannot be looked up, the reason is written into the model's ad
        // slot and the load is reported as failed.
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            adModel.setAdSlot("can not find app name");
            super.onAdFailed(placementId, adModel);
            return;
        }
        String appName = (String) applicationInfo.loadLabel(context.getPackageManager());
        AdLog.logMessage("toutiao name --- > " + appName +" " + adModel +" " + context);
        // The app id comes from the model's getAdSource and the display name from the app label;
        // both are set before an ad native is created.
        mTTAdManager.setAppId(adModel.getAdSource())
                .setName(appName)
                .setDirectDownloadNetworkType(4);
        if (context instanceof Activity) {
            // The requested image size is 70% of the screen in each dimension. For example, a
            // 1080x1920 screen asks for 756x1344.
            mTTAdManager.createAdNative(context).loadInteractionAd(new AdSlot.Builder().setCodeId(adModel.getAdKey()) //广告位id
                    .setImageAcceptedSize((int) (0.7f * ScreenUtils.getScreenWidth(context)), (int) (0.7f * ScreenUtils
                            .getScreenHeight(context)))
                    .setSupportDeepLink(true)
                    .build(), AdToutiaoInterAdapter.this);
        } else {
            // A non-Activity context fails at once, without contacting the ad network.
            adModel.setAdSlot("the context is not Activity");
            super.onAdFailed(placementId, adModel);
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel2 adModel) {
        super.initAdapter(adViewManager, adModel);
        this.placementId = adModel.getImageUrl();
        this.adModel = adModel;
        this.context = adViewManager.getAdRationContext(placementId);
    }

    @Override
    public void onAdClicked() {
        super.onAdClick(placementId, adModel);
    }

    @Override
    public void onAdDismiss() {
        super.onAdClosed(placementId, adModel);
    }

    @Override
    public void onAdShow() {
        super.onAdDisplyed(placementId, adModel);
    }

    /**
     * Converts progress to a whole percentage keyed by the hash of appName. For example, 250 of
     * 1000 bytes gives 25. A zero total returns early so the division never runs, and any Error
     * thrown by the notification is swallowed.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (totalBytes == 0) {
            return;
        }
        try {
            NotifyUtils.notifyDownLoadProgress(context, appName.hashCode(),
                    (int) (currBytes * 100 / totalBytes));
        } catch (Error e) {
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    /**
     * The error code is ignored; only the message is logged before the failure is reported.
     */
    @Override
    public void onError(int code, String message) {
        AdLog.logMessage("toutiao error --- > " + message +" " + adModel +" " + context);
        super.onAdFailed(placementId, adModel);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }

    @Override
    public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
        AdLog.logMessage("toutiao success --- >  " + adModel +" " + context);
        // The ad is stored and its listeners attached before onAdRecieved is called, so a show
        // triggered by that event can find the ad.
        this.interactionAd = ttInteractionAd;
        ttInteractionAd.setAdInteractionListener(AdToutiaoInterAdapter.this);
        // 下载类广告才需要下载监听
        if (ttInteractionAd.getInteractionType() == 4) {
            ttInteractionAd.setDownloadListener(AdToutiaoInterAdapter.this);
        }
        super.onAdRecieved(placementId, adModel);
    }

    @Override
    public void showInstl(Context context) {
        // The context is cast to Activity, so callers must pass one.
        super.showInstl(context);
        AdLog.logMessage("toutiao show --- >  " + interactionAd + " " + context);
        if (interactionAd != null) {
            interactionAd.showInteractionAd((Activity) context);
        }
    }
}
