package com.calroza.adsdk.view.natives;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.RequestParamUtils;
import com.calroza.adsdk.view.AdActivity;
import com.calroza.adsdk.view.AdManager;
import com.ixvevan.adsdk.utils.DownUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告: 一次请求 count 条, 交给 NativeAdLoadListener
 */
public class NativeAdManager extends AdManager implements HttpUtils.CallBack {

    private final int count;
    private final NativeAdLoadListener listener;
    private int downAppConfirmPolicy;

    public NativeAdManager(Context context, String adverId, int count, NativeAdLoadListener listener) {
        super(context);
        this.adverId = adverId;
        this.count = count;
        this.listener = listener;
    }

    public void setDownAPPConfirmPolicy(int policy) {
        this.downAppConfirmPolicy = policy;
    }

    @Override
    protected ADRequestModel getRequestModel() {
        if (requestModel == null) {
            requestModel = new ADRequestModel(mContext, adverId, getPid(), 7, 0);//原生广告的adtype=7
        }
        return requestModel;
    }

    public void loadAd() {
        if (isLoad) {
            return;
        }
        isLoad = true;
        HttpUtils.doPostAsyn("https://ga.a.adserver.example/",
                RequestParamUtils.getParams(getRequestModel(), null, Constant.REQUEST_TYPE.INIT_AD, count), this);
    }

    @Override
    public void onRequestComplete(String result) {
        isLoad = false;
        if (JSONUtils.getModelByJson(result) == null) {
            listener.onNativeFail();
            return;
        }
        responseModel = JSONUtils.getModelByJson(result);
        if (responseModel == null || responseModel.getAl() == null || responseModel.getAl().isEmpty()) {
            listener.onNativeFail();
            return;
        }
        List<LYNativeResponse> list = new ArrayList<LYNativeResponse>();
        for (ADModel adModel : responseModel.getAl()) {
            if (list.size() < count) {
                list.add(new LYNativeResponse(this, adModel));
            }
        }
        listener.onNativeLoad(list);
    }

    void onAdShow(ADModel adModel) {
        if (adModel.isShow()) {
            return;
        }
        adModel.setShow(true);
        HttpUtils.doGetAsyn("https://s.r.adserver.example/", RequestParamUtils.getParams(getRequestModel(), adModel,
                Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT()), null);
        if (adModel.getMo() != null) {
            for (MoModel moModel : adModel.getMo()) {
                if (!TextUtils.isEmpty(moModel.getS())) {
                    HttpUtils.doGetAsyn(moModel.getS(), null, null);
                }
            }
        }
    }

    /** 点击: 上报后下载应用(a=5)或打开落地页 */
    void onAdClick(Context context, ADModel adModel) {
        if (!adModel.isClick()) {
            adModel.setClick(true);
            HttpUtils.doGetAsyn("https://c.r.adserver.example/", RequestParamUtils.getParams(getRequestModel(), adModel,
                    Constant.REQUEST_TYPE.CLICK_REPORT_AD, responseModel.getT()), null);
            if (adModel.getMo() != null) {
                for (MoModel moModel : adModel.getMo()) {
                    if (!TextUtils.isEmpty(moModel.getC())) {
                        HttpUtils.doGetAsyn(moModel.getC(), null, null);
                    }
                }
            }
        }
        Intent intent;
        if (adModel.getA() == 5) {
            LogUtils.i("download " + adModel.getPn() + " policy " + downAppConfirmPolicy);
            intent = new Intent(context, DownUtil.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("AL", adModel);
            intent.putExtras(bundle);
            context.startService(intent);
            return;
        }
        if (adModel.getWb() == 1) {
            intent = new Intent(context, AdActivity.class);
            intent.putExtra(AdActivity.URL, adModel.getCu());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
