package com.ixvevan.juhesdk;

import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.interstitial.AdToutiaoInterAdapter;
import com.ixvevan.juhesdk.natives.AdGdtNativeAdapter;
import com.ixvevan.juhesdk.natives.AdGdtNativeExpressAdapter;
import com.ixvevan.juhesdk.splash.AdBaiduSplashAdapter;
import com.ixvevan.juhesdk.splash.AdGdtSplashAdapter;
import com.ixvevan.juhesdk.splash.AdIxvevanSplashAdapter;
import com.ixvevan.juhesdk.splash.AdToutiaoSplashAdapter;

import java.util.HashMap;

/**
 * 平台名加广告类型后缀(如 "toutiao_spread")到适配器类的登记; 缺少某平台SDK时其适配器不登记
 */
public class AdapterRegistry {

    private static AdapterRegistry instance;

    private final HashMap<String, Class<? extends AdAdapter>> adapters = new HashMap<String, Class<? extends AdAdapter>>();

    public static synchronized AdapterRegistry getInstance() {
        if (instance == null) {
            instance = new AdapterRegistry();
            instance.loadAdapters();
        }
        return instance;
    }

    private void loadAdapters() {
        try {
            AdBaiduSplashAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdGdtSplashAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdIxvevanSplashAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdToutiaoSplashAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdToutiaoInterAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdGdtNativeAdapter.load(this);
        } catch (Error e) {
        }
        try {
            AdGdtNativeExpressAdapter.load(this);
        } catch (Error e) {
        }
    }

    public Class<? extends AdAdapter> adapterFor(String adType) {
        return adapters.get(adType);
    }

    public void registerAdapter(String adType, Class<? extends AdAdapter> adapterClass) {
        adapters.put(adType, adapterClass);
    }
}
