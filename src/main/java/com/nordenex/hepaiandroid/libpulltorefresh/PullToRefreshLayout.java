package com.nordenex.hepaiandroid.libpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nordenex.base.R;
import com.nordenex.hepaiandroid.libpulltorefresh.pullableview.Pullable;

/**
 * 下拉刷新, 上拉加载更多的布局. 三个子 View 依次是: 刷新头 (R.layout.refresh_head), 实现 Pullable 的内容,
 * 加载更多 (R.layout.load_more).
 * 状态: 0 初始, 1 释放刷新, 2 正在刷新, 3 释放加载, 4 正在加载, 5 完成, 6 没有更多数据.
 * 刷新或加载结束时由调用者 setState: 0 或 5 结束, 6 结束并不再上拉加载, 直到下次 setState.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int NO_MORE = 6;

    // 手指移动的距离与布局移动的距离之比
    private static final float PULL_RATIO = 2;

    private int mState = INIT;
    private boolean mHasMore = true;
    private boolean mCanPull = true;
    private OnRefreshListener mListener;
    private float mLastY;
    // 下拉的距离 (>= 0) 和上拉的距离 (<= 0)
    private float mPullDownY;
    private float mPullUpY;

    private View mRefreshView;
    private View mPullableView;
    private View mLoadMoreView;
    private View mPullIcon;
    private View mRefreshingView;
    private View mLoadingView;
    private View mNoMoreView;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setCanPull(boolean canPull) {
        mCanPull = canPull;
    }

    /**
     * 结束刷新或加载: 0 或 5 还可以加载更多, 6 没有更多数据
     */
    public void setState(int state) {
        mHasMore = state != NO_MORE;
        mPullDownY = 0;
        mPullUpY = 0;
        changeState(state);
        requestLayout();
    }

    private void changeState(int state) {
        mState = state;
        mPullIcon.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
        mPullIcon.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        mRefreshingView.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
        mNoMoreView.setVisibility(mHasMore ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshView = getChildAt(0);
        mPullableView = getChildAt(1);
        mLoadMoreView = getChildAt(2);
        mPullIcon = mRefreshView.findViewById(R.id.pull_icon);
        mRefreshingView = mRefreshView.findViewById(R.id.pbRefreshLoading);
        mLoadingView = mLoadMoreView.findViewById(R.id.pbMoreLoading);
        mNoMoreView = mLoadMoreView.findViewById(R.id.tvMoreEndState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - mLastY) / PULL_RATIO;
                mLastY = ev.getY();
                if (mCanPull && pull(dy)) {
                    requestLayout();
                    // 拉动布局时内容不跟着滚动
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * 内容在顶部时下拉, 在底部且还有更多数据时上拉; 返回是否拉动了布局
     */
    private boolean pull(float dy) {
        if (mState == REFRESHING || mState == LOADING) {
            return false;
        }
        Pullable pullable = (Pullable) mPullableView;
        if (mPullUpY == 0 && (mPullDownY > 0 || dy > 0 && pullable.isAtTop())) {
            mPullDownY = Math.max(0, mPullDownY + dy);
            changeState(mPullDownY >= mRefreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
            return true;
        }
        if (mHasMore && (mPullUpY < 0 || dy < 0 && pullable.isAtBottom())) {
            mPullUpY = Math.min(0, mPullUpY + dy);
            changeState(-mPullUpY >= mLoadMoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT);
            return true;
        }
        return false;
    }

    private void release() {
        if (mState == RELEASE_TO_REFRESH) {
            mPullDownY = mRefreshView.getMeasuredHeight();
            changeState(REFRESHING);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mState == RELEASE_TO_LOAD) {
            mPullUpY = -mLoadMoreView.getMeasuredHeight();
            changeState(LOADING);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else if (mState != REFRESHING && mState != LOADING) {
            mPullDownY = 0;
            mPullUpY = 0;
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = (int) (mPullDownY + mPullUpY);
        int contentBottom = offset + mPullableView.getMeasuredHeight();
        mRefreshView.layout(0, offset - mRefreshView.getMeasuredHeight(), mRefreshView.getMeasuredWidth(), offset);
        mPullableView.layout(0, offset, mPullableView.getMeasuredWidth(), contentBottom);
        mLoadMoreView.layout(0, contentBottom, mLoadMoreView.getMeasuredWidth(), contentBottom + mLoadMoreView.getMeasuredHeight());
    }
}
