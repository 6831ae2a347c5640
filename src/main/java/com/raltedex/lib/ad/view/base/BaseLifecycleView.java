/*
 * A FrameLayout that receives app-wide activity lifecycle callbacks only while it is attached. It
 * registers with ADManager's context on attach and unregisters on detach. Pause, stop and destroy
 * of any activity each lead to an AdApi.noop call. The constructor runs the onInit hook, and the
 * setContentView helpers replace the children.
 */
package com.raltedex.lib.ad.view.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.api.AdApi;

public class BaseLifecycleView extends FrameLayout implements Application.ActivityLifecycleCallbacks {

    public BaseLifecycleView(Context context) {
        super(context);
        // Because this runs from the constructor, subclass onInit overrides execute before
        // subclass field initializers and constructor bodies. Fields assigned there are still
        // unset.
        initView();
    }

    private void initView() {
        onInit();
    }

    protected void onInit() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AdApi.noop("onDestroy");
    }


    @Override
    public void onActivityPaused(Activity activity) {
        AdApi.noop("onPause");
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AdApi.noop("onStop");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callbacks cover every activity of the application, not only the one hosting this
        // view.
        ADManager.getInstance().getContext().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here balances each registration made on attach, so the application holds
        // no callback to a detached view.
        ADManager.getInstance().getContext().unregisterActivityLifecycleCallbacks(this);
    }

    protected void setContentView(int layoutId) {
        // Children are cleared first, so a second call replaces the content instead of stacking
        // it.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    protected void setContentView(View view) {
        removeAllViews();
        addView(view);
    }
}
