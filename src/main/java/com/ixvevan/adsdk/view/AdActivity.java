package com.ixvevan.adsdk.view;

import android.os.Bundle;

import com.calroza.adsdk.model.ADModel;

/**
 * 聚点广告的内置浏览器: 龙云的 AdActivity, 打开 extra "admodel" 所带广告的落地页
 */
public class AdActivity extends com.calroza.adsdk.view.AdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADModel adModel = getIntent().getParcelableExtra("admodel");
        if (adModel != null) {
            getIntent().putExtra(URL, adModel.getCu());
        }
        super.onCreate(savedInstanceState);
    }
}
