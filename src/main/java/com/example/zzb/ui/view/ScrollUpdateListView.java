package com.example.zzb.ui.view;
// TEMPORARY (part A writes it)
public class ScrollUpdateListView extends android.widget.ListView {
	public ScrollUpdateListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public void setNeedAddData(OnLoadMoreListener l) {}
}
