package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperGridAdapter2;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索壁纸，点击打开预览
 */
public class WallpaperResSearch extends Activity implements View.OnClickListener {

	private List<Resource> resources = new ArrayList<Resource>();
	private WallpaperGridAdapter2 adapter;
	private EditText keyEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list_activity);
		((TextView) findViewById(R.id.list_title)).setText("搜索壁纸");
		findViewById(R.id.list_back).setOnClickListener(this);
		findViewById(R.id.list_search_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.list_search_go).setOnClickListener(this);
		keyEdit = (EditText) findViewById(R.id.list_search_edit);
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new WallpaperGridAdapter2(this, resources, this);
		adapter.setListView(listView);
		adapter.setImageLoader(TaskExecutor.getInstance());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_back) {
			finish();
		} else if (v.getId() == R.id.list_search_go) {
			final String key = keyEdit.getText().toString().trim();
			if (key.length() == 0) {
				ToastUtil2.showToast(this, "请输入关键字");
				return;
			}
			StoreUtils.hideKeyboard(v);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String json = StoreApiUrls.searchWallpapers(WallpaperResSearch.this, key, 1, 30);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WallpaperResourceList result = json == null ? null
									: new Gson().fromJson(json, WallpaperResourceList.class);
							resources.clear();
							if (result != null && result.list != null) {
								resources.addAll(result.list);
							}
							findViewById(R.id.list_empty).setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} else {
			WallpaperPreviewActivity.resourceList = resources;
			WallpaperPreviewActivity.previewHelper = null;
			startActivity(new Intent(this, WallpaperPreviewActivity.class).putExtra("position", (Integer) v.getTag()));
		}
	}
}
