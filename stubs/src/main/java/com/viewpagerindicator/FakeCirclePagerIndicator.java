// Stand-in for the FakeCirclePagerIndicator of the feed's picture pagers (com.viewpagerindicator, not served): the
// CirclePageIndicator's dots for a pager that turns round and round, one per real page (its adapter's AdapterProvider
// gives the real pages).
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.nordenex.quwensdk.ui.widgets.AdapterProvider;

public class FakeCirclePagerIndicator extends CirclePageIndicator {

    public FakeCirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getPageCount(ViewPager pager) {
        return pager.getAdapter() instanceof AdapterProvider
                ? ((AdapterProvider) pager.getAdapter()).getAdapter().getCount() : super.getPageCount(pager);
    }
}
