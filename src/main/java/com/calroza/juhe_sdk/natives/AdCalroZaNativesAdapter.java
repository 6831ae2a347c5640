/*
 * Connects the calroza native ad SDK to the aggregation framework. load registers the adapter as
 * "calroza_native" only when the SDK's NativeAdManager class can be loaded. initAdapter takes the
 * key, context and ad count from the AdModel and sets the SDK app key from its pid, and handle
 * then builds a NativeAdManager once and starts a load with this adapter as listener. Results come
 * back through onNativeLoad, which converts each response to a NativeAdModel and passes the list
 * to onAdReturned, or through onNativeFail, which calls onAdFailed. initAdapter must run before
 * handle, because handle reads mContext, count and adModel.
 */
package com.calroza.juhe_sdk.natives;

import android.content.Context;

import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.view.AdManager;
import com.calroza.adsdk.view.natives.LYNativeResponse;
import com.calroza.adsdk.view.natives.NativeAdLoadListener;
import com.calroza.adsdk.view.natives.NativeAdManager;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.MD5Utils;

import java.util.ArrayList;
import java.util.List;

public class AdCalroZaNativesAdapter extends AdViewAdapter implements NativeAdLoadListener {
    /**
     * Key suffix from the AdModel, passed with every onAdReturned and onAdFailed call so the
     * framework can match results to this slot.
     */
    private String key;
    /**
     * Built lazily on the first handle call and reused afterwards, so the sid and count used at
     * that first construction stay fixed.
     */
    private NativeAdManager nativeAdManager;
    private Context mContext;
    private int count;

    private static String AdType() {

        return "calroza";
    }

    /**
     * Class.forName throws instead of returning null when the class is absent, so registration
     * happens only when the SDK is on the classpath; otherwise the exception is printed and
     * nothing is registered.
     */
    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.calroza.adsdk.view.natives.NativeAdManager") != null) {
                registry.registerClass(AdType() + "_native", AdCalroZaNativesAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        mContext = adViewManager.getAdRationContext(key);
        count = this.adModel.getCount();
        // Sets the SDK app key from the model's pid through a static call before any request is
        // made in handle.
        AdManager.setAppKey(adModel.getPid());
    }

    @Override
    protected void handle() {
        // Reusing the manager means later handle calls ignore any change to count or sid made
        // after the first construction.
        if (nativeAdManager == null) {
            nativeAdManager = new NativeAdManager(mContext, adModel.getSid(), count, this);
        }
        // Applied before every loadAd, including when the manager is reused.
        nativeAdManager.setDownAPPConfirmPolicy(3);

        nativeAdManager.loadAd();
    }

    @Override
    public void onNativeLoad(List<LYNativeResponse> nativeResponseList) {
        try {
            // Any exception thrown here is printed and swallowed. Because toNativeInfoList returns
            // null on a conversion error, onAdReturned can receive null instead of a list.
            LogUtils.i(AdCalroZaNativesAdapter.class.getName(), "============onNativeLoad==" + nativeResponseList.size());
            super.onAdReturned(key, adModel, toNativeInfoList(nativeResponseList));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNativeFail() {
        try {
            super.onAdFailed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 原生模板返回数据
     */
    private List toNativeInfoList(List<LYNativeResponse> result) {
        List<NativeAdModel> list = new ArrayList<>();
        try {
            for (LYNativeResponse data : result) {
                NativeAdModel nativeAdModel = new NativeAdModel();
                nativeAdModel.setAdModel(adModel);
                nativeAdModel.setOrigin(data);
                // The id comes from getRandom applied to aid rounded down, so an aid of 5.7 passes
                // 5. The aic is the MD5 of the id's string form, which ties the two values
                // together.
                double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
                nativeAdModel.setId(id);
                nativeAdModel.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
                nativeAdModel.setTitle(data.getTitle());
                nativeAdModel.setIconUrl(data.getIconUrl());
                nativeAdModel.setImageUrl(data.getImageUrl());
                nativeAdModel.setAdLogoUrl(data.getAdLogoUrl());
                // The SDK's ad icon goes into the logo URL, while the ad-logo URL is copied
                // separately on the line before.
                nativeAdModel.setLogoUrl(data.getAdIcon());
                nativeAdModel.setDescription(data.getDesc());
                nativeAdModel.setApp(data.isDownloadApp());
                list.add(nativeAdModel);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
