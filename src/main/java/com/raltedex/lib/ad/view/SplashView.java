package com.raltedex.lib.ad.view;

import android.content.Context;

/**
 * 开屏广告：轮播完一遍后关闭
 */
public class SplashView extends ContentBannerADView {

    public SplashView(Context context) {
        super(context);
        rollRunnable = new Runnable() {
            @Override
            public void run() {
                closeAD();
            }
        };
    }

    @Override
    protected int getADParam() {
        return 2;
    }
}
