/*
 * Supplies the shared request fields and headers, and hands requests to the RequestQueue
 * singleton. It also holds a weak map from request tokens to tags, which cancelByTag uses to
 * cancel and drop every entry with a given tag. addCommonParams must run before the body is
 * serialised, because AdApi encrypts the whole body at once.
 */
package com.raltedex.lib.ad.request;

import android.app.Activity;
import android.os.Build;

import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.helper.AdUtils;
import com.raltedex.lib.ad.request.handler.ActCallback;
import com.raltedex.lib.ad.request.params.ApiRequest;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.xutils.common.Callback;

/**
 * 网络请求管理
 */
public class RequestManager {
    private static RequestManager instance;
    /**
     * Weak keys let an entry vanish once its token is no longer referenced elsewhere; cancelByTag
     * locks the map because WeakHashMap is not synchronized.
     */
    private static WeakHashMap<Callback.b_2, TaggedEntry> callbacks = new WeakHashMap<>();

    /**
     * The instance is created lazily on first call, with the class object as the lock.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置公共参数
     */
    public static void addCommonParams(ApiRequest request, Activity ctx) {
        String appId = ADManager.getInstance().getAppId();

        // Gives seconds, not milliseconds; for example, 1234567890 ms becomes "1234567".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String uuid = Build.SERIAL;

        // The body is sent as JSON content, matching the toJSONString serialisation done by AdApi.
        request.setAsJsonContent(true);

        request.addBodyParameter("sdk_version", "v1");
        request.addBodyParameter("timestamp", timestamp);
        request.addBodyParameter("uuid", uuid);
        request.addBodyParameter("os_type", "android");
        request.addBodyParameter("package", AdUtils.getPackageName(ctx));
        request.addBodyParameter("device_type", Build.MODEL);
        request.addBodyParameter("is_debug", String.valueOf(AdUtils.isDebuggable(ctx)));
        request.addBodyParameter("height", String.valueOf(AdUtils.getScreenHeight(ctx)));
        request.addBodyParameter("width", String.valueOf(AdUtils.getScreenWidth(ctx)));
        // String.valueOf turns a null reference into the text "null" instead of failing.
        request.addBodyParameter("ip", String.valueOf(AdUtils.getIpAddress2(ctx)));
        request.addBodyParameter("app_name", AdUtils.getAppName(ctx));
        request.addBodyParameter("app_version", AdUtils.getAppVersionName(ctx));

        // The app id goes in a header rather than the body.
        request.addHeader("appid", appId);

        request.addHeader("iscpu", String.valueOf(AdUtils.isIntelOrAmdCpu()));
        request.addHeader("haslightsensor", String.valueOf(AdUtils.hasNoLightSensor(ctx)));

    }

    /**
     * 处理请求，带回调处理
     *
     * @param request
     * @param callback
     */

    public void enqueue(ApiRequest request, ActCallback callback) {
        // Delegates to the queue; this object keeps no per-request state of its own.
        RequestQueue.getInstance().enqueue(request, callback);
    }

    public void cancelByTag(String tag) {
        // A null tag matches nothing, so the call returns without touching the map.
        if (tag == null)
            return;
        synchronized (callbacks) {
            Iterator<Map.Entry<Callback.b_2, TaggedEntry>> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Callback.b_2, TaggedEntry> entry = iter.next();
                Callback.b_2 token = entry.getKey();

                TaggedEntry taggedEntry = entry.getValue();
                String taggedEntryTag = taggedEntry.tag;
                if (tag.equals(taggedEntryTag)) {
                    if (token != null) {
                        token.a();
                    }
                    // Removing through the iterator keeps the iteration valid while entries are
                    // dropped during the loop.
                    iter.remove();
                }
            }
        }
    }

    /**
     * Non-static inner class, so each instance also holds a reference to its RequestManager.
     */
    private class TaggedEntry {
        public String tag;

    }
}
