package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.WallpaperGridAdapter;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import java.util.ArrayList;
import java.util.List;

/**
 * 装饰图片界面：列出推荐的装饰图，选中的一张的地址作为结果的 "output" 返回
 */
public class DiyDecorateActivity extends Activity {

	private List<Resource> resources = new ArrayList<Resource>();
	private WallpaperGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_decorate_layout);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.decorate_grid);
		adapter = new WallpaperGridAdapter(this, resources);
		adapter.setGridView(grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WallpaperResource decoration = (WallpaperResource) resources.get(position);
				setResult(RESULT_OK, new Intent().putExtra("output", decoration.ico_url));
				finish();
			}
		});
		StoreApiUrls.requestPagedAsync(ShowWallpaperFragmentActivty.requestQueue, 0, 1, 1, 30,
				WallpaperResourceList.class, new UserApi.UserCallback() {
					@Override
					public void onSuccess(Object result) {
						resources.addAll(((WallpaperResourceList) result).list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(VolleyError error) {
						Toast.makeText(DiyDecorateActivity.this, "当前网络不好。请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.release();
	}
}
