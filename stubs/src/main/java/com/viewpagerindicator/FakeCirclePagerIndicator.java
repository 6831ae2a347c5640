// Stand-in for the FakeCirclePagerIndicator of the feed's picture pagers (com.viewpagerindicator, not served): the
// CirclePageIndicator's dots under another name.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class FakeCirclePagerIndicator extends CirclePageIndicator {

    public FakeCirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
