/*
 * Base fragment. It inflates its layout once, keeps it across view recreation, then calls
 * initViews and initData each time a view is created.
 */
package com.jalvaza.launcher3d.baseview;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment2 extends Fragment {

	private View rootView;
	private ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		// On later calls the same rootView is returned, so initViews sees views that were already
		// set up.
		if(rootView == null){
			rootView = inflater.inflate(layoutId, container, false);
		}
		createProgressDialog();
		initViews();
		initData();
		return rootView;
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id){
		return (T) rootView.findViewById(id);
	}
	
	private void createProgressDialog(){
		progressDialog = new ProgressDialog(getActivity());
	}
	
	
	
	
	protected  abstract void initViews();
	
	protected abstract void initData();
	
	protected abstract int getLayoutId();
}
