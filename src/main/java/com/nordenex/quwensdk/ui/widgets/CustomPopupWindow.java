/*
 * A PopupWindow whose isShowing simply defers to the platform implementation.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow{

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}
}
