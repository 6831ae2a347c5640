/*
 * Title header for dialogs. It inflates a fixed header layout into this frame and exposes its
 * title, subtitle, button row and divider as public fields. setMode switches between a compact
 * look with an empty button row and a larger plain title. Every constructor calls initViews, so
 * the fields are set before any other method runs.
 */
package com.jalvaza.imagediy.common.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;

/**
 * Inner layout of a title view.
 * 
 */
public class DialogTitleView extends FrameLayout {

	public TextView titleView;
	public TextView subtitleView;

	public LinearLayout buttonWell;

	public View dividerView;

	public DialogTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public DialogTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DialogTitleView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View v = inflate(getContext(), R.layout.view_dialog_header, this);
		titleView = (TextView) v.findViewById(R.id.title_tv);
		subtitleView = (TextView) v.findViewById(R.id.subtitle_tv);
		buttonWell = (LinearLayout) v.findViewById(R.id.button_well);
		dividerView = v.findViewById(R.id.title_divder);
	}

	/**
	 * Mode 1 clears and shows the button row, uses 16dp text and halves the padding. Any other
	 * value only sets 22dp text and leaves the button row untouched. In both cases the same
	 * padding is applied to all four sides of the title.
	 */
	public void setMode(int mode) {
		int padding = (int) getContext().getResources().getDimension(
				R.dimen.global_dialog_padding);
		if (mode == 1) {
			buttonWell.removeAllViews();
			buttonWell.setVisibility(View.VISIBLE);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

			// Integer division: for example, a dimension of 25px becomes 12px.
			padding /= 2;
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		}

		titleView.setPadding(padding, padding, padding, padding);

	}

}
