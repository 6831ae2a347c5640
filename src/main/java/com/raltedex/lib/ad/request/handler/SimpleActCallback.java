/*
 * Callback that ignores loaded data, so only the base class's expiry and failure handling take
 * effect.
 */
package com.raltedex.lib.ad.request.handler;

import com.raltedex.lib.ad.model.BaseActModel;

/**
 * 简单的普通回调，回调内容为简单的basemodel
 */

public class SimpleActCallback extends ActCallback<BaseActModel> {
    @Override
    public void onDataLoaded(BaseActModel model) {

    }
}
