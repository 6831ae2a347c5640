// Stand-in for Tencent GDT's native express ad view (com.qq.e, an ad network SDK; not served): a plain view the host
// lays out; render() shows it, destroy() takes it off its parent.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        setVisibility(VISIBLE);
        requestLayout();
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
