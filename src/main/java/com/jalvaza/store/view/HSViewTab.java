package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可横向滑动的标签栏：一行标题，点击时选中并通知监听者
 */
public class HSViewTab extends HorizontalScrollView implements View.OnClickListener {

	public interface OnTabSelectListener {
		void onTabSelected(View v, int position);
	}

	private LinearLayout tabs;
	private OnTabSelectListener listener;

	public HSViewTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setListData(List<String> titles) {
		tabs.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabs.addView(tab);
		}
	}

	public void setSelect(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? 0xff68d0eb : 0xff666666);
		}
		View selected = tabs.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}

	public void setOnSelectChangeListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		setSelect(position);
		if (listener != null) {
			listener.onTabSelected(v, position);
		}
	}
}
