/*
 * Hosts the SDK's live list fragment, created with no arguments and added into fl_content_live_ad,
 * the same container id that setContainerViewId returns.
 */
package com.jalvaza.store.context;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.FragmentUtils;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nordenex.quwensdk.ui.frg.LiveListFragment;

public class LiveAdActivity extends BaseActivity {

	@Override
	protected int setContainerViewId() {
		return R.id.fl_content_live_ad;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_ad);
		// Instantiated by class name with null arguments, so the fragment receives no bundle.
		Fragment fragment = Fragment.instantiate(this,
				LiveListFragment.class.getName(), null);
		FragmentUtils.addFragment(getSupportFragmentManager(), fragment,
				R.id.fl_content_live_ad);
	}

}
