/*
 * Holds one lazily created singleton that stores an application context, an app id and an app
 * secret, and adds ad views to containers the caller passes in. init must run first: every put and
 * show method calls checkInitialized, which throws unless all three are set. The banner methods
 * return early unless AdRecord.notInStack accepts the activity, and record the activity after
 * adding their view. That check comes before the init check, so a skipped call returns without
 * throwing. The splash method is skipped instead when AdRecord reports the activity as current.
 */
package com.raltedex.lib.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.raltedex.lib.ad.api.AdApi;
import com.raltedex.lib.ad.record.AdRecord;
import com.raltedex.lib.ad.callback.ADListener;
import com.raltedex.lib.ad.view.AdDialogView;
import com.raltedex.lib.ad.view.ButtonBannerADView;
import com.raltedex.lib.ad.view.ContentBannerADView;
import com.raltedex.lib.ad.view.SplashView;
import com.raltedex.lib.ad.view.TopBannerView;

import org.xutils.x;

public class ADManager
{
    private static ADManager instance;

    private Application context;

    private String appId = null;
    private String appSecret = null;

    private ADManager()
    {

    }

    /**
     * Throws IllegalArgumentException rather than IllegalStateException, and a null id or secret
     * passed to init also makes it throw.
     */
    private void checkInitialized()
    {
        if (context == null || appId == null || appSecret == null)
        {
            throw new IllegalArgumentException("ADManger has not been initialized");
        }
    }

    private void checkContainer(ViewGroup container)
    {
        if (container == null)
        {
            throw new IllegalArgumentException("container is null");
        }
    }

    /**
     * The lock is taken only while the instance is still null; the second check stops two threads
     * from each creating one.
     */
    public static ADManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ADManager.class)
            {
                if (instance == null)
                {
                    instance = new ADManager();
                }
            }
        }
        return instance;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getAppSecret()
    {
        return appSecret;
    }

    public Application getContext()
    {
        return context;
    }

    /**
     * Only the context is null-checked. Keeping the application context means no Activity is held
     * here, and calling init again replaces all three values and reruns the setup calls below.
     */
    public void init(Context context, String appId, String appSecret)
    {
        if (context == null)
        {
            throw new NullPointerException("context must not be null");
        }
        this.appId = appId;
        this.appSecret = appSecret;
        this.context = (Application) context.getApplicationContext();
        x.Ext.init(this.context);
        AdApi.noop("init");
    }

    public void putBannerView(Activity activity, ViewGroup container, ADListener listener)
    {
        if (!AdRecord.notInStack(activity))
        {
            return;
        }
        checkInitialized();
        checkContainer(container);

        ContentBannerADView view = new ContentBannerADView(activity);
        view.setListener(listener);
        container.addView(view);

        AdRecord.addActivity(activity);
    }

    public void putButtonBannerView(Activity activity, ViewGroup container, ADListener listener)
    {
        if (!AdRecord.notInStack(activity))
        {
            return;
        }
        checkInitialized();
        checkContainer(container);

        ButtonBannerADView view = new ButtonBannerADView(activity);
        view.setListener(listener);
        container.addView(view);

        AdRecord.addActivity(activity);
    }

    /**
     * Unlike the banners, this neither asks notInStack nor records the activity after adding the
     * view.
     */
    public void putSplashADView(Activity activity, ViewGroup container, ADListener listener)
    {
        if (AdRecord.isCurrentActivity(activity))
        {
            return;
        }
        checkInitialized();
        checkContainer(container);

        SplashView splashView = new SplashView(activity);
        splashView.setListener(listener);
        container.addView(splashView);
    }

    public void putTopBannerView(Activity activity, ViewGroup container, ADListener listener)
    {
        if (!AdRecord.notInStack(activity))
        {
            return;
        }
        checkInitialized();
        checkContainer(container);

        TopBannerView view = new TopBannerView(activity);
        view.setListener(listener);
        container.addView(view);

        AdRecord.addActivity(activity);
    }

    public void setDebug(boolean debug)
    {
        x.Ext.setDebug(debug);
    }

    /**
     * No container or AdRecord check: each call builds and shows a new dialog.
     */
    public void showDialogAD(Activity activity, ADListener listener)
    {
        checkInitialized();

        AdDialogView view = new AdDialogView(activity);
        view.setListener(listener);
        view.show();
    }

}
