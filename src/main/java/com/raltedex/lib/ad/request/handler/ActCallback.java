/*
 * Base response handler. onSuccess passes the body text to handleResponse, which parses it with
 * AdUtils.parseEncodeModel and branches on the status code. Code 200 goes to the subclass's
 * onDataLoaded, while 3008 and 3009 clear the stored access token and notify the expired listener.
 * Other codes pass status_msg to onBusinessFailed, and an HTTP 402 error takes the same expiry
 * path as 3008 and 3009.
 */
package com.raltedex.lib.ad.request.handler;

import com.raltedex.lib.ad.helper.AccessTokenStore;
import com.raltedex.lib.ad.helper.AdUtils;
import com.raltedex.lib.ad.model.BaseActModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class ActCallback<T extends BaseActModel> implements Callback.c {

    private T model;
    private ExpiredListener expiredListener;

    /**
     * Reads a generic argument of the direct superclass; for SimpleActCallback, index 0 gives
     * BaseActModel. A superclass without type arguments makes the cast throw ClassCastException.
     */
    private static Type getTypeArgument(Class<?> cls, int argIndex) {
        if (cls != null) {
            Type genType = cls.getGenericSuperclass();
            Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
            if (types != null && argIndex >= 0 && types.length > argIndex) {
                return types[argIndex];
            }
        }
        return null;
    }

    /**
     * The token is cleared before the listener runs, so the listener already sees it gone.
     */
    private void handleLoginExpired() {
        AccessTokenStore.clearAccessToken();
        if (expiredListener != null) {
            expiredListener.onExpired();
        }
    }

    public abstract void onDataLoaded(T data);

    @SuppressWarnings("unchecked")
    public void handleResponse(String result) {
        org.xutils.common.a.e.b("onSuccess: result = " + result);
        getTypeArgument(getClass(), 0);
        // The unchecked cast means a model of the wrong type only fails later, when the subclass
        // uses it.
        model = (T) AdUtils.parseEncodeModel(result);

        if (model.getStatus_code() == 3009 || model.getStatus_code() == 3008) {
            handleLoginExpired();
            return;
        }

        if (model.getStatus_code() == 200) {
            onDataLoaded(model);
        } else {

            try {
                // The message is read from the raw result, not the model; if status_msg is missing
                // or the text is not JSON, onBusinessFailed is not called.
                JSONObject o = new JSONObject(result);
                String ex = o.getString("status_msg");
                onBusinessFailed(ex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Subclasses override this to react to status codes other than 200, 3008 and 3009.
     */
    public void onBusinessFailed(String msg) {
        org.xutils.common.a.e.b("onBisFailed:" + msg);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        org.xutils.common.a.e.b("onCancelled:" + cex.getMessage());

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (ex instanceof HttpException) {
            HttpException e = (HttpException) ex;
            if (e.getCode() == 402) {
                handleLoginExpired();
            }
        }
        org.xutils.common.a.e.b("onError:" + ex.getMessage());

    }

    @Override
    public void onFinished() {
        org.xutils.common.a.e.b("onFinished:");

    }

    @Override
    public void onSuccess(Object result) {
        // Assumes the response body arrives as a String; any other type throws ClassCastException.
        handleResponse((String) result);

    }

    public interface ExpiredListener {
        void onExpired();
    }
}
