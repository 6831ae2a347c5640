package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.lib.ad.view.widget.CircleImageView;

/** 圆角头像，画法同CircleImageView */
public class RoundAngleImageView extends CircleImageView {

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
