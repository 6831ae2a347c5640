/*
 * Integrates the ByteDance Open Ad SDK splash under "toutiao_spread". `handle` checks the context
 * and installs a global download listener that logs progress. It then configures the shared
 * `TTAdManager` with the app id and the app's label, and requests a full-screen splash only when
 * the context is an Activity. The adapter is itself the load listener, interaction listener and
 * download listener. When the ad loads, it places the SDK's view into the splash manager's view
 * group and reports received, displayed, clicked and closed through the base hooks. A timeout
 * reports failure only after the manager's failure count reaches 10.
 */
package com.ixvevan.juhesdk.splash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.manager.AdSplashManager;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.ScreenUtils;

public class AdToutiaoSplashAdapter extends AdAdapter implements TTAdNative.SplashAdListener, TTAppDownloadListener, TTSplashAd.AdInteractionListener {

    private String adKey;
    private Context context;
    /**
     * This keeps the model passed to `initAdapter`; every hook in this class reports this object.
     */
    private AdModel2 adInfo;

    public static void load(AdapterRegistry registry) {
        try {
            // Registration depends only on `TTAdNative` resolving; if it is missing, the exception
            // is swallowed and the adapter is not registered.
            Class clz = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (clz != null) {
                registry.registerAdapter(AdToutiaoSplashAdapter.platformName() + "_spread", AdToutiaoSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected void handle() {
        // This returns before touching the SDK, because `TTAdManagerFactory.getInstance` needs the
        // context.
        if (context == null) {
            adInfo.setAdSlot("context is null");
            super.onAdFailed(adKey, adInfo);
            return;
        }
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        // This is set on every `handle` call, replacing any listener installed by an earlier call.
        ttAdManager.setGlobalAppDownloadListener(new TTGlobalAppDownloadListener() {
            @Override
            public void onDownloadActive(TTAppDownloadInfo ttAppDownloadInfo) {
                try {
                    // A zero total yields 0 instead of dividing by zero, and 100L keeps the
                    // product in long. For example, 5,000,000 of 20,000,000 bytes gives (100 ×
                    // 5,000,000) / 20,000,000 = 25%.
                    int progress = ttAppDownloadInfo.getTotalBytes() == 0 ? 0 : (int) (100L * ttAppDownloadInfo.getCurrBytes() / ttAppDownloadInfo.getTotalBytes());
                    AdLog.logMessage("tou tiao download progress --- > " + ttAppDownloadInfo.getAppName() + " " + ttAppDownloadInfo.getFileName() + " " + progress + "%");
                } catch (Error ignored) {
                }
            }

            @Override
            public void onDownloadPaused(TTAppDownloadInfo ttAppDownloadInfo) {
            }

            @Override
            public void onDownloadFailed(TTAppDownloadInfo ttAppDownloadInfo) {

            }

            @Override
            public void onDownloadFinished(TTAppDownloadInfo ttAppDownloadInfo) {

            }

            @Override
            public void onInstalled(String s, String s2, long l, int i) {

            }
        });
        String appName;
        ApplicationInfo applicationInfo;
        try {
            // The app's label is needed for `setName`, so an unresolvable package ends the attempt
            // as a failure.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            adInfo.setAdSlot("can not find app name");
            super.onAdFailed(adKey, adInfo);
            return;
        }
        // `loadLabel` returns a `CharSequence`; the cast throws `ClassCastException` if the label
        // is not a plain `String`.
        appName = (String) applicationInfo.loadLabel(context.getPackageManager());
        AdLog.logMessage("toutiao name --- > " + appName + " " + adInfo + " " + context);
        // The model's source is used as the app id, and the download network type is fixed at 4.
        ttAdManager.setAppId(adInfo.getAdSource())
                .setName(appName)
                .setDirectDownloadNetworkType(4);
        // A load is requested only for an Activity context; any other context is reported as a
        // failure without a request.
        if (context instanceof Activity) {
            TTAdNative adNative = ttAdManager.createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getAdKey())
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
                    .setSupportDeepLink(true)
                    .build();
            // Results come back to `onError`, `onTimeout` or `onSplashAdLoad` on this adapter.
            adNative.loadSplashAd(adSlot, this);
        } else {
            adInfo.setAdSlot("the context is not Activity");
            super.onAdFailed(adKey, adInfo);
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel2 adInfo) {
        super.initAdapter(adViewManager, adInfo);
        adKey = adInfo.getImageUrl();
        this.adInfo = adInfo;
        // This is stored without a cast, which is why `handle` must test for an Activity itself.
        context = adViewManager.getAdRationContext(adKey);

    }

    @Override
    public void onError(int i, String s) {
        // The error code is ignored; only the message becomes the failure reason.
        adInfo.setAdSlot(s);
        AdLog.logMessage("toutiao splash --- > err " + s);
        super.onAdFailed(adKey, adInfo);
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        AdLog.logMessage("toutiao splash --- > loaded " + ttSplashAd);
        // Receipt is reported before the view is attached; any existing children of the container
        // are cleared, so only the SDK's view remains.
        super.onAdRecieved(adKey, adInfo);
        //网络数据已经加载到位
        View splashView = ttSplashAd.getSplashView();
        ((AdSplashManager)adViewManagerReference.get()).viewGroup.removeAllViews();
        ((AdSplashManager)adViewManagerReference.get()).viewGroup.addView(splashView);
        //设置SplashView的交互监听器
        ttSplashAd.setSplashInteractionListener(this);
        ttSplashAd.setDownloadListener(this);
    }

    @Override
    public void onTimeout() {
        AdLog.logMessage("toutiao splash --- > timeout ");
        adInfo.setAdSlot("connection time out");
        // The reason is always set, but failure is reported only at 10 or more manager failures.
        // For example, with a count of 3 the timeout reports nothing from here.
        if (((AdSplashManager)adViewManagerReference.get()).failedCount >= 10)
            super.onAdFailed(adKey, adInfo);
    }

    @Override
    public void onAdClicked(View view, int i) {
        super.onAdClick(adKey, adInfo);
    }

    @Override
    public void onAdShow(View view, int i) {
        super.onAdDisplyed(adKey, adInfo);
    }

    @Override
    public void onAdSkip() {
        // Skipping and the countdown ending, in `onAdTimeOver`, both report the ad as closed.
        super.onAdClosed(adKey, adInfo);
    }

    @Override
    public void onAdTimeOver() {
        super.onAdClosed(adKey, adInfo);
    }

    /**
     * 下载中
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

    }

    /**
     * 下载失败
     */
    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    /**
     * 下载完成
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Of the per-ad download callbacks, only a finished download is logged.
        AdLog.logMessage("tou tiao download finished --- > " + fileName + " " + appName);
    }

    /**
     * 下载暂停
     */
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    /**
     * 安装完成
     */
    @Override
    public void onInstalled(String fileName, String appName) {

    }

    /**
     * 空闲中
     */
    @Override
    public void onIdle() {

    }

    /**
     * This name is the prefix of the registry key "toutiao_spread".
     */
    private static String platformName() {
        return "toutiao";
    }

}
