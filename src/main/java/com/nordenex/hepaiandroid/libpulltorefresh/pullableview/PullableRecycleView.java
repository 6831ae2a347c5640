/*
 * Lets a RecyclerView act as a pull-to-refresh target by reporting whether its list is scrolled
 * fully to the top or to the bottom. Two flags, set through the setters, can switch off each
 * direction so that the matching check always answers false. Both checks work only with a
 * LinearLayoutManager or a GridLayoutManager, and both need an adapter to be set.
 */
package com.nordenex.hepaiandroid.libpulltorefresh.pullableview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * @Description 支持下拉刷新和上拉加载的 RecycleView
 */
public class PullableRecycleView extends RecyclerView implements Pullable {
    //是否支持下拉刷新
    private boolean canPullDown = true;
    //是否支持上拉加载
    private boolean canPullUp = true;

    public PullableRecycleView(Context context) {
        super(context);
    }

    public PullableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isAtTop() {
        // When pulling down is switched off, control skips straight to the final false.
        if (canPullDown) {
            LinearLayoutManager lnm = null;
            // GridLayoutManager is a subclass of LinearLayoutManager, so both casts work. Any
            // other layout manager leaves lnm null, and the method then returns false.
            if (getLayoutManager() instanceof LinearLayoutManager || getLayoutManager() instanceof GridLayoutManager) {
                lnm = (LinearLayoutManager) getLayoutManager();
            }

            if (lnm != null) {
                // An empty adapter counts as being at the top, so an empty list can still be
                // refreshed.
                if (getAdapter().getItemCount() == 0) {
                    // 没有item的时候也可以下拉刷新
                    return true;
                } else if (lnm.findFirstVisibleItemPosition() == 0
                        && getChildAt(0).getTop() >= 0) {
                    // 滑到列表的顶部了
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isAtBottom() {

        // When pulling up is switched off, control falls through to the final false.
        if (canPullUp) {
            LinearLayoutManager lnm = null;
            if (getLayoutManager() instanceof LinearLayoutManager || getLayoutManager() instanceof GridLayoutManager) {
                lnm = (LinearLayoutManager) getLayoutManager();
            }
            if (lnm != null) {
                // An empty adapter counts as being at the bottom, so an empty list can still load
                // more.
                if (getAdapter().getItemCount() == 0) {
                    // 没有item的时候也可以上拉加载
                    return true;
                } else if (lnm.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    // 滑到列表的最底部了
                    int visibleItemCount = lnm.findLastVisibleItemPosition() - lnm.findFirstVisibleItemPosition();

                    // The child index is last minus first visible position. For example, first 3
                    // and last 9 give index 6, the seventh attached child. The check passes only
                    // if that child's bottom edge fits inside the measured height. A partly
                    // cut-off last item falls through to the final false.
                    if (getChildAt(visibleItemCount) != null
                            && getChildAt(visibleItemCount).getBottom() <= getMeasuredHeight()) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * The new value takes effect on the next isAtTop call.
     */
    public void setIsCanPullDown(boolean isCanPullDown) {
        canPullDown = isCanPullDown;
    }

    public void setIsCanPullUp(boolean isCanPullUp) {
        canPullUp = isCanPullUp;
    }
}
