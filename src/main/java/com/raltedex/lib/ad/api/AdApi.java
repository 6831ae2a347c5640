/*
 * Builds and sends the two ad-server calls, one fetching an ad order and one reporting an ad
 * event. Both take the same path. RequestManager adds the common device and app fields, then the
 * call-specific fields are added and the whole body is serialised to JSON and URL-encoded. The
 * result is encrypted through JniUtil with the app secret and a fresh key, and the plain fields
 * are replaced by a single "data" field before the request is queued.
 */
package com.raltedex.lib.ad.api;

import android.app.Activity;

import com.selvodor.sdk.util.JniUtil;
import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.record.AdRecord;
import com.raltedex.lib.ad.helper.AdUtils;
import com.raltedex.lib.ad.model.ADMEncodeMpdel;
import com.raltedex.lib.ad.request.RequestManager;
import com.raltedex.lib.ad.request.handler.ActCallback;
import com.raltedex.lib.ad.request.handler.SimpleActCallback;
import com.raltedex.lib.ad.request.params.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdApi {
    /**
     * 获取广告
     * @param activity
     * @param enmAdType 广告类型
     * @param adArrayIds
     * @param tag       请求tag
     * @param callback
     */
    public static void requestOrder(Activity activity, int enmAdType, String adArrayIds, String tag, ActCallback<ADMEncodeMpdel> callback) {
        ApiRequest request = new ApiRequest("/v1/getOrder");
        RequestManager.addCommonParams(request, activity);
        request.addBodyParameter("ad_type", String.valueOf(enmAdType));

        AdRecord.getCountByType(enmAdType);

        // A null id list is sent as an empty string, so the field is always present in the body.
        request.addBodyParameter("ad_ids", adArrayIds == null ? "" : adArrayIds);

        request.setTag(tag);

        String jsonBodyParams = request.toJSONString();

        // A new 16-character key is made for each request and travels in clear after the comma in
        // the "data" value.
        String key = AdUtils.randomString(16);
        byte[] cipherData = {};
        try {
            // URL-encoded text is plain ASCII, so the default charset of getBytes does not change
            // the bytes; if encoding fails, the empty array is encrypted instead of the request
            // being dropped.
            cipherData = URLEncoder.encode(jsonBodyParams, "utf-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encryeted = JniUtil.jniEncrypt(cipherData, ADManager.getInstance().getAppSecret(), key);
        // Serialisation has already happened, so clearing here leaves "data" as the only body
        // field.
        request.clearParams();
        // The value has the form "ciphertext,key"; a reader splitting on the last comma gets the
        // key back.
        String data = encryeted + "," + key;
        request.addBodyParameter("data", data);
        RequestManager.getInstance().enqueue(request, callback);
    }

    public static void sendStat(Activity activity, String adToken, String adId, String event) {
        ApiRequest request = new ApiRequest("/v1/stat");

        RequestManager.addCommonParams(request, activity);

        request.addBodyParameter("ad_token", adToken);
        request.addBodyParameter("ad_id", adId);
        request.addBodyParameter("event", event);

        String temp = request.toJSONString();

        String key = AdUtils.randomString(16);
        byte[] cipherData = {};
        try {
            cipherData = URLEncoder.encode(temp, "utf-8").getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String encryeted = JniUtil.jniEncrypt(cipherData, ADManager.getInstance().getAppSecret(), key);
        request.clearParams();
        String data = encryeted + "," + key;
        request.addBodyParameter("data", data);
        // SimpleActCallback parses the reply, but no result reaches the caller of sendStat.
        RequestManager.getInstance().enqueue(request, new SimpleActCallback());
    }

    public static void noop(String s) {
    }

}
