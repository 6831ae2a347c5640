package com.example.zzb.ui.view;
// TEMPORARY (part A writes it)
public interface OnLoadMoreListener {
	void onLoadMore();
	default void onScrollChanged() {}
	default void onScroll(int a, int b, int c) {}
	default void onIdle() {}
	default void onScrolled(int a, int b, int c) {}
}
