/*
 * Builds the interstitial layout in code: a white RelativeLayout holding a hidden text view, a
 * full-width ad image and a close button pinned to the top right. The children are added in that
 * order, so the close button draws over the image. Two small icons are created only when first
 * requested and are added at the top left, above the earlier children.
 */
package com.calroza.adsdk.view.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.adsdk.utils.ScreenUtils;

public class InterstitialAdView extends RelativeLayout {


    private ImageView adImageView;
    private ImageView iconView;
    private ImageView adIconView;


    Context context;
    private ImageView closeButton;
    private TextView textView;

    public InterstitialAdView(Context context) {
        super(context);
        this.context= context;
        initView(null);
    }

    public InterstitialAdView(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView(attrs);
    }

    private void initCloseButton() {
        closeButton=new ImageView(context);
        RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);

        closeButton.setLayoutParams(rParams);
        closeButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        addView(closeButton);
    }

    private void initView(AttributeSet attrs) {

        LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);



        setBackgroundColor(Color.WHITE);
        setLayoutParams(params);

        initTextView();

        initAdImageView();

        initCloseButton();

    }

    private void initAdImageView() {
        adImageView = new ImageView(context);
        RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The minimum height scales with screen width, and adjustViewBounds lets the image grow
        // taller to keep its aspect ratio.
        adImageView.setMinimumHeight((int) (0.6944444444444444 * ScreenUtils.getScreenWidth(context)));
        adImageView.setAdjustViewBounds(true);
        adImageView.setLayoutParams(rParams);
        addView(adImageView);
    }

    private void initTextView() {

        textView = new TextView(context);

        textView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText("text");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14.0f);
        // Hidden from the start, and nothing in this class shows it.
        textView.setVisibility(GONE);
        addView(textView);
    }


    public ImageView getAdIcon() {
        try {
            // Created and added on the first call only; later calls return the same view. Sizes
            // are in pixels, not density units, and null is returned if creation throws.
            if (adIconView == null) {
                LayoutParams params = new LayoutParams(75, 39);
                adIconView = new ImageView(context);
                adIconView.setScaleType(ImageView.ScaleType.FIT_XY);
                params.addRule(ALIGN_PARENT_LEFT);
                addView(adIconView, params);
            }
            return adIconView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImageView getAdimageView() {
        return adImageView;
    }

    public ImageView getIcon() {
        try {
            if (iconView == null) {
                LayoutParams params = new LayoutParams(50, 50);
                iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                params.addRule(ALIGN_PARENT_LEFT);
                // The 80-pixel left margin places this icon just right of the 75-pixel-wide ad
                // icon, both at the top left.
                params.leftMargin = 80;
                addView(iconView, params);
            }
            return iconView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the close button, which the manager wires to dismiss the dialog.
     */
    public ImageView getImageView() {
        return closeButton;
    }
    public TextView getTextView(){
        return textView;
    }

}
