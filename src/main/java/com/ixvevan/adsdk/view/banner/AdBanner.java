/*
 * Builds a banner ad container on a RelativeLayout: the constructor adds an auto-scrolling view
 * pager, a hidden full-size BannerView with two text actions, and an animated close icon, then
 * sets the banner height to 5/32 of its laid-out width. The getters create icon views and a close
 * button on demand and hand them to the caller without content. dimiss() hides the pager, the
 * banner view and the icons, keeps the close icon showing, and reports the close to the registered
 * OnAdListener. Making the view visible again schedules the height adjustment once more.
 */
package com.ixvevan.adsdk.view.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class AdBanner extends RelativeLayout {

    private Context context;
    private ImageView adImage;
    private AutoScrollViewPager viewPager;
    private BannerView bannerView;
    /**
     * A looping two-frame animation shown by closeIcon. It is started in initCloseIcon and stopped
     * only by clear().
     */
    private AnimationDrawable animation;
    private ImageView closeIcon;
    private ImageView ivIcon;
    private ImageView adIcon;
    /**
     * The id given to the close image built by getCloseBtn(true), which getCloseBtn(false) uses to
     * find it again.
     */
    int closeBtnId = 2003;

    /**
     * It may stay null, and every call site checks it before calling onClose.
     */
    private OnAdListener onAdListener;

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
     * Stops the close icon animation but leaves all views in place.
     */
    public void clear() {
        animation.stop();

    }

    /**
     * Order matters: the pager is added first, so the banner view and close icon added after it
     * draw on top of it. The layout listener then sets the height once layout has given the view a
     * width.
     */
    private void init() {
        setDisplayWay(1);
        initBannerView();
        initCloseIcon();
        initLayoutListener();
    }

    private void initCloseIcon() {
        closeIcon = new ImageView(context);
        animation = new AnimationDrawable();
        // Because the animation is not one-shot, the two frames alternate every 2000 ms for as
        // long as it runs.
        animation.setOneShot(false);
        Drawable simplead = AssetsUtil.getInstance(context).getDrawable("animation_x_simplead_sdk.png");
        Drawable bang = AssetsUtil.getInstance(context).getDrawable("animation_bang_simplead_sdk.png");
        animation.addFrame(simplead, 2000);
        animation.addFrame(bang, 2000);
        closeIcon.setImageDrawable(animation);
        animation.start();
        closeIcon.setVisibility(VISIBLE);
        // These sizes are raw pixels, not dp, so the icon is 30x30 px at any density, pinned to
        // the bottom-left corner.
        LayoutParams cilP = new LayoutParams(30, 30);
        cilP.addRule(ALIGN_PARENT_BOTTOM);
        cilP.addRule(ALIGN_PARENT_LEFT);
        // Setting even an empty listener makes the icon clickable, so taps on it are consumed
        // instead of reaching the views below.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        addView(closeIcon, cilP);
    }

    private void initBannerView() {
        bannerView = new BannerView(context);
        RelativeLayout l_text = bannerView.getCancelRelativeLayout();
        RelativeLayout r_text = bannerView.getDiankaiRelativeLayout();
        TextView l_textView = bannerView.getDiankaiTextView();
        TextView r_textView = bannerView.getCancelTextView();
        ImageView imageView = bannerView.getImageView();
        l_textView.setText("关于星河广告平台");
        r_textView.setText("取消广告");
        // Tapping the view from getDiankaiRelativeLayout opens a web page through an ACTION_VIEW
        // intent started from the stored context.
        r_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ad-platform.example/"));
                context.startActivity(intent);

            }
        });
        // Tapping the view from getCancelRelativeLayout hides the ad through dimiss() and then
        // reports onClose to the listener.
        l_text.setOnClickListener(new OnClickListener() {
            @Keep
            @Override
            public void onClick(View v) {
                dimiss();
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Keep
            @Override
            public void onClick(View v) {

            }
        });
        bannerView.setVisibility(GONE);
        LayoutParams bvP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(bannerView, bvP);
    }

    private void initViewPager() {
        viewPager = new AutoScrollViewPager(context);
        LayoutParams vpP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vpP.addRule(ALIGN_PARENT_BOTTOM);
        // Keeps two pages built on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, vpP);
    }

    private void initAdImage() {
        adImage = new ImageView(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Integer division gives the usual banner ratio: a 1080 px screen gives 1080*5/32 = 168
        // px, with the fraction dropped.
        int bannerHeight = screenWidth * 5 / 32;
        adImage.setLayoutParams(new LayoutParams(ScreenUtils.scaleSize(screenWidth, context),
                ScreenUtils.scaleSize(bannerHeight, context)));
        addView(adImage);
    }

    private void initLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at its first callback, so each registration
                        // sets the height only once. setVisibility(VISIBLE) registers a fresh one.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // For example, a view 640 px wide gets a height of 640*5/32 = 100 px.
                        int mHeight = getWidth() * 5 / 32;
                        ViewGroup.LayoutParams params = getLayoutParams();
                        params.height = mHeight;
                        setLayoutParams(params);
                    }
                });
    }

    /**
     * Only hides or resets views and removes none of them. Any later call can show them again.
     */
    public void dimiss() {
        if (onAdListener != null)
            onAdListener.onClose();
        bannerView.setVisibility(GONE);
        viewPager.setVisibility(GONE);
        if (adIcon != null) {
            adIcon.setVisibility(INVISIBLE);
        }

        if (ivIcon != null)
            ivIcon.setVisibility(INVISIBLE);
        closeIcon.setVisibility(VISIBLE);
        // This replaces any earlier listener with an empty one, so the icon stays clickable but
        // does nothing.
        closeIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE re-registers the height listener; INVISIBLE and GONE go straight to the
        // superclass.
        switch (visibility) {
            case VISIBLE:
                initLayoutListener();
                break;
        }
        super.setVisibility(visibility);
    }

    /**
     * Created on the first call as a 50x26 px view in the top-right corner, stretched with FIT_XY;
     * later calls return the same view. An exception is printed and gives null.
     */
    public ImageView getAdIcon() {
        try {
            if (adIcon == null) {
                LayoutParams layoutParams = new LayoutParams(50,
                        26);
                adIcon = new ImageView(context);
                adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                addView(adIcon, layoutParams);
            }
            return adIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With true, each call adds a new 30 dp transparent container in the top-right corner, holding
     * a 15 dp close image inset 3 dp from its corner.
     */
    public View getCloseBtn(boolean isShow) {
        if (isShow) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            LayoutParams params2 = new LayoutParams(ScreenUtils.dip2px(getContext(), 30),  ScreenUtils.dip2px(getContext(), 30));
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Drawable closeDrawable = AssetsUtil.getInstance(getContext()).getDrawable("btn_back_ixvevan_sdk.png");
            ImageView close = new ImageView(getContext());
            close.setId(closeBtnId);
            // The image is not clickable, so taps fall through to the clickable container returned
            // to the caller, which attaches its own listener.
            close.setClickable(false);
            close.setBackgroundDrawable(closeDrawable);
            LayoutParams closeParams = new LayoutParams(ScreenUtils.dip2px(getContext(), 15),ScreenUtils.dip2px(getContext(), 15));
            closeParams
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.topMargin = ScreenUtils.dip2px(getContext(), 3);
            closeParams.rightMargin = ScreenUtils.dip2px(getContext(), 3);
            relativeLayout.addView(close, closeParams);
            addView(relativeLayout, params2);
            relativeLayout.setClickable(true);
            return relativeLayout;
        } else {
            // This branch looks up the close image by closeBtnId and removes it from this layout
            // if found; it always returns null.
            View closeView = findViewById(closeBtnId);
            if (closeView != null) {
                removeView(closeView);
            }

        }
        return null;
    }

    /**
     * Follows the same lazy pattern as getAdIcon, with a 40x42 px view in the bottom-right corner
     * using CENTER_CROP. An exception here is swallowed silently and gives null.
     */
    public ImageView getIvIcon() {
        try {
            if (ivIcon == null) {
                LayoutParams layoutParams = new LayoutParams(40,
                        42);
                ivIcon = new ImageView(context);
                ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(ivIcon, layoutParams);
            }
            return ivIcon;
        } catch (Exception e) {
        }

        return null;
    }

    public AutoScrollViewPager getViewPager() {
        if (viewPager == null) {
            return null;
        }
        return viewPager;
    }

    /**
     * Each call adds a new view without removing the one from earlier calls, and the constructor
     * already calls this with 1.
     */
    public void setDisplayWay(int displayWay) {
        // 1 selects the view pager banner, anything else the single image banner
        if (displayWay == 1) {
            initViewPager();
        } else {
            initAdImage();
        }
    }

    public void setOnAdListener(OnAdListener listener) {
        this.onAdListener = listener;
    }
}
