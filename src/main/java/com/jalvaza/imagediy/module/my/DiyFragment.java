/*
 * Custom-theme screen. onCreateView inflates a root layout, wires the close button to finish the
 * host activity, and adds a separately inflated theme layout into the frame. onViewCreated then
 * sizes the top spacer to the status bar offset.
 */
package com.jalvaza.imagediy.module.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.gn.R;
import com.jalvaza.store.context.fragment.BaseFragment2;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.DiyThemeRelativeLayout;

/**
 * 描述：自定义主题。
 */
public class DiyFragment extends BaseFragment2 {
	//关闭按钮
	ImageView finishButton;
	//状态栏空白高度
	ImageView topPaddingView;
	//自定义主题界面
	DiyThemeRelativeLayout themeLayout;
	//根视图
	View rootView;
	//主题的根视图
	FrameLayout containerLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false attaches nothing here; the framework adds the returned view to container.
		rootView = inflater.inflate(R.layout.diy_fragment_view,container,false);
		containerLayout = (FrameLayout)rootView.findViewById(R.id.diy_layout_new_framelayout);
		finishButton = (ImageView)rootView.findViewById(R.id.image_diy_fragment_finish);
	
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// With a null parent, the root layout params from the XML are not applied, and the frame's
		// defaults are used.
		themeLayout = (DiyThemeRelativeLayout)inflater.inflate(R.layout.diy_theme_layout, null);
	
		containerLayout.addView(themeLayout);
		return rootView;
	}
	@Override
	public void onStateResult(int stateResult) {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topPaddingView = (ImageView)view.findViewById(R.id.RelativeDiyTopPaddingLayout);
		// Sets full width and a height equal to the status bar offset, so the content starts below
		// the status bar.
		topPaddingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StoreUtils.getStatusBarOffset(getActivity())));
	
	}
}
