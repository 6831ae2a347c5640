package com.jalvaza.store.context.fragment;

import android.support.v4.app.Fragment;

/**
 * 商城页面的基类：主界面的标签页（ThemeFragment）和自定义主题页（DiyFragment）
 */
public class BaseFragment2 extends Fragment {

	/** 顶部留出状态栏的高度 */
	public void setTopPadding(int topPadding) {
	}

	/** 登录状态的结果（ProgressEvent的状态） */
	public void onStateResult(int stateResult) {
	}
}
