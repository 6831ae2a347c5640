/*
 * Base activity. In onCreate it inflates the layout named by getLayoutId, builds a loading dialog,
 * then calls initViews and then initData. It also logs each touch event before dispatching it.
 */
package com.jalvaza.launcher3d.baseview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.app.baseframework.R;

public abstract class BaseActivity2 extends FragmentActivity {

	private Dialog loadingDialog;
	
	/**
	 * Order matters: views must exist before initViews looks them up, and data loading comes after
	 * views are ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout();
		initViews();
		initData();
	}

	private void setupLayout() {
		int layout = getLayoutId();
		setContentView(getLayoutInflater().inflate(layout, null));
		loadingDialog = new Dialog(this, R.style.DownloadAppDialog);
		loadingDialog.setContentView(R.layout.layout_loading_dialog);
	}

	protected void showLoading() {
		// Posts to the UI thread, so background threads may call showLoading and hideLoading.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loadingDialog.show();
			}
		});
	}

	protected void hideLoading() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}

	protected <T extends View> T findView(int id){
		return (T) findViewById(id);
	}
	protected abstract int getLayoutId();
	protected abstract void initViews();
	protected abstract void initData();
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch event, including moves.
		Logger.log("on touch activity --- > " + ev.getAction());
		return super.dispatchTouchEvent(ev);
	}
}
