/*
 * Callbacks for ad visibility changes, display failures and clicks that ask to open a URL in a
 * browser.
 */
package com.raltedex.lib.ad.callback;

public interface ADListener {
    /**
     * 当广告不可见
     */
    void onADInvisible();

    /**
     * 当广告可见
     */
    void onADVisible();

    /**
     * 当有广告展示失败
     */
    void onFailed(String msg);

    /**
     * 当前广告点击要求在浏览器中打开
     */
    void onLoadUrlInBrowser(String url);

}
