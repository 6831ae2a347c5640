/*
 * Hosts a DordaFenSDKMainFragment inside a page that has a title bar, a menu button and a red
 * message dot. initViews shows the dot from the activity's message flag, pads the top by the
 * status bar height and appends an installed-package flag to the static interest URL. It then
 * creates and configures the child fragment once and adds or shows it in a child container.
 * onPause hides the child and onResume shows it again and refreshes the dot. A menu click clears
 * the message flag and calls the drawer's addShortcut.
 */
package com.jalvaza.store.context.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.baseview.FragmentUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.nordenex.quwensdk.ui.frg.DordaFenSDKMainFragment;

public class InterestWebFragment extends BaseFragment2 implements View.OnClickListener{
	/**
	 * Static, so every instance shares this value, including whatever initViews has appended to
	 * it.
	 */
	static String interestUrl = "https://quhepai.com/interest?ref=xbz";

	WebView webView;
	
	View loadingView;
	
	View redPoint;

	FrameLayout contentLayout;
	
	Fragment dordafenFragment;
	
	Handler handler = new Handler();

	@Override
	protected void initData() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_interest_web;
	}

	@Override
	protected void initViews() {
		// initViews only turns the dot on; onResume is where it can also be turned off.
		redPoint = findView(R.id.red_point);
		if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
			redPoint.setVisibility(View.VISIBLE);
		}
		contentLayout = (FrameLayout) findView(R.id.fl_fragment_interest_web);

		// tell the page whether the companion app is installed
		boolean installed = StoreUtils.isPackageInstalled(this.getActivity(),
				"com.nordenex.hepaiandroid");
		// Appends 1 if the package is installed and 0 otherwise. For example, with the package
		// installed the suffix is &isappinstalled=1.
		interestUrl += "&isappinstalled=" + (installed ? 1 : 0);
		
		((TextView) findView(R.id.textView1)).setText(R.string.dordafen_title);
		
		ImageView paddingRing = (ImageView) findView(R.id.image_padding_ring);
		// A full-width spacer whose height is the value StoreUtils.getStatusBarOffset returns, so
		// the title starts below the status bar.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, StoreUtils.getStatusBarOffset(getActivity()));
		paddingRing.setLayoutParams(lp);
		
		((ImageView) findView(R.id.ring_top_title_menu)).setOnClickListener(this);
		
		webView = (WebView) findView(R.id.wb_fragment_interest_web);
		
		loadingView = findView(R.id.rl_loading_fragment_interest_web);
		
		// Created and configured only once per fragment instance. When the view is re-created, the
		// existing child is reused and these setup calls do not repeat.
		if(dordafenFragment == null){
			dordafenFragment = Fragment.instantiate(getActivity(), DordaFenSDKMainFragment.class.getName());
			((DordaFenSDKMainFragment) dordafenFragment).setNeedShowRedPackage(false);
			((DordaFenSDKMainFragment) dordafenFragment).setMainScreenIndex(1);
			((DordaFenSDKMainFragment) dordafenFragment).setNeedDeleteBeauty(true);
			((DordaFenSDKMainFragment) dordafenFragment).addNeedRemoveTab("美女");
			// Only this channel id has two more tabs removed.
			if("xbz_m_store013".equals(StoreConfig.getChannelId())){
				((DordaFenSDKMainFragment) dordafenFragment).addNeedRemoveTab("直播");
				((DordaFenSDKMainFragment) dordafenFragment).addNeedRemoveTab("军事");
			}
		}
		
		// A child that is already added to the child manager is shown instead of being added a
		// second time.
		if(!dordafenFragment.isAdded()){
			FragmentUtils.addFragment(this.getChildFragmentManager(), dordafenFragment, R.id.fl_dordafen_content);
		} else {
			FragmentUtils.showFragment(this.getChildFragmentManager(), dordafenFragment);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.log("on pause interest " + dordafenFragment);
		// Null if initViews has not run yet.
		if(dordafenFragment != null){
			FragmentUtils.hideFragment(this.getChildFragmentManager(), dordafenFragment);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.log("on pause interest 2 " + dordafenFragment);
		// Only a hidden child is shown again. The dot is then set to match the activity's message
		// flag in both directions.
		if(dordafenFragment != null && dordafenFragment.isHidden()){
			FragmentUtils.showFragment(this.getChildFragmentManager(), dordafenFragment);
		}
		if (redPoint != null) {
			if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
				redPoint.setVisibility(View.VISIBLE);
			} else {
				redPoint.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ring_top_title_menu: {
			// Clears the dot and the activity's message flag together, so onResume keeps the dot
			// hidden until hasMessage returns true again.
			redPoint.setVisibility(View.GONE);
			ShowWallpaperFragmentActivty.menuDrawer.addShortcut();
			ShowWallpaperFragmentActivty.getInstance().setHasMessage(false);
			break;
		}
		}
	}
}
