/*
 * Lets a bridge-enabled WebView act as a pull-to-refresh target: it is at the top when the scroll
 * offset is zero, and at the bottom when the scroll offset reaches the scaled content height minus
 * the view height.
 */
package com.nordenex.hepaiandroid.libpulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.dordafen.jsbridge.BridgeWebView;

public class PullableWebView extends BridgeWebView implements Pullable
{
	public PullableWebView(Context context)
	{
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PullableWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

	@Override
    public boolean isAtTop()
	{
		return getScrollY() == 0;
	}

	@Override
	public boolean isAtBottom()
	{
        // getContentHeight is multiplied by getScale to get pixels. For example, content 1000 at
        // scale 2.0 gives 2000; with a measured height of 800, the bottom is reached once scrollY
        // is 1200 or more.
        int bot = getContentHeight();
		float dd = bot * getScale();
        boolean res = getScrollY() >= dd - getMeasuredHeight();
        return res;
	}
}
