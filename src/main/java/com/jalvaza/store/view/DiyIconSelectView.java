package com.jalvaza.store.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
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
 * 主题制作中选图标（icolist）或圆盘（yplist）的一步：从服务器列出，点选一个，“下一步”翻到下一页
 */
public class DiyIconSelectView extends LinearLayout {

	private final List<Resource> resources = new ArrayList<Resource>();
	private WallpaperGridAdapter adapter;
	private GridView grid;
	private ViewPager viewPaper;
	private WallpaperResource select;
	private Request request;

	public DiyIconSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		grid = (GridView) findViewById(R.id.icon_gridview);
		adapter = new WallpaperGridAdapter(getContext(), resources);
		adapter.setGridView(grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select = (WallpaperResource) resources.get(position);
			}
		});
		findViewById(R.id.icon_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (select == null) {
					Toast.makeText(getContext(), "请先选择", Toast.LENGTH_SHORT).show();
				} else {
					viewPaper.setCurrentItem(viewPaper.getCurrentItem() + 1);
				}
			}
		});
	}

	/** 列表的接口名，设置后即加载 */
	public void setRequestName(String name) {
		request = StoreApiUrls.requestSearch(ShowWallpaperFragmentActivty.requestQueue, name, 30, 1, "",
				WallpaperResourceList.class, new UserApi.UserCallback() {
					@Override
					public void onSuccess(Object result) {
						request = null;
						resources.addAll(((WallpaperResourceList) result).list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(VolleyError error) {
						request = null;
					}
				});
	}

	public void setViewPaper(ViewPager viewPaper) {
		this.viewPaper = viewPaper;
	}

	public WallpaperResource getSelect() {
		return select;
	}

	public void release() {
		if (request != null) {
			request.cancel();
			request = null;
		}
		adapter.release();
		resources.clear();
	}
}
