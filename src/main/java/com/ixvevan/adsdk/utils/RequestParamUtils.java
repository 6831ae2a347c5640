package com.ixvevan.adsdk.utils;

import android.content.Context;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.utils.MD5Utils;
import com.ixvevan.adsdk.model.AdInfo2;

import java.util.Map;

/**
 * 聚点广告的请求参数: 龙云的参数, 上报时加上广告的分组、网关和广告位编号; 聚合SDK取到密钥后 token 带上密钥
 */
public class RequestParamUtils extends com.calroza.adsdk.utils.RequestParamUtils {

    private static String password;

    public static void setPassword(String password) {
        RequestParamUtils.password = password;
    }

    public static Map<String, Object> getParams(Context context, ADRequestModel requestModel, ADModel adModel,
                                                Constant.REQUEST_TYPE requestType, int adNum) {
        Map<String, Object> params = getParams(requestModel, adModel, requestType, adNum);
        if (adModel instanceof AdInfo2) {
            AdInfo2 adInfo = (AdInfo2) adModel;
            params.put("group_id", adInfo.getOpenUrl());
            params.put("gateway_id", adInfo.getAdDesc());
            params.put("adsense_id", adInfo.getSubtitle());
        }
        if (password != null) {
            params.put("token", MD5Utils.GetMD5Code(params.get("token") + password));
        }
        return params;
    }
}
