package com.calroza.juhe_sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;

/**
 * 横幅广告的容器: 放入当前平台的广告视图, 可带关闭按钮
 */
public class AdViewLayout extends RelativeLayout {

	private final AdViewManager adViewManager;
	private AdModel activeAd;
	private boolean closeBtn;
	private ImageView closeButton;

	public AdViewLayout(Context context, AdViewManager adViewManager) {
		super(context);
		this.adViewManager = adViewManager;
	}

	/**
	 * 是否在广告右上角放关闭按钮; 点击后收起横幅并回调 onAdClose
	 */
	public void setCloceBtn(boolean closeBtn) {
		this.closeBtn = closeBtn;
	}

	/**
	 * 记下当前展示的平台, 广告视图换过后把关闭按钮放回最上层
	 */
	public void updateRation(AdModel activeAd) {
		this.activeAd = activeAd;
		if (!closeBtn || (closeButton != null && closeButton.getParent() == this)) {
			return;
		}
		if (closeButton == null) {
			closeButton = new ImageView(getContext());
			closeButton.setImageDrawable(AssetsUtil.getInstance(getContext()).getDrawable("x_calroza_sdk.png"));
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setVisibility(GONE);
					new AdViewManager.AdInnerCallBack().onAdClosed(adViewManager, AdViewLayout.this.activeAd,
							AdViewLayout.this.activeAd.getKeySuffix());
				}
			});
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.addRule(ALIGN_PARENT_TOP);
		addView(closeButton, params);
	}
}
