/*
 * A base for ad views that must be hosted by an Activity, checked during construction through
 * onInit. Each attach to a window runs the subclass initView and then AdApi.noop("load").
 * Detaching cancels requests tagged with the concrete class name and tells the listener the ad is
 * invisible. handleClick dispatches a click by the item's show time, then reports a stat. The
 * close view removes this view from its parent, and that removal sets off the detach path.
 */
package com.raltedex.lib.ad.view.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltedex.lib.ad.api.AdApi;
import com.raltedex.lib.ad.record.AdRecord;
import com.raltedex.lib.ad.callback.ADListener;
import com.raltedex.lib.ad.helper.ApkDownloader;
import com.raltedex.lib.ad.helper.ViewUtil;
import com.raltedex.lib.ad.model.NewADMpdel;
import com.raltedex.lib.ad.request.RequestManager;
import com.raltedex.lib.ad.view.widget.CloseADView;
import com.youth.banner.loader.ImageLoader;

public abstract class BaseADView extends BaseLifecycleView implements CloseADView.OnCloseListener {

    public ADListener listener;
    public boolean closeEnabled = true;
    public boolean autoLoad = true;
    public int displayDuration = 3000;

    public int adType = 0;

    private CloseADView closeView;

    public BaseADView(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // BaseLifecycleView's constructor calls onInit, so a non-Activity context fails as soon as
        // the view is built. getActivity's cast relies on this.
        if (!(getContext() instanceof Activity)) {
            throw new IllegalArgumentException("ad view's context must be instance of Activity");
        }
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public void setListener(ADListener listener) {
        this.listener = listener;
    }

    public ADListener getADListener() {
        return listener;
    }

    public void handleClick(NewADMpdel.AdItem item) {
        // Show times 0 and 1 both pass the comment to the listener, and 2 starts a download. Other
        // values only report.
        if (item.getShowTime() == 0) {
            if (listener != null)
                listener.onLoadUrlInBrowser(item.getComment());
        } else if (item.getShowTime() == 1) {
            if (listener != null)
                listener.onLoadUrlInBrowser(item.getComment());
        } else if (item.getShowTime() == 2) {
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, a missing grant only asks for permission with request code
                // 0. Nothing here retries the download, so the user must click again.
                int PermissionCheck = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (PermissionCheck == PackageManager.PERMISSION_GRANTED) {
                    downloadFile(item);
                } else {
                    getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                downloadFile(item);
            }
        }
        // This is reported for every show time, including when a permission request replaced the
        // download.
        AdApi.sendStat(getActivity(),item.getJumpUrl(), item.getAdId(), "2");
        AdApi.noop("link");
    }

    /**
     * 下载文件
     */
    private void downloadFile(NewADMpdel.AdItem item) {
        Log.e("jumptype", "" + item.getShowTime());
        // A new downloader is bound to the hosting activity on each call, and the item's comment
        // is the address it receives.
        ApkDownloader appDownloader = new ApkDownloader(getActivity());
        appDownloader.showUpdateDialog(item.getComment());
    }

    /**
     * 设置关闭图标
     */
    protected void setViewCloseAdd(CloseADView closeView) {
        this.closeView = closeView;
        this.closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing from the parent triggers onDetachedFromWindow first, which cancels
                // requests and notifies the listener. The label call and the record removal
                // follow.
                closeAD();
                AdApi.noop("close");
                AdRecord.removeActivity(getActivity());
            }
        });
        this.closeView.setOnCloseListener(this);
    }

    public void closeAD() {
        ViewUtil.removeFromParent(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so re-adding a removed view builds it again.
        initView();

        AdApi.noop("load");
    }

    public abstract void initView();

    public void notifyVisible() {
        if (listener != null)
            listener.onADVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tag is the runtime subclass name. Requests must be tagged the same way to be
        // cancelled, and requests of other instances of the same class are cancelled too.
        RequestManager.getInstance().cancelByTag(getClass().getName());
        if (listener != null)
            listener.onADInvisible();
    }

    /**
     * 图片加轮播加载
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);
            if (path instanceof String && !((String) path).startsWith("http")) {
                imageView.setImageURI(Uri.parse((String) path));
            }
        }
    }
}
