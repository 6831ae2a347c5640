package com.ixvevan.juhesdk.utils;

import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.model.AdModel2;
import com.ixvevan.juhesdk.model.AdResponse2;

import org.json.JSONObject;

/**
 * 解析聚合配置: 龙云广告SDK的 JSONUtils, 每个键由模型中同名的 set 方法接收
 */
public class JSONUtils extends com.calroza.adsdk.utils.JSONUtils {

    /**
     * 广告位 appId(类型后缀 tag)的配置; 每个平台的配置记下所属广告位
     */
    public static AdResponse2 getModelByJson(String json, String appId, String tag) {
        try {
            AdResponse2 response = getModel(new JSONObject(json), AdResponse2.class);
            if (response.getAdList() != null) {
                for (AdModel2 adModel : response.getAdList()) {
                    adModel.setTitle(appId);
                    adModel.setImageUrl(appId + tag);
                }
            }
            return response;
        } catch (Exception e) {
            AdLog.logMessage("config is not json --- > " + json);
            return null;
        }
    }
}
