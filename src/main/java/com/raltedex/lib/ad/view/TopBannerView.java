package com.raltedex.lib.ad.view;

import android.content.Context;

/**
 * 顶部横幅广告
 */
public class TopBannerView extends ContentBannerADView {

    public TopBannerView(Context context) {
        super(context);
    }

    @Override
    protected int getADParam() {
        return 4;
    }
}
