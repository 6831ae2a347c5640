package com.example.zzb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that reports its scrolling to an OnLoadMoreListener and asks it for more data when it stops at its last item
 */
public class ScrollUpdateListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadMoreListener listener;

	public ScrollUpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setNeedAddData(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null && scrollState == SCROLL_STATE_IDLE) {
			listener.onIdle();
			if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
			View first = getChildAt(0);
			listener.onScrolled(firstVisibleItem, first == null ? 0 : first.getTop(), first == null ? 0 : first.getBottom());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged();
		}
	}
}
