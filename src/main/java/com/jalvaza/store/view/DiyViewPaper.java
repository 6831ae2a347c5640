package com.jalvaza.store.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主题制作的分步 ViewPager：选壁纸时禁止左右滑动
 */
public class DiyViewPaper extends ViewPager {

	private boolean disableScroll;

	public DiyViewPaper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableScroll(boolean disableScroll) {
		this.disableScroll = disableScroll;
	}

	public boolean getDisableScroll() {
		return disableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !disableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !disableScroll && super.onTouchEvent(ev);
	}
}
