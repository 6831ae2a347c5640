package com.example.zzb.ui.view;

/**
 * What a ScrollUpdateListView tells about its scrolling; onLoadMore asks for the next page once its last item shows.
 * The other calls are optional, each screen takes those it needs.
 */
public interface OnLoadMoreListener {

	void onLoadMore();

	default void onScrollChanged() {
	}

	default void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	default void onIdle() {
	}

	default void onScrolled(int firstVisibleItem, int top, int bottom) {
	}
}
