package com.jalvaza.store.context;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.util.StoreUtils;

/**
 * 搜索主题（extras：resType，theme_class 为1时在分类中搜索），点击打开主题详情
 */
public class ThemeResSearch extends CategoryListActivity {

	private EditText keyEdit;

	private String key;

	@Override
	protected void onCreateList(TextView titleView) {
		titleView.setText("搜索主题");
		findViewById(R.id.list_search_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.list_search_go).setOnClickListener(this);
		keyEdit = (EditText) findViewById(R.id.list_search_edit);
	}

	@Override
	protected String fetch() {
		if (key == null) {
			return null;
		}
		return StoreApiUrls.searchThemes(this, "sessionid", StoreConfig.deviceModel, StoreConfig.deviceBrand, 1, 30, 0,
				getIntent().getIntExtra("theme_class", 0), key);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.list_search_go) {
			super.onClick(v);
			return;
		}
		key = keyEdit.getText().toString().trim();
		if (key.length() == 0) {
			ToastUtil2.showToast(this, "请输入关键字");
			return;
		}
		StoreUtils.hideKeyboard(v);
		load();
	}
}
