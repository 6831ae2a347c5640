package com.ixvevan.juhesdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calroza.juhe_sdk.SDKConfiguration;
import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.interfaces.InnerCallback;
import com.ixvevan.juhesdk.interfaces.RequestListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.ixvevan.juhesdk.model.AdRation2;
import com.ixvevan.juhesdk.utils.HttpRequest;
import com.ixvevan.juhesdk.view.BaseAdViewLayout;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 聚合广告管理器的基类: 取广告位在各平台的配置, 按权重选平台交给其适配器, 把适配器的事件转给宿主的监听器并上报
 */
public abstract class AdViewManager {

    /** 广告位配置的地址 */
    private static final String CONFIG_URL = "https://adsdk.example/v1/adsense-agg/config";
    private static final String SHOW_REPORT_URL = "https://tracker.example/v1/adsense-agg/pv";
    private static final String CLICK_REPORT_URL = "https://tracker.example/v1/adsense-agg/click";

    /** 开始取配置的时刻, 用于日志 */
    public static long costTime;

    private static AdConfig configuration;
    private static final HashMap<String, AdRation2> adRationList = new HashMap<String, AdRation2>();
    private static final HashMap<String, SoftReference<AdAdapter>> adAdapterList = new HashMap<String, SoftReference<AdAdapter>>();
    private static final HashMap<String, SoftReference<BaseAdViewLayout>> adLayoutList = new HashMap<String, SoftReference<BaseAdViewLayout>>();
    private static final HashMap<String, Object> listenerList = new HashMap<String, Object>();

    protected Context mContext;
    protected Handler handler;
    protected InnerCallback innerCallback;
    /** 原生类广告一次请求的条数 */
    private int count;

    public AdViewManager(Context context) {
        this.mContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    protected void init(AdConfig config, String placementId, String suffix) {
        init(config, placementId, suffix, null);
    }

    protected void init(AdConfig config, String placementId, String suffix, TimeIntervalCallback callback) {
        configuration = config;
        costTime = System.currentTimeMillis();
        HttpRequest.getHttpRequest(mContext).doPostAsyn(CONFIG_URL, config.appKey, placementId, suffix,
                config.channel, new AdRequestListener(), callback);
    }

    public Context getContext() {
        return mContext;
    }

    public int getCount() {
        return count;
    }

    protected ScheduledExecutorService getScheduler() {
        return HttpRequest.getHttpRequest(mContext).getScheduler();
    }

    protected boolean hasConfig(String keySuffix) {
        return adRationList.get(keySuffix) != null;
    }

    protected synchronized AdRation2 getAdRation(String keySuffix) {
        return adRationList.get(keySuffix);
    }

    protected synchronized AdModel2 getAcitveAd(String keySuffix) {
        AdRation2 ration = adRationList.get(keySuffix);
        return ration == null ? null : ration.getAdModel();
    }

    public Context getAdRationContext(String keySuffix) {
        AdRation2 ration = adRationList.get(keySuffix);
        return ration == null ? null : ration.getContext();
    }

    /**
     * 按各平台的优先级随机选一个平台; 优先级都降到 0 时为 null
     */
    protected synchronized AdModel2 getAdModel(AdRation2 ration) {
        if (ration == null || ration.getAdModelList() == null) {
            return null;
        }
        int total = 0;
        for (AdModel2 model : ration.getAdModelList()) {
            total += model.getPriority();
        }
        if (total <= 0) {
            return null;
        }
        int rand = new Random().nextInt(total);
        for (AdModel2 model : ration.getAdModelList()) {
            rand -= model.getPriority();
            if (rand < 0) {
                return model;
            }
        }
        return null;
    }

    public AdAdapter getAdViewAdapter(String keySuffix) {
        SoftReference<AdAdapter> adapter = adAdapterList.get(keySuffix);
        return adapter == null ? null : adapter.get();
    }

    protected void storeAdapter(String keySuffix, AdAdapter adapter) {
        adAdapterList.put(keySuffix, new SoftReference<AdAdapter>(adapter));
    }

    protected void setAdListener(String placementId, String suffix, Object listener) {
        if (listener != null) {
            listenerList.put(placementId + suffix, listener);
        }
    }

    public Object getAdInteface(String placementId, String suffix) {
        return listenerList.get(placementId.endsWith(suffix) ? placementId : placementId + suffix);
    }

    protected String removeSuffix(String keySuffix) {
        return keySuffix.replaceAll("_(banner|instl|native_express|native|spread|video)$", "");
    }

    /**
     * 广告配置的类型后缀, 如 "_spread"
     */
    public static String getSuffix(AdModel2 adModel) {
        return adModel.getImageUrl().substring(adModel.getTitle().length());
    }

    public synchronized BaseAdViewLayout getView(AdViewManager manager, String keySuffix) {
        return getView(getAdRationContext(keySuffix), manager, keySuffix);
    }

    protected synchronized BaseAdViewLayout getView(Context context, AdViewManager manager, String keySuffix) {
        SoftReference<BaseAdViewLayout> reference = adLayoutList.get(keySuffix);
        BaseAdViewLayout layout = reference == null ? null : reference.get();
        if (layout == null && context != null) {
            layout = new BaseAdViewLayout(context, manager);
            layout.setCloseBtn(configuration.bannerSwitcher == SDKConfiguration.BannerSwitcher.CANCLOSED);
            layout.showCloseBtn();
            adLayoutList.put(keySuffix, new SoftReference<BaseAdViewLayout>(layout));
        }
        if (layout != null && getAcitveAd(keySuffix) != null) {
            layout.updateRation(getAcitveAd(keySuffix));
        }
        return layout;
    }

    /**
     * 调用宿主监听器上名为 method 的回调
     */
    public void notifyInterface(String keySuffix, String method, Object... args) {
        Object listener = listenerList.get(keySuffix);
        if (listener == null) {
            return;
        }
        for (Method callback : listener.getClass().getMethods()) {
            if (callback.getName().equals(method) && callback.getParameterTypes().length == args.length) {
                try {
                    callback.setAccessible(true);
                    callback.invoke(listener, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    protected abstract void handle(String keySuffix);

    protected abstract void rotateAd(String keySuffix);

    protected abstract void rotatePriAd(String keySuffix);

    protected abstract void rotateThreadedPri(String keySuffix, int delay);

    protected abstract void rotateThreadedDelayed(String keySuffix);

    class AdRequestListener implements RequestListener {

        @Override
        public void onSuccess(AdRation2 adRation) {
            adRationList.put(adRation.getKey(), adRation);
        }

        @Override
        public void onError(String error) {
            AdLog.logMessage("config error --- > " + error);
        }
    }

    /**
     * 按配置选出平台并在主线程交给其适配器; 还没有配置时回调失败
     */
    public class LoadAdRunnable implements Runnable {
        private final WeakReference<AdViewManager> managerReference;
        private final Context context;
        private final String placementId, suffix;
        private final int count;

        public LoadAdRunnable(Context context, AdViewManager manager, String placementId, String suffix) {
            this(context, manager, placementId, suffix, 1);
        }

        public LoadAdRunnable(Context context, AdViewManager manager, String placementId, String suffix, int count) {
            this.managerReference = new WeakReference<AdViewManager>(manager);
            this.context = context;
            this.placementId = placementId;
            this.suffix = suffix;
            this.count = count;
        }

        @Override
        public void run() {
            final AdViewManager manager = managerReference.get();
            final String keySuffix = placementId + suffix;
            if (manager == null) {
                return;
            }
            if (!manager.hasConfig(keySuffix)) {
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        manager.notifyInterface(keySuffix, "onAdFailed", "Can not find the config with key, plz check later");
                    }
                });
                return;
            }
            manager.count = count;
            AdRation2 ration = manager.getAdRation(keySuffix);
            if (context != null) {
                ration.setContext(context);
            }
            ration.setActiveAd(manager.getAdModel(ration));
            manager.handler.post(new RequestPlatformAd(manager, keySuffix));
        }
    }

    /**
     * 适配器的事件: 转给宿主的监听器, 展示和点击向统计服务上报
     */
    public static class AdInnerCallBack implements InnerCallback {

        @Override
        public void onAdRecieved(AdViewManager manager, AdModel2 adModel, String keySuffix) {
            if (manager instanceof AdBannerManager || manager instanceof AdNativeManager
                    || manager instanceof AdNativeExpressManager) {
                return;
            }
            manager.notifyInterface(adModel.getImageUrl(), "onAdRecieved", manager.removeSuffix(keySuffix));
        }

        /**
         * 降低失败平台的优先级, 换一个平台再请求
         */
        @Override
        public void onAdFailed(AdViewManager manager, AdModel2 adModel, String keySuffix) {
            adModel.setPriority(adModel.getPriority() / 2);
            if (!(manager instanceof AdBannerManager)) {
                manager.notifyInterface(adModel.getImageUrl(), "onAdFailed", manager.removeSuffix(keySuffix));
            }
            manager.rotatePriAd(adModel.getImageUrl());
        }

        @Override
        public void onAdDisplyed(AdViewManager manager, AdModel2 adModel, String keySuffix) {
            manager.notifyInterface(adModel.getImageUrl(), "onAdDisplay", manager.removeSuffix(keySuffix));
            report(manager, adModel, SHOW_REPORT_URL);
        }

        @Override
        public void onAdClick(AdViewManager manager, AdModel2 adModel, String keySuffix) {
            manager.notifyInterface(adModel.getImageUrl(), "onAdClick", manager.removeSuffix(keySuffix));
            report(manager, adModel, CLICK_REPORT_URL);
        }

        @Override
        public void onAdClosed(AdViewManager manager, AdModel2 adModel, String keySuffix) {
            manager.notifyInterface(adModel.getImageUrl(), manager instanceof AdInterManager ? "onAdDismiss" : "onAdClose",
                    manager.removeSuffix(keySuffix));
        }

        @Override
        public void onAdReturned(AdViewManager manager, AdModel2 adModel, String keySuffix, List adItems) {
            manager.notifyInterface(adModel.getImageUrl(),
                    manager instanceof AdNativeExpressManager ? "onExpressViewLoaded" : "onAdRecieved",
                    manager.removeSuffix(keySuffix), adItems);
        }

        private static void report(AdViewManager manager, AdModel2 adModel, String url) {
            if (adModel.getScore() > 1) {
                manager.getScheduler().execute(new ReportRunnable(manager.getContext(), url, adModel,
                        String.valueOf(adModel.getScore())));
            }
        }
    }

    public static class ReportRunnable implements Runnable {
        private final Context context;
        private final String url;
        private final AdModel2 adModel;
        private final String aid;

        public ReportRunnable(Context context, String url, AdModel2 adModel, String aid) {
            this.context = context;
            this.url = url;
            this.adModel = adModel;
            this.aid = aid;
        }

        @Override
        public void run() {
            HttpRequest.getHttpRequest(context).reportGet(url, adModel, getSuffix(adModel), aid);
        }
    }

    public static class RequestPlatformAd implements Runnable {
        private final String keySuffix;
        private final SoftReference<AdViewManager> managerReference;

        public RequestPlatformAd(AdViewManager manager, String keySuffix) {
            this.keySuffix = keySuffix;
            this.managerReference = new SoftReference<AdViewManager>(manager);
        }

        @Override
        public void run() {
            AdViewManager manager = managerReference.get();
            if (manager != null) {
                manager.handle(keySuffix);
            }
        }
    }

    public static class RotatePriAd implements Runnable {
        private final String keySuffix;
        private final SoftReference<AdViewManager> managerReference;

        public RotatePriAd(AdViewManager manager, String keySuffix) {
            this.keySuffix = keySuffix;
            this.managerReference = new SoftReference<AdViewManager>(manager);
        }

        @Override
        public void run() {
            AdViewManager manager = managerReference.get();
            if (manager != null) {
                manager.rotatePriAd(keySuffix);
            }
        }
    }
}
