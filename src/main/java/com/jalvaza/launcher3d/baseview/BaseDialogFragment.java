package com.jalvaza.launcher3d.baseview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.jalvaza.launcher3d.utils.AnimatorHelper;

public abstract class BaseDialogFragment extends DialogFragment {

	private DialogInterface.OnDismissListener dismissListener;
	
	private View contentView;

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The optional listener is called after the fragment's own dismiss handling.
		super.onDismiss(dialog);
		if(dismissListener != null){
			dismissListener.onDismiss(dialog);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window win = getDialog().getWindow();
		// requestFeature must come before the decor view exists. getDecorView below creates it, so
		// this call has to stay first.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		// One way to remove padding is to set the background color of the
		// window to transparent:
		win.getDecorView().setBackgroundColor(
				Color.TRANSPARENT);
		// Second way to remove padding: Remove the padding on the View:
		win.getDecorView().setPadding(0, 0, 0, 0);

		// Make window take up the full screen width, and height dependent on
		// content:
		LayoutParams lp = win.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		// contentView must be set before initViews and initData, because findView reads it.
		contentView = inflater.inflate(getLayoutId(), null);
		initViews();
		initData();
		AnimatorHelper.slideVertically(contentView, true, null);
		return contentView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity()) {
			
			// Cancel, as from the back key or an outside touch, first slides the content out and
			// dismisses only when the animation's callback runs.
			@Override
			public void cancel() {
				AnimatorHelper.slideVertically(contentView, false, new Runnable() {
					
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		};
	}
	
	protected <T extends View> T findView(int id){
		return (T) contentView.findViewById(id);
	}
	
	public abstract void initViews();
	public abstract void initData();
	public abstract int getLayoutId();
}
