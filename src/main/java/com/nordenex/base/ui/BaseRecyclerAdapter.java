package com.nordenex.base.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.android.utils.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 数据列表加可选的头部和尾部 View.
 * 子类实现 onCreateItemViewHolder/onBindItemViewHolder, 或 onCreateContentViewHolder/onBindContentViewHolder
 * 和 getContentViewType; 位置都是数据列表中的位置 (不含头部).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private Context mContext;
    private List<T> mDataList = new ArrayList<T>();
    private View mHeaderView;
    private View mFooterView;

    public BaseRecyclerAdapter(Context ctx) {

        this.mContext = ctx;
    }

    public Context getContext() {

        return mContext;
    }

    public List<T> getDataList() {

        return mDataList;
    }

    public List<T> getItems() {

        return mDataList;
    }

    public List<T> getData() {

        return mDataList;
    }

    public void setData(List<T> data) {

        mDataList = data;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {

        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {

        setHeaderView(headerView);
    }

    public boolean hasHeaderView() {

        return Helper.isNotNull(mHeaderView);
    }

    public void setFooterView(View footerView) {

        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * 界面销毁时放开头部和尾部 View
     */
    public void release() {

        mHeaderView = null;
        mFooterView = null;
    }

    protected <V extends View> V findView(View parentView, int resId) {

        return (V) parentView.findViewById(resId);
    }

    public int getContentViewType(int position) {

        return 0;
    }

    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {

        return onCreateItemViewHolder(parent, viewType);
    }

    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        onBindItemViewHolder(holder, position);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        throw new UnsupportedOperationException(getClass().getName() + " creates no item view");
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private int getHeaderCount() {

        return hasHeaderView() ? 1 : 0;
    }

    @Override
    public int getItemCount() {

        return getHeaderCount() + mDataList.size() + (Helper.isNotNull(mFooterView) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {

        if (hasHeaderView() && position == 0) {
            return TYPE_HEADER;
        }
        if (Helper.isNotNull(mFooterView) && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getContentViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? mHeaderView : mFooterView;
            if (Helper.isNotNull(view.getParent())) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (Helper.isNull(view.getLayoutParams())) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        if (viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            onBindContentViewHolder(holder, position - getHeaderCount());
        }
    }
}
