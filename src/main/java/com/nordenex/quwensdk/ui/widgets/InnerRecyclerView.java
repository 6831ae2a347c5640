package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;

/**
 * 列表头部里横向滑动的列表：手指在它上面时，外层列表不拦截滑动，下拉刷新也不动
 */
public class InnerRecyclerView extends RecyclerView {

    private RecyclerView parentRecyclerView;
    private PullToRefreshLayout parentPullToRefreshLayout;

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    public void setParentPullToRefreshLayout(PullToRefreshLayout parentPullToRefreshLayout) {
        this.parentPullToRefreshLayout = parentPullToRefreshLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean inside = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
        if (parentRecyclerView != null) {
            parentRecyclerView.requestDisallowInterceptTouchEvent(inside);
        }
        if (parentPullToRefreshLayout != null) {
            parentPullToRefreshLayout.setCanPull(!inside);
        }
        return super.dispatchTouchEvent(ev);
    }
}
