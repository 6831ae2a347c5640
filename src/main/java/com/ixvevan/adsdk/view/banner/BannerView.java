/*
 * Builds a horizontal strip of three views: a 30 px wide left icon, then two relative layouts that
 * share the remaining width equally, each holding a small image and a centered 12 sp label. init
 * creates them in that order, so they appear left to right, and the same background drawable from
 * BangBackGroundShape is set on all three. The getters hand out both halves, their labels and the
 * left icon so a container such as AdBanner can set text and click handlers; the labels set here
 * are defaults that callers may overwrite.
 */
package com.ixvevan.adsdk.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.widget.BangBackGroundShape;

public class BannerView extends LinearLayout {
    private RelativeLayout diankaiLayout;
    private RelativeLayout cancelLayout;
    private TextView diankaiTextView;
    private TextView cancelTextView;
    private GradientDrawable background;
    private ImageView leftIcon;
    Context context;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    private void initLeftIcon() {
        leftIcon = new ImageView(context);
        // Width 30 is raw pixels; the MATCH_PARENT height fills the strip.
        LayoutParams ivp = new LayoutParams(30, LayoutParams.MATCH_PARENT);
        leftIcon.setLayoutParams(ivp);
        leftIcon.setBackgroundDrawable(background);
        addView(leftIcon);

    }

    private void init(AttributeSet attrs) {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // background is assigned before the child init methods run, because each of them sets it
        // on its view.
        background = BangBackGroundShape.getBackground();
        this.setLayoutParams(lp);
        setBackgroundColor(-7039852);
        // HORIZONTAL orientation lays the children out left to right in the order they are added.
        setOrientation(HORIZONTAL);
        initLeftIcon();
        initDiankaiView();
        initCancelView();
    }

    private void initDiankaiView() {
        diankaiLayout = new RelativeLayout(context);
        diankaiLayout.setBackgroundDrawable(background);
        ImageView d_im = new ImageView(context);
        RelativeLayout.LayoutParams layoutParamsIm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT sizes are overridden to a fixed 30x30 px image, centered horizontally
        // at the top with 5 px top padding, while the label sits in the middle of the layout.
        layoutParamsIm.width = 30;
        layoutParamsIm.height = 30;
        layoutParamsIm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        d_im.setLayoutParams(layoutParamsIm);
        d_im.setPadding(0, 5, 0, 0);
        diankaiLayout.addView(d_im);

        diankaiTextView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        diankaiTextView.setLayoutParams(layoutParams);
        diankaiTextView.setTextColor(-15035199);
        diankaiTextView.setTextSize(12.0F);
        diankaiTextView.setText("点开");
        diankaiLayout.addView(diankaiTextView);
        // Width 0 with weight 1 makes this half and the cancel half split the space left after the
        // 30 px icon equally, e.g. a 330 px strip gives 150 px each.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1.0F);
        addView(diankaiLayout, lp);
    }

    private void initCancelView() {
        cancelLayout = new RelativeLayout(context);
        cancelLayout.setBackgroundDrawable(background);
        ImageView c_im = new ImageView(context);
        RelativeLayout.LayoutParams layoutParamsIm = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Same layout as the diankai half, but with a smaller 20x20 px image drawn from an asset.
        layoutParamsIm.width = 20;
        layoutParamsIm.height = 20;
        layoutParamsIm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        c_im.setLayoutParams(layoutParamsIm);
        c_im.setBackgroundDrawable(AssetsUtil.getInstance(context).getDrawable("x_simplead_sdk.png"));
        c_im.setPadding(0, 5, 0, 0);
        cancelLayout.addView(c_im);
        cancelTextView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cancelTextView.setLayoutParams(layoutParams);
        cancelTextView.setTextColor(-15035199);
        cancelTextView.setTextSize(12.0F);
        cancelTextView.setText("关闭");
        cancelLayout.addView(cancelTextView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1, 1.0F);
        addView(cancelLayout, lp);
    }

    public RelativeLayout getCancelRelativeLayout() {
        return cancelLayout;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }

    public RelativeLayout getDiankaiRelativeLayout() {
        return diankaiLayout;
    }

    public TextView getDiankaiTextView() {
        return diankaiTextView;
    }

    public ImageView getImageView() {
        // Returns the left icon, not an image inside either half.
        return leftIcon;
    }
}
