/*
 * Hosts an ad view in a RelativeLayout that can overlay a close button centred on the right.
 * showCloseBtn adds or removes that button according to the closeBtn flag, and removeAllViews
 * clears the other children but keeps it. onInterceptTouchEvent tests each ACTION_DOWN against an
 * enlarged box around the button. On a hit it calls the callback with the active ad, stops the
 * adapter and consumes the tap. updateInterface and updateRation supply the adapter, callback and
 * ad that this uses.
 */
package com.ixvevan.juhesdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.utils.ScreenUtils;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.interfaces.InnerCallback;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;

import java.lang.ref.SoftReference;

public class BaseAdViewLayout extends RelativeLayout {

	/**
	 * Soft references can be cleared by the garbage collector, so every use checks get() for null.
	 */
	private SoftReference<AdAdapter> bannerAd;
	private SoftReference<AdViewManager> adViewManager;
	private double density;
	private int screenWidth = 480;
	/** 关闭按钮的大小 */
	private int buttonSize = 38;
	private int closeBtnPadding = 0;
	private int closeBtnOffset = 0;
	private InnerCallback callback;
	private AdModel2 activeAd;
	/**
	 * The close button's view id, used to find it, remove it or keep it during removeAllViews.
	 */
	public final int CLOSE_BTN_ID = 2001;
	boolean closeBtn;

	public BaseAdViewLayout(Context context, AdViewManager adViewManager) {
		super(context);
		density = ScreenUtils.getScreenDensity(context.getApplicationContext());
		screenWidth = ScreenUtils.getScreenWidth(context.getApplicationContext());
		this.adViewManager = new SoftReference<AdViewManager>(adViewManager);
	}

	/***
	 * 判定是否有关闭按钮
	 */
	public boolean isCloseBtn() {
		return closeBtn;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only the down event is examined, so moves and ups always reach the child ad view.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		float evx = event.getX();
		float evy = event.getY();
		int rHeight = getHeight();
		// 触发区扩大的大小，单位px
		int extra = (int) (density * 2) << 1;
		// The box is measured from the screen width, not the view's width; for example, 1080 wide
		// with a 56 px button gives left 956 and right 1074.
		int left = screenWidth - buttonSize * 2 - extra;
		int right = (screenWidth - extra / 2);
		int top = rHeight / 2 - buttonSize / 2 - extra;
		int bottom = rHeight / 2 + buttonSize / 2 + extra;
		if (closeBtn && evx >= left && evx <= right && evy >= top && evy <= bottom) {
			if (callback != null && adViewManager.get() != null) {
				callback.onAdClosed(adViewManager.get(), activeAd, activeAd.getTitle());
			}
			if (bannerAd != null && bannerAd.get() != null) {
				bannerAd.get().setBannerStop(true);
			}
			// Returning true intercepts the gesture, so the ad underneath never sees this tap.
			return true;
		} else {
			if (activeAd != null && activeAd.getAdId() == "baidu" && activeAd.getAdId() == "guangdiantong") {
				AdLog.logObject("Intercepted ACTION_DOWN event 2, activeAd.na=" + activeAd.getAdId());
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int pxHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void removeAllViews() {
		int childCount = getChildCount();
		// 倒序删除，避免下标移位漏掉子控件；保留关闭按钮
		for (int i = childCount - 1; i >= 0; i--) {
			if (getChildAt(i) != null && getChildAt(i).getId() != CLOSE_BTN_ID) {
				removeViewAt(i);
			}
		}
	}

	public void setCloseBtn(boolean closeBtn) {
		this.closeBtn = closeBtn;
	}

	public void showCloseBtn() {
		// With the flag off, any button already added is removed instead.
		if (closeBtn == false) {
			View imv = findViewById(CLOSE_BTN_ID);
			if (imv != null) {
				removeView(imv);
			}
			return;
		}
		Drawable defaultCloseDrawable = AssetsUtil.getInstance(getContext())
			.getDrawable("btn_back_ixvevan_sdk.png");
		ImageView imv = new ImageView(getContext());
		imv.setId(CLOSE_BTN_ID);
		// For example, 1080 / 6.4 / 3 = 56.25, which truncates to 56 px.
		buttonSize = (int) (screenWidth / 6.4 / 3);

		imv.setClickable(true);
		imv.setBackgroundDrawable(defaultCloseDrawable);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
		params.leftMargin = screenWidth - buttonSize - 2;
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(CENTER_VERTICAL);
		addView(imv, params);
	}

	/**
	 * Only the adapter is held softly; the callback is kept as a strong reference.
	 */
	public void updateInterface(AdAdapter adWithSpread, InnerCallback callback) {
		this.bannerAd = new SoftReference<AdAdapter>(adWithSpread);
		this.callback = callback;
	}

	public void updateRation(AdModel2 aa) {
		this.activeAd = aa;
	}

}
