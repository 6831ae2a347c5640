package com.ixvevan.juhesdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calroza.juhe_sdk.SDKConfiguration;

/**
 * 聚合SDK的配置: 龙云聚合的 SDKConfiguration; 未设置密钥时取 AndroidManifest.xml 中的 JUDIAN_APP_KEY
 */
public class AdConfig extends SDKConfiguration {

    private AdConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends SDKConfiguration.Builder {

        public Builder(Context context) {
            super(context);
            try {
                setAppKey(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("JUDIAN_APP_KEY"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Builder setAppKey(String appKey) {
            super.setAppKey(appKey);
            return this;
        }

        @Override
        public Builder setInstlControlMode(InstlControlMode instlControlMode) {
            super.setInstlControlMode(instlControlMode);
            return this;
        }

        @Override
        public AdConfig build() {
            initEmptyParmars();
            return new AdConfig(this);
        }
    }
}
