/*
 * Shows one paged list of wallpapers fetched from the store API, with the list type ("new" by
 * default, or the "type" argument the fragment is given) fixed at creation. loadList is the single
 * entry point: pull gestures, scrolling near the end, the tab host's refresh() and the preview
 * screen's onAction all go through it. The loading, loaded, noMoreData, page and totalCount fields
 * decide whether a request is actually sent. Each successful response appends to the resources
 * list, which both the adapter and the preview activity read. The scroll listener also toggles the
 * return-to-top button and reports when everything has been loaded.
 */
package com.jalvaza.store.context.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperGridAdapter2;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.PagedLoader;
import com.jalvaza.store.context.WallpaperPreviewActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListFragment2 extends BaseFragment2 implements View.OnClickListener, PagedLoader, WallpaperTabsFragment.Refreshable {
    private ListView listView;
    private PullToRefreshListView refreshList;
    private WallpaperGridAdapter2 adapter;
    /**
     * Next page number to request; starts at 1 and advances only after a non-empty response, so a
     * failed request retries the same page.
     */
    private int page = 1;
    /**
     * Backing list for the adapter; it is handed by reference to the preview activity, so items
     * loaded later appear there too.
     */
    private List<Resource> resources = new ArrayList<>();
    /**
     * Set when a page comes back empty or the scroll listener sees every item loaded; it blocks
     * further requests until a clearing load resets it.
     */
    private boolean noMoreData;
    private ImageView returnTopButton;

    @Override
    protected void initViews() {
        returnTopButton = (ImageView) findView(R.id.iv_return_top);
        returnTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnTopButton.setVisibility(View.GONE);
                listView.smoothScrollToPosition(0);
            }
        });
        refreshList = (PullToRefreshListView) findView(R.id.pull_refresh_list_new_wallpaper);
        listView = refreshList.getRefreshableView();
        adapter = new WallpaperGridAdapter2(getActivity(), resources, this);
        // Passes the ratio 352/224 (about 1.57) to the adapter.
        adapter.setScale(352f / 224);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        // Both pull directions call loadList with clear set, so either gesture drops the list and
        // refetches page 1.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadList(true, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadList(true, null);
            }
        });
        // Image loading pauses during both scroll and fling; the subclass adds paging and the
        // return-to-top button on top of that.
        listView.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Without an argument bundle the default type "new" stays; the tab host passes
            // "recommend" for its second list.
            type = getArguments().getString("type");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_wallpaper_two;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the clicked view's tag, which must hold an Integer; any other
        // tag makes this cast throw.
        int pos = (int) v.getTag();
        Intent intent = new Intent();
        // The list and this loader are passed through static fields rather than the intent, so the
        // preview shares the same list object and can page further through onAction.
        WallpaperPreviewActivity.resourceList = resources;
        WallpaperPreviewActivity.previewHelper = this;
        intent.setClass(getActivity(), WallpaperPreviewActivity.class);
        intent.putExtra("vertical", true);
        intent.putExtra("position", pos);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * True while a request is in flight; loadList returns early meanwhile, so two pages are never
     * requested at once.
     */
    boolean loading;

    /**
     * Set once a non-empty page arrives; non-clearing loads are refused until then, and onDestroy
     * resets it.
     */
    boolean loaded;

    String type = "new";

    /**
     * Total item count reported by the server, 0 until the first non-empty response and after each
     * clearing load.
     */
    private int totalCount;

    private void loadList(final boolean clear, final PagedLoader.LoadCallback callback) {
        Logger.log("get vertical wallpaper --- >? " + page + " " + clear + " " + type + " " + loading + " " + loaded + " " + noMoreData);
        if (loading) return;

        // When the server's total is already reached, the callback gets (false, 2), but the method
        // then carries on into the checks below.
        if (totalCount > 0 && totalCount <= resources.size()) {

            if (callback != null) {
                callback.onResult(false, 2);
            }
        }
        // A clearing load resets paging to page 1 and empties the list before the request; a
        // non-clearing one needs an earlier successful load.
        if (clear) {
            noMoreData = false;
            resources.clear();
            page = 1;
            totalCount = 0;
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            if (!loaded) return;
        }

        if (noMoreData) return;

        loading = true;

        JSONObject object = new JSONObject();
        if (type.equals("new")) {
            Logger.log("get vertical wallpaper --- >? " + page + " " + clear + " " + type + " " + isVisible());
        }
        try {
            object.put("machine", StoreConfig.deviceBrand);
            object.put("curPage", page);
            object.put("offsetCount", 22); // 当前每页加载数量固定
            object.put("type", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Response.Listener<WallpaperResourceList> listener = new Response.Listener<WallpaperResourceList>() {
            @Override
            public void onResponse(WallpaperResourceList result) {
                // Both listeners clear loading first so that a later call can request again.
                loading = false;
                if (refreshList != null) refreshList.onRefreshComplete();
                if (result != null) {
                    Logger.log("new size --- > " + result.total + " " + result.list);
                    // A non-empty page is appended, the total recorded and page advanced, with the
                    // adapter refresh posted to the handler; an empty page marks the end of the
                    // data.
                    if (result.list != null && !result.list.isEmpty()) {
                        loaded = true;
                        resources.addAll(result.list);
                        totalCount = result.total;
                        page++;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                refreshList.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        noMoreData = true;
                    }
                    // The callback gets (true, 0) for any non-null result, empty or not; a null
                    // result calls nothing.
                    if (callback != null) {
                        callback.onResult(true, 0);
                    }
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure page stays unchanged and the callback gets (false, 0).
                loading = false;
                if (refreshList != null) refreshList.onRefreshComplete();
                if (callback != null) {
                    callback.onResult(false, 0);
                }
            }
        };
        String url = StoreApiUrls.buildRequestUrl("http://api.wallpaper.example/wallpaper/default/",//
                "getverticallist");

        StoreApi.addPostRequest(ContentMoreActivity.requestQueue, url, object,//
                WallpaperResourceList.class, listener, errorListener);
    }

    /**
     * Created when the fragment is constructed, so its posts run on that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * 页面选中时，尚未加载过数据则加载
     */
    @Override
    public void refresh() {
        if (!loaded) loadList(true, null);
    }

    @Override
    public boolean onAction(int action, LoadCallback callback) {
        // Always asks for the next page without clearing and returns false whatever happens; the
        // outcome reaches the caller only through callback.
        loadList(false, callback);
        return false;
    }


    public class LoadMoreScrollListener extends PauseOnScrollListener {

        private long lastNoMoreToastTime;
        private long noMoreToastInterval = 2000;

        public LoadMoreScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            long now = System.currentTimeMillis();
            long delta = now - lastNoMoreToastTime;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                updateReturnButton();
            }
            // The toast is throttled to once per 2000 ms and shown only when the last row is
            // visible and the list holds at least totalCount items, at which point noMoreData is
            // also set.
            if (delta > noMoreToastInterval && (view.getLastVisiblePosition() == (view.getCount() - 1))) {

                if (resources.size() >= totalCount) {
                    lastNoMoreToastTime = now;
                    noMoreData = true;
                    Toast.makeText(view.getContext(), R.string.no_more_res, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Loads more once the last visible position times three reaches the item count minus
            // three; with 22 items, position 7 gives 21 >= 19. The -1 check skips the case where
            // no rows are laid out, and loadList's own guards drop repeated calls.
            if ((view.getLastVisiblePosition() * 3 >= resources.size() - 3) && view.getLastVisiblePosition() != -1) {
                loadList(false, null);
            }
        }

    }

    private void updateReturnButton() {
        // Despite the variable name, this holds the first visible position.
        int lastVisiblePosition = listView.getFirstVisiblePosition();
        Logger.log("check return button --- > " + lastVisiblePosition + " " + page);
        // 要满足的条件是 ，三页后并且上滑20个以外
        if (page >= 3 && lastVisiblePosition > 20) {
            returnTopButton.setVisibility(View.VISIBLE);
        } else {
            returnTopButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting page and loaded means the next refresh() from the tab host performs a full
        // clearing load.
        resources.clear();
        page = 1;
        loaded = false;
    }

}
