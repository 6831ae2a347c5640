package com.jalvaza.store.context.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.adapter.WallpaperGridAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.WallpaperPreviewActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收藏的壁纸：从服务器取回，点击进入壁纸预览
 */
public class NewWallpaperFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

	private List<Resource> resources = new ArrayList<Resource>();
	private WallpaperGridAdapter adapter;
	private GridView gridView;

	@Override
	protected int getLayoutId() {
		return R.layout.new_wallpaper_fragment;
	}

	@Override
	protected void initViews() {
		gridView = findView(R.id.gv_collect_wallpaper);
		gridView.setEmptyView(findView(R.id.collect_wallpaper_empty));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new WallpaperGridAdapter(getActivity(), resources);
		adapter.setGridView(gridView);
		adapter.setImageLoader(TaskExecutor.getInstance());
		gridView.setAdapter(adapter);
		JSONObject json = new JSONObject();
		try {
			json.put("diy_usid", PackageCache.userInfo.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StoreApi.requestCollectWallpaperList(json, new Response.Listener<WallpaperResourceList>() {
			@Override
			public void onResponse(WallpaperResourceList object) {
				if (object != null && object.list != null) {
					resources.addAll(object.list);
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log("get collected wallpaper error --- > " + error.getMessage());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WallpaperPreviewActivity.resourceList = resources;
		Intent intent = new Intent(getActivity(), WallpaperPreviewActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("type", 0);
		startActivity(intent);
	}
}
