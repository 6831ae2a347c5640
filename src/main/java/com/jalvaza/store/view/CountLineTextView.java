/*
 * Reports a line count to an optional listener after every layout pass, once the TextView has laid
 * itself out. The value reported is whatever the lineCount field holds at that moment.
 */
package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountLineTextView extends TextView {

	int lineCount;
	LineCountListener listener;

	public CountLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CountLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountLineTextView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (listener != null) {
			// Runs on each onLayout call, not only when the bounds change, so a listener can be
			// called many times with the same count.
			listener.onLineCounted(this, lineCount);
		}
	}

	public interface LineCountListener {
		public void onLineCounted(TextView textView, int lineCount);
	}
}
