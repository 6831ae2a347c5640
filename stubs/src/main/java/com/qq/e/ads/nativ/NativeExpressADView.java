// Stand-in for Tencent GDT's native express ad view (com.qq.e, an ad network SDK; not served): a plain view the host
// lays out, showing the ad's text; render() shows it (reporting its rendering and exposure once to the loader's
// listener), a tap is a click, destroy() takes it off its parent.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

    private NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    public NativeExpressADView(Context context) {
        super(context);
    }

    NativeExpressADView(Context context, String text, final NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView ad = new TextView(context);
        ad.setText(text);
        addView(ad);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        setVisibility(VISIBLE);
        requestLayout();
        if (listener != null && !exposed) {
            exposed = true;
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
