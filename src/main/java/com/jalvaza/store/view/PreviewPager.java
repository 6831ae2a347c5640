package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 引导页的页码圆点：共totalItems个，当前页用选中图片
 */
public class PreviewPager extends LinearLayout {

	private int normalDrawable;
	private int selectedDrawable;
	private int separation;
	private int currentItem;

	public PreviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setPointDrawables(int normal, int selected) {
		normalDrawable = normal;
		selectedDrawable = selected;
	}

	public void setSeparation(int separation) {
		this.separation = separation;
	}

	public void setTotalItems(int total) {
		removeAllViews();
		for (int i = 0; i < total; i++) {
			ImageView point = new ImageView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(separation, 0, separation, 0);
			addView(point, params);
		}
		setCurrentItem(currentItem);
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == item ? selectedDrawable : normalDrawable);
		}
	}
}
