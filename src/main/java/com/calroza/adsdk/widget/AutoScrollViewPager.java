package com.calroza.adsdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * 按间隔自动翻页的 ViewPager, 翻到最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval;

    private final Runnable scroller = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    /** 设置翻页间隔并开始自动翻页 */
    public void setInterval(long interval) {
        this.interval = interval;
        stopAutoScroll();
        if (interval > 0) {
            postDelayed(scroller, interval);
        }
    }

    public void stopAutoScroll() {
        removeCallbacks(scroller);
    }
}
