/*
 * Pullable web view whose isAtTop and isAtBottom answer false unless the matching flag is on, in
 * which case PullableWebView's own check decides. Both flags start false, so pull-down and
 * load-more stay off until a setter enables them.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.nordenex.hepaiandroid.libpulltorefresh.pullableview.PullableWebView;

public class DisableRefreshWebView extends PullableWebView {
    private boolean pullDownEnabled;
    private boolean loadMoreEnabled;

    public DisableRefreshWebView(Context context) {
        super(context);
    }

    public DisableRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean isAtTop() {
        if (!pullDownEnabled) {
            return false;
        }
        return super.isAtTop();
    }

    @Override
    public boolean isAtBottom() {
        if (!loadMoreEnabled) {
            return false;
        }
        return super.isAtBottom();
    }

    public void setEnableLoadMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setEnablePullDown(boolean pullDownEnabled) {
        this.pullDownEnabled = pullDownEnabled;
    }

    /**
     * Sets both flags to the same value, overriding any earlier per-gesture setting.
     */
    public void setEnableRefresh(boolean enable) {
        this.loadMoreEnabled = enable;
        this.pullDownEnabled = enable;
    }
}
