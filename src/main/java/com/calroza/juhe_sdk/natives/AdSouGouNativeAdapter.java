/*
 * Connects a feed-ads SDK built around AdClient to the framework, registered as "sogou_native"
 * when the SDK's AdData class can be loaded. initAdapter stores the key, context and requested
 * count. Each handle call builds a new AdClient from the application context with the pid, the sid
 * as mid and one template (t, w, h), then asks for count ads through the Activity. Only onComplete
 * delivers ads: it converts each AdData to a NativeAdModel and calls onAdReturned. onFail reports
 * a failure, and the partial and all-success callbacks do nothing. The client in the adClient
 * field is attached to every model it produced.
 */
package com.calroza.juhe_sdk.natives;

import android.app.Activity;
import android.content.Context;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.MD5Utils;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.api.AdMutiRequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdSouGouNativeAdapter extends AdViewAdapter implements AdMutiRequestListener {
    private String key;
    private Context mContext;
    private AdClient adClient;
    private int count;

    private static String AdType() {

        return "sogou";
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.evrovan.feedads.api.AdData") != null) {
                registry.registerClass(AdType() + "_native", AdSouGouNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = this.adModel.getKeySuffix();
        mContext = adViewManager.getAdRationContext(key);
        count = this.adModel.getCount();
    }

    @Override
    protected void handle() {

        // A fresh client is created on every call and replaces the previous one in adClient.
        adClient = AdClient.newClient(mContext.getApplicationContext())
                .pid(adModel.getPid()).mid(adModel.getSid())
                .addAdTemplate(adModel.getT(), adModel.getW(), adModel.getH()).create();

        // The context must be an Activity; any other context makes this cast throw a
        // ClassCastException out of handle.
        adClient.with((Activity) mContext).getAd(count, this);
    }

    /**
     * Neither success callback reports anything, so ads reach the framework only through
     * onComplete.
     */
    @Override
    public void onPartSuccess(List<AdData> result) {

    }

    @Override
    public void onAllSuccess(List<AdData> result) {

    }

    @Override
    public void onFail(Exception e) {
        try {
            super.onAdFailed(key, adModel);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete(List<AdData> result) {
        // Not wrapped in try, unlike onFail; toNativeInfoList returns null on a conversion error,
        // and that null is passed on.
        super.onAdReturned(key, adModel, toNativeInfoList(result));
    }

    /**
     * 原生模板返回数据
     */
    private List toNativeInfoList(List<AdData> result) {
        List<NativeAdModel> list = new ArrayList<>();
        try {
            for (AdData data : result) {
                NativeAdModel nativeAdModel = new NativeAdModel();
                nativeAdModel.setAdModel(adModel);
                nativeAdModel.setOrigin(data);
                double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
                // Each model keeps the client that loaded it, which is the adClient from the
                // latest handle call.
                nativeAdModel.setAdClient(adClient);
                nativeAdModel.setId(id);
                nativeAdModel.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
                nativeAdModel.setTitle(data.getTitle());
                nativeAdModel.setIconUrl(null);
                // The first image becomes the main image. If an ad has an empty image array, the
                // index throws, the catch below runs and the whole batch becomes null.
                nativeAdModel.setImageUrl(data.getImglist()[0]);
                // The description is filled from the ad's client field, and the icon is always
                // left null.
                nativeAdModel.setDescription(data.getClient());
                nativeAdModel.setMultiPicUrls(Arrays.asList(data.getImglist()));
                // Every ad from this SDK is marked as not being an app download.
                nativeAdModel.setApp(false);
                list.add(nativeAdModel);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
