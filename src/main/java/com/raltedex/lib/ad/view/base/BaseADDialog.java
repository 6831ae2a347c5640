/*
 * A full-screen dialog base that subclasses fill in through onShowContent and onDismissContent. In
 * onCreate the dialog makes itself its own show and dismiss listener, so each hook runs when the
 * dialog appears or goes away, followed by an AdApi.noop call with a label. handleClick routes an
 * ad item's click by its getShowTime value and then reports a stat. setCloseView makes a
 * CloseADView dismiss the dialog, which leads back into onDismissContent.
 */
package com.raltedex.lib.ad.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltedex.lib.ad.R;
import com.raltedex.lib.ad.api.AdApi;
import com.raltedex.lib.ad.callback.ADListener;
import com.raltedex.lib.ad.model.NewADMpdel;
import com.raltedex.lib.ad.view.widget.CloseADView;

public abstract class BaseADDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, CloseADView.OnCloseListener {

    protected abstract void onShowContent();

    protected abstract void onDismissContent();

    private CloseADView closeView;

    /**
     * When this is null, a click on an item with show time 1 only sends the stat.
     */
    public ADListener listener;

    public BaseADDialog(Context context) {
        super(context, R.style.full_screen_dialog);
    }

    public void handleClick(Activity activity,NewADMpdel.AdItem item) {
        // Show time 0 opens the item's comment string as a VIEW intent through the dialog's
        // context. Show time 1 hands the same string to the listener. Any other value goes
        // straight to reporting.
        if (item.getShowTime() == 0) {
            //推广链接 浏览器打开
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse(item.getComment()));
            getContext().startActivity(i);
        } else if (item.getShowTime() == 1) {
            //推广链接 app打开
            if (listener != null) {
                listener.onLoadUrlInBrowser(item.getComment());
            }
        }
        // This runs for every show time, with action code "2".
        AdApi.sendStat(activity,item.getJumpUrl(), item.getAdId(), "2");
        AdApi.noop("link");
    }

    public void setListener(ADListener listener) {
        this.listener = listener;
    }

    /**
     * 设置关闭图标
     */
    public void setCloseView(CloseADView closeView) {
        this.closeView = closeView;
        // Dismissing goes through the onDismiss registered in onCreate, so the subclass hook runs
        // as well.
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.closeView.setOnCloseListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Dialog keeps only one show listener and one dismiss listener. An outside call to these
        // setters would replace the dialog's own listeners and stop both hooks.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismissContent();
        AdApi.noop("close");
    }

    @Override
    public void onShow(DialogInterface dialog) {
        onShowContent();
        AdApi.noop("load");
    }
}
