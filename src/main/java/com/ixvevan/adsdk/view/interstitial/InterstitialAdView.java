/*
 * Builds the interstitial layout in code: a centred ad image, a close-button container anchored to
 * the image's top-right corner, and logo and icon views added on first request. The image's id is
 * the same resource id the manager uses as its tag key, and the close container aligns to that id.
 * resizeAdImageHeight fixes the image width from the screen size and derives height from the
 * bitmap's aspect ratio. A one-shot layout listener then stretches the whole view to screen width
 * and 1.1 times the image height.
 */
package com.ixvevan.adsdk.view.interstitial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.utils.ScreenUtils;
import com.ixvevan.adsdk.utils.Logger;

public class InterstitialAdView extends RelativeLayout {
	private ImageView adImageView;
	private ImageView adLogoView;
	private ImageView iconView;
	private ImageView closeButton;
	private TextView titleView;
	/**
	 * True when the ad's APK file already exists; shrinks the close container from 60dp to 40dp
	 * square.
	 */
	private boolean compact;
	private RelativeLayout container;
	Context context;

	/**
	 * Inflation constructor; compact stays false here.
	 */
	public InterstitialAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initLayout(attrs);
	}
	
	public InterstitialAdView(Context context,  boolean compact) {
		super(context);
		this.compact = compact;
		this.context = context;
		initLayout(null);
	}


	private void initCloseButton() {
		container = new RelativeLayout(context);

		closeButton = new ImageView(context);
		RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
				ScreenUtils.dip2px(context, compact? 40: 60), ScreenUtils.dip2px(context, compact? 40: 60));

		// Anchors to the ad image by the id set in initAdImage; since the container is added after
		// the image it is also drawn on top of it.
		containerLp.addRule(ALIGN_RIGHT, R.string.abc_action_bar_home_description);
		containerLp.addRule(ALIGN_TOP, R.string.abc_action_bar_home_description);

		container.setLayoutParams(containerLp);
		LayoutParams lp = new LayoutParams(ScreenUtils.dip2px(context, 35), ScreenUtils.dip2px(context, 35));
		closeButton.setLayoutParams(lp);

		// Rules go on the same params object already set, so they still apply: the 35dp button
		// sits 5dp in from the container's top-right corner.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.rightMargin = ScreenUtils.dip2px(context, 5);
		lp.topMargin = ScreenUtils.dip2px(context, 5);
		closeButton.setBackgroundDrawable(AssetsUtil.getInstance(context).getDrawable("btn_back_ixvevan_sdk.png"));
		container.addView(closeButton);
		addView(container);
		
	}



	private void initLayout(AttributeSet attrs) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin = ScreenUtils.dip2px(context, 10);
		setLayoutParams(lp);
		
		initAdImage();
		initCloseButton();
		resizeOnAddWindow();
	}

	private void initAdImage() {
		adImageView = new ImageView(context);
      
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lay.addRule(RelativeLayout.CENTER_IN_PARENT);
		adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		adImageView.setLayoutParams(lay);

		adImageView.setId(R.string.abc_action_bar_home_description);
		addView(adImageView);

	}

	/**
	 * Created and added on first call only; its 75x39 size is in raw pixels, not dp. Returns null
	 * if creation throws.
	 */
	public ImageView getAdIcon() {
		try {
			if (adLogoView == null) {
				LayoutParams logoLp = new LayoutParams(75, 39);
				adLogoView = new ImageView(context);
				adLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				adLogoView.setImageDrawable(AssetsUtil.getInstance(context).getDrawable("pic_ixvevan_guanggao.png"));
				logoLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				addView(adLogoView, logoLp);
			}

			return adLogoView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ImageView getAdimageView() {
		return adImageView;
	}
	
	/**
	 * Created on first call with a 50px size and 80px left margin, so it starts 5px right of the
	 * 75px-wide logo.
	 */
	public ImageView getIcon(){
		try {
			
			if (iconView == null) {
				LayoutParams logoLp = new LayoutParams(50, 50);
				iconView = new ImageView(context);
				iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				logoLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				logoLp.leftMargin = 80;
				addView(iconView, logoLp);
			}
			return iconView;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the close container, so its tap area is the whole 40 or 60dp square, larger than the
	 * 35dp button.
	 */
	public View getImageView() {
		return container;
	}

	public TextView getTextView() {
		return titleView;
	}

	/**
	 * Width is set only while it is still MATCH_PARENT or WRAP_CONTENT (negative); landscape uses
	 * screen height, portrait 85% of screen width for tall images and 97% otherwise. Height is
	 * width divided by w/h: a 600x300 bitmap on a 1080px portrait screen gives 1047 by 523.
	 */
	public void resizeAdImageHeight(int w,int h) {
		float ratio=(float)w/h;
	    
		if(adImageView.getLayoutParams().width<0) {
			if(ScreenUtils.getScreenWidth(context)>ScreenUtils.getScreenHeight(context)){
				adImageView.getLayoutParams().width=ScreenUtils.getScreenHeight(context);
			}else{
				float f=0.85f;
				if(h>w){
					f = 0.85f;
				}else{
					f = 0.97f;
				}
				adImageView.getLayoutParams().width=(int)(ScreenUtils.getScreenWidth(context)*f);
			}
		}
		
		 int nw = adImageView.getLayoutParams().width;

		 int nh=(int)(nw/ratio);
		 Logger.log("update image height --- > " + nw +"x" + nh +" " + w + "x" + h + " " + ScreenUtils.getScreenWidth(context) + " " + ScreenUtils.getScreenHeight(context));
		 adImageView.getLayoutParams().height = nh;
		 resizeOnAddWindow();
	}
	
	/**
	 * Each call registers a listener that runs after the next layout pass and removes itself; it
	 * centres this view in a FrameLayout or RelativeLayout parent and sizes it to screen width by
	 * 1.1 times the measured image height, so a 523px image gives 575px.
	 */
	public void resizeOnAddWindow(){
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Logger.log("update image height --- > " + getLayoutParams() + "\r\n" + adImageView.getHeight() +"x" + adImageView.getWidth() + " " + ((ViewGroup)getParent()).getPaddingLeft() + " " + ((ViewGroup)getParent()).getPaddingRight());
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
				}
				if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
					((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				}
				
				getLayoutParams().width = ScreenUtils.getScreenWidth(context) ;
				getLayoutParams().height = (int) (adImageView.getHeight() * 1.1f);
				requestLayout();
				
			}
		});
	}
	
}
