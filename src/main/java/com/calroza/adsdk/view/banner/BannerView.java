/*
 * Builds in code a horizontal grey bar: a 30-pixel-wide image from assets, then two equal-width
 * panels, each with an icon at the top centre and a 12-unit label in the middle. Both constructors
 * run the same init. The three parts share one background drawable, and getters expose the panels,
 * labels and image so callers can attach listeners or change them.
 */
package com.calroza.adsdk.view.banner;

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
	
	private RelativeLayout diankaiRelativeLayout,cancelRelativeLayout;
	private TextView diankaiTextView,cancelTextView;
	private ImageView imageView;
	/**
	 * One instance is set as background on the image and on both panels.
	 */
	private GradientDrawable backgroundDrawable;
	Context context;
	public BannerView( Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init(attrs);
	}
	public BannerView(Context context) {
		super(context);
		this.context=context;
		init(null);
	}
	
	/**
	 * The width is 30 raw pixels, not dp, and the height follows the bar.
	 */
	private void addImageView(){
		imageView = new ImageView(context);
		LayoutParams layoutParams = new LayoutParams(30, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundDrawable(backgroundDrawable);
		imageView.setImageBitmap(AssetsUtil.getInstance(context).getBitmap("bang_back_calroza_sdk.png"));
		addView(imageView);
	}
	
	/**
	 * The background drawable is created before the add calls, since each of them uses it. The
	 * call order fixes the children from left to right: image, first panel, second panel.
	 */
	@SuppressWarnings("deprecation")
	private void init(AttributeSet attrs){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		backgroundDrawable = BangBackGroundShape.getBackground();
		this.setLayoutParams(layoutParams);
		// The 0xff alpha byte makes the grey fully opaque.
		this.setBackgroundColor(0xff949494);
		this.setOrientation(HORIZONTAL);
		
		addImageView();
		addDiankaiView();
		addCancelView();
		
	}
	
	private void addDiankaiView(){
		diankaiRelativeLayout = new RelativeLayout(context);
		diankaiRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		ImageView imageView = new ImageView(context);
		// The icon is 30 by 30 pixels with 5 pixels of top padding.
		RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(30,30);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(imageParams);
		imageView.setBackgroundDrawable(AssetsUtil.getInstance(context).getDrawable("i_w_calroza_sdk.png"));
		imageView.setPadding(0, 5, 0, 0);
		diankaiRelativeLayout.addView(imageView);
		diankaiTextView = new TextView(context);
		RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		diankaiTextView.setLayoutParams(textParams);
		diankaiTextView.setTextColor(0xff1A94C1);
		// The single-argument setTextSize takes the value in scaled pixels.
		diankaiTextView.setTextSize(12);
		diankaiTextView.setText("点开");
		diankaiRelativeLayout.addView(diankaiTextView);
		// Width 0 with weight 1 makes this panel and the second one split the width left after the
		// image equally.
		addView(diankaiRelativeLayout,new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		
	}
	
	private void addCancelView(){
		cancelRelativeLayout = new RelativeLayout(context);
		cancelRelativeLayout.setBackgroundDrawable(backgroundDrawable);
		ImageView imageView = new ImageView(context);
		// A 20 by 20 pixel icon, smaller than the first panel's.
		RelativeLayout.LayoutParams imageParams=new RelativeLayout.LayoutParams(20,20);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView.setLayoutParams(imageParams);
		imageView.setBackgroundDrawable(AssetsUtil.getInstance(context).getDrawable("x_calroza_sdk.png"));
		imageView.setPadding(0, 5, 0, 0);
		cancelRelativeLayout.addView(imageView);
		cancelTextView = new TextView(context);
		RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cancelTextView.setLayoutParams(textParams);
		cancelTextView.setTextColor(0xff1A94C1);
		cancelTextView.setTextSize(12);
		cancelTextView.setText("关闭");
		cancelRelativeLayout.addView(cancelTextView);
		addView(cancelRelativeLayout,new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	/**
	 * Returns the second panel, where a click listener can be attached.
	 */
	public RelativeLayout getCancelRelativeLayout() {
		return cancelRelativeLayout;
	}
	public TextView getCancelTextView() {
		return cancelTextView;
	}
	
	public RelativeLayout getDiankaiRelativeLayout() {
		return diankaiRelativeLayout;
	}
	
	public TextView getDiankaiTextView() {
		return diankaiTextView;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
}
