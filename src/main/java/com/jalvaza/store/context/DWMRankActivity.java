package com.jalvaza.store.context;

import android.widget.TextView;

import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.StoreConfig;

/**
 * 主题排行榜：按下载量排序的主题（extra：type，随请求作为排行的类型发出），点击打开主题详情
 */
public class DWMRankActivity extends CategoryListActivity {

	@Override
	protected void onCreateList(TextView titleView) {
		titleView.setText("排行榜");
	}

	@Override
	protected String fetch() {
		return StoreApiUrls.fetchThemeList(this, StoreConfig.deviceId, "themeslist", "", StoreConfig.deviceModel,
				StoreConfig.deviceBrand, 1, 30, 0, "", "downs", 0, String.valueOf(getIntent().getIntExtra("type", 3)));
	}
}
