/*
 * Hosts the custom-theme screen and adds a DiyFragment to its container on first creation.
 */
package com.jalvaza.imagediy.module.my;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.gn.R;

/**
 * 描述：自定义主题。用于显示自定义主题的ui
 */
public class DiyActivity extends FragmentActivity{
	//自定义主题的界面。
	DiyFragment fragment;

	private static DiyActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
		
		instance = this;
		// After a restore, the fragment manager already holds the fragment, so it is only added
		// when missing.
		if(getSupportFragmentManager().findFragmentById(R.id.fragment_diy_new) == null){
			fragment = new DiyFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_diy_new,fragment).commitAllowingStateLoss();
			
		}
		
		
	}

}
