package com.ixvevan.juhesdk.natives;

import android.view.View;

import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通信息流模板广告: 取管理器要的条数的广告视图; 宿主展示时渲染, 各视图的事件转给宿主, 曝光和点击上报
 */
public class AdGdtNativeExpressAdapter extends AdAdapter implements NativeExpressAD.NativeExpressADListener {

    private List<NativeExpressADView> views;

    public static void load(AdapterRegistry registry) {
        registry.registerAdapter("guangdiantong_native_express", AdGdtNativeExpressAdapter.class);
    }

    @Override
    protected void handle() {
        new NativeExpressAD(adViewManagerReference.get().getAdRationContext(adModel.getImageUrl()),
                adModel.getAdSource(), adModel.getAdKey(), this).loadAD(adViewManagerReference.get().getCount());
    }

    private void notifyListener(String method, View view) {
        adViewManagerReference.get().notifyInterface(adModel.getImageUrl(), method, view);
    }

    @Override
    public void showExpressView(View adView) {
        if (adView instanceof NativeExpressADView) {
            ((NativeExpressADView) adView).render();
        }
    }

    @Override
    public void destroy() {
        if (views != null) {
            for (NativeExpressADView view : views) {
                view.destroy();
            }
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        this.views = views;
        onAdReturned(adModel.getImageUrl(), adModel, new ArrayList<View>(views));
    }

    @Override
    public void onNoAD(AdError error) {
        adModel.setAdSlot(error.getErrorMsg());
        onAdFailed(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {
        notifyListener("onViewShowFailed", view);
    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {
        notifyListener("onViewShown", view);
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        notifyListener("onADExposure", view);
        onAdDisplyed(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        notifyListener("onADClicked", view);
        onAdClick(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
        notifyListener("onADClosed", view);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
        notifyListener("onADLeftApplication", view);
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {
        notifyListener("onADOpenOverlay", view);
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {
        notifyListener("onADCloseOverlay", view);
    }
}
