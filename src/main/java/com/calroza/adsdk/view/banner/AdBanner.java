/*
 * Builds an ad banner container that stacks a content area (an auto-scrolling pager or a web
 * view), a full-size overlay panel with about and cancel actions, and a small animated icon that
 * switches between them. Construction adds the pager, then the hidden overlay, then the icon, so
 * the icon draws on top. On the first layout, and again after each call that makes the banner
 * visible, the container's height is set to 5/32 of its width and the icon is scaled to a quarter
 * of that height. Cancelling collapses everything to the icon and notifies the registered
 * listener. Extra corner icons are created only when requested.
 */
package com.calroza.adsdk.view.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.adsdk.widget.AutoScrollViewPager;
import com.calroza.adsdk.widget.webview.MobFoxWebView;

public class AdBanner extends RelativeLayout {


    /**
     * Set only in pager mode; the web view is set only in the other display mode.
     */
    private AutoScrollViewPager viewPager;
    private MobFoxWebView webView;
    private BannerView bannerView;
    private ImageView expandIcon;
    private AnimationDrawable animationDrawable;
    private ImageView adIcon;
    private ImageView ivIcon;
    private Context context;
    private OnAdListener adListener;

    public AdBanner(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    /**
     * The order fixes the drawing order: each view added later draws above the earlier ones.
     */
    private void init() {
        setDisplayWay(1);
        initBannerView();
        initIcon();
        adjustHeightOnLayout();
    }

    private void resizeIcon(int height) {
        RelativeLayout.LayoutParams params = (LayoutParams) expandIcon.getLayoutParams();
        // Keeps the icon square at a quarter of the banner height, e.g. 168 px gives 42 x 42.
        params.height = params.width = height / 4;
        expandIcon.setLayoutParams(params);
    }

    private void initIcon() {
        expandIcon = new ImageView(context);
        //加入动画
        animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);
        Drawable dX = AssetsUtil.getInstance(context).getDrawable("animation_x_calroza_sdk.png");
        Drawable dBang = AssetsUtil.getInstance(context).getDrawable("animation_bang_calroza_sdk.png");
        animationDrawable.addFrame(dX, 2000);
        animationDrawable.addFrame(dBang, 2000);

        expandIcon.setImageDrawable(animationDrawable);
        animationDrawable.start();
        expandIcon.setVisibility(VISIBLE);

        // A 30 x 30 pixel size in the bottom-left corner, used until the first layout calls
        // resizeIcon.
        LayoutParams params = new LayoutParams(30, 30);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_LEFT);
        // The starting behaviour: the icon hides itself and opens the overlay panel.
        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                expandIcon.setVisibility(View.GONE);
                bannerView.setVisibility(View.VISIBLE);
            }
        });
        addView(expandIcon, params);
    }

    private void initBannerView() {
        bannerView = new BannerView(context);
        RelativeLayout cancelRelativeLayout = bannerView.getCancelRelativeLayout();

        RelativeLayout diankaiRelativeLayout = bannerView.getDiankaiRelativeLayout();
        TextView diankaiTextView = bannerView.getDiankaiTextView();
        TextView cancelTextView = bannerView.getCancelTextView();
        ImageView imageView = bannerView.getImageView();

        diankaiTextView.setText("关于飞鸟广告平台");
        cancelTextView.setText("取消广告");

        diankaiRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.adplatform.example/"));
                context.startActivity(intent);
            }
        });

        cancelRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Keep
            public void onClick(View view) {
                // The listener is told only after the views have collapsed, and only if one was
                // registered.
                dimiss();
                if (adListener != null) {
                    adListener.onClose();
                }

            }
        });


        imageView.setOnClickListener(new OnClickListener() {
            @Override
            @Keep
            public void onClick(View view) {
                // Folds the overlay back into the icon, the reverse of the icon's first click
                // handler.
                bannerView.setVisibility(View.GONE);
                expandIcon.setVisibility(View.VISIBLE);
            }
        });
        // Starts hidden; at full size it covers the pager whenever it is shown.
        bannerView.setVisibility(GONE);
        LayoutParams lparams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(bannerView, lparams);
    }

    private void initViewPager() {
        viewPager = new AutoScrollViewPager(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);

        // Keeps two pages on each side of the current one alive, so auto-scrolling does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, params);
    }

    private void initWebView() {
        webView = new MobFoxWebView(context);
        int width = ScreenUtils.getScreenWidth(context);
        // Fixed pixel size taken from the screen width, not from this view's own width, at a 32:5
        // ratio.
        int height = width * 5 / 32;
        LayoutParams params = new LayoutParams(width, height);
        addView(webView, params);
    }

    private void adjustHeightOnLayout() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the layout requested by setLayoutParams below does not
                // call this again.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = getWidth();
                // For example, a width of 1080 gives 5400 / 32 = 168 after integer division.
                int height = width * 5 / 32;
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = height;
                AdBanner.this.setLayoutParams(params);
                resizeIcon(height);
            }
        });
    }

    public void clear() {
        // Nothing in this class restarts the animation after this.
        animationDrawable.stop();
    }

    /**
     * Collapses to the icon alone, leaving two-step behaviour: the first icon click brings back
     * the pager and corner icons while keeping the icon visible, and the second click hides the
     * icon and opens the overlay panel.
     */
    public void dimiss() {
        bannerView.setVisibility(View.GONE);

        viewPager.setVisibility(View.GONE);
        if (adIcon != null) adIcon.setVisibility(View.INVISIBLE);
        if (ivIcon != null) ivIcon.setVisibility(View.INVISIBLE);
        expandIcon.setVisibility(View.VISIBLE);
        expandIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setVisibility(View.VISIBLE);
                if (adIcon != null) adIcon.setVisibility(View.VISIBLE);
                if (ivIcon != null) ivIcon.setVisibility(View.VISIBLE);
                // Puts back the original click handler, so later clicks act as they did before
                // dimiss.
                expandIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandIcon.setVisibility(View.GONE);
                        bannerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public ImageView getAdIcon() {
        try {
            // Created once, 50 x 26 px at the top-right; later calls return the same view. Any
            // exception gives null.
            if (adIcon == null) {
                LayoutParams params = new LayoutParams(50, 26);
                adIcon = new ImageView(context);
                adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                params.addRule(ALIGN_PARENT_RIGHT);
                addView(adIcon, params);
            }
            return adIcon;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ImageView getIvIcon() {
        try {
            if (ivIcon == null) {
                // Created once, 40 x 42 px at the bottom-right, cropped to fill.
                LayoutParams params = new LayoutParams(40, 42);
                ivIcon = new ImageView(context);
                ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(ALIGN_PARENT_BOTTOM);
                addView(ivIcon, params);
            }
            return ivIcon;
        } catch (Exception e) {
            return null;
        }
    }

    public AutoScrollViewPager getViewPager() {
        if (this.viewPager == null) {
            return null;
        }
        return viewPager;
    }

    /**
     * 1 selects the pager and any other value selects the web view. Each call adds a new child
     * view.
     */
    public void setDisplayWay(int way) {
        if (way == 1) {
            initViewPager();
        } else {
            initWebView();
        }
    }

    public void setOnAdListener(OnAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Registers the one-shot height adjustment again, so the 5/32 height is recomputed after
        // the next layout.
        if (visibility == VISIBLE) {
            adjustHeightOnLayout();
        }
        super.setVisibility(visibility);
    }
}
