/*
 * Base list fragment whose content is a pull-to-refresh RecyclerView inflated from
 * fragment_base_app_pull_to_refresh_list and wired up once the content view exists. initUI takes
 * the refresh layout and the recycler view either from the setPullToRefreshLayout and
 * setRecyclerView hooks or by id, then applies the subclass's layout manager, refresh listener and
 * adapter when they are non-null.
 */
package com.nordenex.base.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.R;
import com.nordenex.base.ui.mvp.MvpFragment;
import com.nordenex.base.ui.mvp.Presenter;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.hepaiandroid.libpulltorefresh.pullableview.PullableRecycleView;

public abstract class BaseListFragment<P extends Presenter> extends MvpFragment<P> {

    private PullToRefreshLayout mPtrLayout;
    private PullableRecycleView mPtrRecyclerView;
    private BaseRecyclerAdapter mAdapter;

    /**
     * Runs from onContentViewCreated, so a subclass that replaces onCreateContentView must keep
     * ptr_layout and ptr_rcv in its layout or return views from the hooks.
     */
    private void initUI(View containerView) {

        // The hooks are called with null and their return value is used, so the defaults yield
        // null and fall back to findView.
        PullToRefreshLayout layout = this.setPullToRefreshLayout(null);
        if (!Helper.isNotNull(layout)) {
            mPtrLayout = (PullToRefreshLayout) findView(containerView, R.id.ptr_layout);
        } else {
            mPtrLayout = layout;
        }

        PullableRecycleView pullableRecycleView = setRecyclerView(null);
        if (Helper.isNotNull(pullableRecycleView)) {
            mPtrRecyclerView = pullableRecycleView;
        } else {
            mPtrRecyclerView = (PullableRecycleView) findView(containerView, R.id.ptr_rcv);
        }

        RecyclerView.LayoutManager lm = this.createLayoutManager();
        if (Helper.isNotNull(lm)) {
            mPtrRecyclerView.setLayoutManager(lm);
        }

        PullToRefreshLayout.OnRefreshListener listener = this.createOnRefreshListener();
        if (Helper.isNotNull(listener)) {
            mPtrLayout.setOnRefreshListener(listener);
        }
        // Set on every list, telling RecyclerView that adapter changes do not alter its own size.
        mPtrRecyclerView.setHasFixedSize(true);
        mAdapter = this.createAdapter();
        if (Helper.isNotNull(mAdapter)) {
            mPtrRecyclerView.setAdapter(mAdapter);
        }

    }

    protected abstract BaseRecyclerAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract PullToRefreshLayout.OnRefreshListener createOnRefreshListener();

    protected BaseRecyclerAdapter getAdapter() {

        return this.mAdapter;
    }

    protected PullToRefreshLayout getPullToRefreshLayout() {

        return this.mPtrLayout;
    }

    protected PullableRecycleView getRecyclerView() {

        return this.mPtrRecyclerView;
    }

    /**
     * Returns the same adapter as getAdapter.
     */
    protected BaseRecyclerAdapter getRecyclerViewAdapter() {

        return this.mAdapter;
    }

    @Override
    public void onContentViewCreated(View containerView, Bundle savedInstanceState) {

        this.initUI(containerView);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_base_app_pull_to_refresh_list, container, false);
    }

    /**
     * Override to return a layout built elsewhere; initUI always passes null as the argument.
     */
    protected PullToRefreshLayout setPullToRefreshLayout(PullToRefreshLayout layout) {

        return layout;
    }

    protected PullableRecycleView setRecyclerView(PullableRecycleView pullableRecycleView) {

        return pullableRecycleView;
    }
}
