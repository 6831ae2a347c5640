package com.jalvaza.store.context.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperCategoryAdapter;
import com.jalvaza.store.adapter.WallpaperCategoryAdapter2;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperSubclassResource;
import com.jalvaza.store.model.WallpaperSubclassResourceList;

import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸分类：两列分类封面，点击打开该分类（最新、最热、专辑）
 */
public class WallpaperCategoryFragment extends BaseFragment2 implements View.OnClickListener {

    private List<Resource> categories = new ArrayList<Resource>();
    private WallpaperCategoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper_category;
    }

    @Override
    protected void initViews() {
        ListView listView = findView(R.id.lv_wallpaper_category);
        adapter = new WallpaperCategoryAdapter(getActivity(), categories, WallpaperCategoryAdapter2.MODE_NONE, this);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = StoreApiUrls.fetchSubclass(getActivity(), 0);
                if (json == null || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperSubclassResourceList result = new Gson().fromJson(json, WallpaperSubclassResourceList.class);
                        if (result == null || result.list == null) {
                            return;
                        }
                        categories.clear();
                        categories.addAll(result.list);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        WallpaperSubclassResource category = (WallpaperSubclassResource) categories.get((Integer) v.getTag());
        Intent intent = new Intent(getActivity(), ContentMoreActivity.class);
        intent.putExtra("fragment_name", CategoryFragment.class.getName());
        intent.putExtra("classId", category.classId);
        intent.putExtra("subclass", category.subClass == null ? new ArrayList<>() : new ArrayList<>(category.subClass));
        intent.putExtra("vertical", true);
        startActivity(intent);
    }
}
