package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.SpecialTopicAdapter;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个小分类下的主题（extras：classTwo，order，payType，orderType，categoryName），点击打开主题详情
 */
public class CategoryListActivity extends Activity implements View.OnClickListener {

	protected List<Resource> resources = new ArrayList<Resource>();
	protected ListView listView;
	private SpecialTopicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_activity);
		findViewById(R.id.list_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new SpecialTopicAdapter(this, resources, this, null);
		adapter.setListView(listView);
		adapter.setImageLoader(TaskExecutor.getInstance());
		onCreateList((TextView) findViewById(R.id.list_title));
		listView.setAdapter(adapter);
		load();
	}

	/** 在后台取得列表，替换当前的内容 */
	protected void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String json = fetch();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ResourceList result = json == null ? null : new Gson().fromJson(json, ResourceList.class);
						resources.clear();
						if (result != null && result.list != null) {
							resources.addAll(result.list);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** 标题和列表头 */
	protected void onCreateList(TextView titleView) {
		titleView.setText(getIntent().getStringExtra("categoryName"));
	}

	/** 在后台线程取得主题列表的json */
	protected String fetch() {
		Intent intent = getIntent();
		return StoreApiUrls.fetchThemeList(this, StoreConfig.deviceId, "themeslist", "", StoreConfig.deviceModel,
				StoreConfig.deviceBrand, 1, 30, 0, intent.getStringExtra("classTwo"), intent.getStringExtra("order"),
				intent.getIntExtra("payType", 0), intent.getStringExtra("orderType"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_back) {
			finish();
			return;
		}
		Resource resource = (Resource) v.getTag(R.id.TAG_ID);
		if (resource != null) {
			Intent intent = new Intent(this, ResourceDetail.class);
			intent.putExtra("ResourceId", resource.resourceId);
			intent.putExtra("ResourceName", resource.resourceName);
			startActivity(intent);
		}
	}
}
