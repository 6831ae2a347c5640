package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部带大图的列表：在顶部下拉时头图随之拉高，拉过一定距离松手即刷新，刷新完成前显示刷新图标
 */
public class PullToZoomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private FrameLayout header;
	private ImageView headerImage;
	private ImageView refreshImage;
	private int headerHeight;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (220 * density);
		header = new FrameLayout(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		headerImage = new ImageView(context);
		header.addView(headerImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		refreshImage = new ImageView(context);
		refreshImage.setVisibility(View.GONE);
		int size = (int) (32 * density);
		header.addView(refreshImage, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		addHeaderView(header, null, false);
	}

	public ImageView getHeaderView() {
		return headerImage;
	}

	public void setRefreshImageBackground(int resId) {
		refreshImage.setBackgroundResource(resId);
	}

	/** 盖在头图下部的内容（如用户信息） */
	public void setShadow(View view) {
		header.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		refreshImage.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY < 0 && atTop()) {
				downY = ev.getY();
			}
			int pulled = downY < 0 ? 0 : (int) (ev.getY() - downY) / 2;
			if (pulled > 0) {
				setHeaderHeight(headerHeight + pulled);
				refreshImage.setVisibility(View.VISIBLE);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int stretched = header.getLayoutParams().height - headerHeight;
			downY = -1;
			if (stretched > 0) {
				setHeaderHeight(headerHeight);
				if (stretched >= headerHeight / 4 && ev.getAction() == MotionEvent.ACTION_UP && !refreshing
						&& listener != null) {
					refreshing = true;
					listener.onRefresh();
				} else if (!refreshing) {
					refreshImage.setVisibility(View.GONE);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
