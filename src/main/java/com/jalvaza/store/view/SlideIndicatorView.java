package com.jalvaza.store.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 跟随ViewPager滑动的指示条，颜色在两种颜色间渐变，并把翻页事件转给外部监听
 */
public class SlideIndicatorView extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int startColor = 0xff68d0eb;
	private int endColor = 0xff68d0eb;
	private int position;
	private float offset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideIndicatorView(Context context) {
		super(context);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
	}

	public void setViewPager(ViewPager viewPager, int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		setViewPager(viewPager);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.position = position;
		this.offset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float progress = count > 1 ? (position + offset) / (count - 1) : 0;
		paint.setColor((Integer) new ArgbEvaluator().evaluate(progress, startColor, endColor));
		float width = (float) getWidth() / count;
		float left = (position + offset) * width;
		canvas.drawRect(left, getHeight() - 8, left + width, getHeight(), paint);
	}
}
