/*
 * Lists the current user's collected themes page by page in a pull-to-refresh list. loadData sends
 * the user id, the page number and a fixed count through StoreApi; a success appends to the
 * resources list that the adapter shares, advances page and records the server total. A failure
 * either blocks automatic load-more, when items are already shown, or swaps the list for a
 * no-network panel with retry and settings buttons. Pull-down resets to page 1, while a scroll
 * listener fetches further pages near the end of the list. initData uses the list view and empty
 * view found in initViews, so initViews has to run first.
 */
package com.jalvaza.store.context.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.adapter.SpecialTopicAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThemeFragment extends BaseFragment2 {
    private SpecialTopicAdapter adapter;
    /**
     * Next page to request, starting at 1 and advanced only after a response that carries a list.
     */
    private int page = 1;
    /**
     * Server-reported total; load-more runs only while fewer items are loaded. It stays 0 until
     * the first response, so scrolling cannot trigger load-more before then.
     */
    private int totalCount;

    /**
     * The same list object is handed to the adapter, so every change is followed by
     * notifyDataSetChanged.
     */
    List<Resource> resources = new ArrayList<Resource>();

    /**
     * True while a request is in flight; loadData returns at once while it is set, which absorbs
     * the repeated onScroll calls.
     */
    private boolean loading;
    /**
     * Set after a failed request while items exist; it stops automatic load-more until the user
     * starts a new touch scroll.
     */
    private boolean loadMoreFailed;

    ProgressBar loadingBar;
    PullToRefreshListView refreshListView;
    ListView listView;

    LinearLayout noNetLayout, loadingLayout;
    TextView emptyView, reflashView, setNetView;


    @Override
    protected void initViews() {
        loadingBar = (ProgressBar) findView(R.id.pb_new_loading);
        refreshListView = (PullToRefreshListView) findView(R.id.pull_refresh_list_new_theme);
        refreshListView.setMarginTopHeight(DisplayUtils.dpToPx(getContext(), 10));
        // Pull-down restarts from page 1 with an emptied list; pull-up is left empty because later
        // pages are loaded by the scroll listener.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resources.clear();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView = refreshListView.getRefreshableView();
        listView.getHeaderViewsCount();
        loadingLayout = (LinearLayout) findView(R.id.new_loading);
        emptyView = (TextView) findView(R.id.new_empty);
        noNetLayout = (LinearLayout) findView(R.id.new_false);
        reflashView = (TextView) findView(R.id.new_reflash);
        setNetView = (TextView) findView(R.id.new_set_net);
        // Colour 0 is fully transparent ARGB, so pressed rows show no selector highlight.
        listView.setSelector(new ColorDrawable(0));
        // Pauses image loading during scroll and fling, and also drives load-more.
        listView.setOnScrollListener(new LoadMoreScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    protected void initData() {
        adapter = new SpecialTopicAdapter(getActivity(), resources, itemClickListener, null);
        adapter.setListView(listView);
        adapter.setImageLoader(TaskExecutor.getInstance());
        listView.setAdapter(adapter);
        // The empty view is attached only when nothing is loaded at setup time.
        if (resources.size() == 0) {
            listView.setEmptyView(emptyView);
        }

        loadData();
    }
    private class LoadMoreScrollListener extends PauseOnScrollListener {
        /**
         * Minimum gap in milliseconds between two "no more" toasts.
         */
        private long toastInterval = 2000;
        private long lastToastTime;

        public LoadMoreScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // A fresh finger drag clears the failure flag, so that drag can retry a failed
            // load-more.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                loadMoreFailed = false;
            }
            long t = System.currentTimeMillis();
            // Shows the toast when the last row is visible and every item is loaded. Before the
            // first response both counts are 0, so the condition also holds on an empty list.
            if (t - lastToastTime > toastInterval && view.getLastVisiblePosition() == view.getCount() - 1 && resources.size() >= totalCount) {
                lastToastTime = t;
                Toast.makeText(view.getContext(), R.string.no_more_res, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            if (totalCount > resources.size() && !ShowWallpaperFragmentActivty.loadMoreBlocked && !loadMoreFailed) {
                // Example: with 22 items, last visible position 7 gives 21 >= 19 and loads;
                // position 6 gives 18 and does not. A list that fits entirely on screen also
                // loads, and -1 (no rows laid out) is excluded.
                if ((view.getLastVisiblePosition() * 3 >= resources.size() - 3
                        && view.getLastVisiblePosition() != -1)
                        || visibleItemCount == totalItemCount) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadData();
                }
            }
        }
    }
    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        JSONObject json = new JSONObject();
        try {
            // PackageCache.userInfo must be non-null here; the catch handles only JSONException.
            json.put("diy_usid", PackageCache.userInfo.id);
            json.put("curPage", page);
            // The same count is sent with every page.
            json.put("offsetCount", 22);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StoreApi.requestCollectThemesList(json, new Response.Listener<ResourceList>() {
            @Override
            public void onResponse(final ResourceList object) {
                Logger.log("get collected theme error --- > " + (object != null ? object.status : null));
                loading = false;
                loadMoreFailed = false;
                loadingBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                // A null response or a null list only clears the indicators and leaves page,
                // totalCount and the data unchanged.
                if (object != null && object.list != null) {
                    page++;
                    totalCount = object.total;
                    resources.addAll(object.list);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.log("get collected theme error --- > " + error.getMessage());
                loading = false;
                // With items on screen, the failure only blocks auto-load; with none, the list is
                // replaced by the no-network panel.
                loadMoreFailed = !resources.isEmpty();
                loadingBar.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                if (resources.isEmpty()) {
                    refreshListView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                    // The listeners are set again on each empty-list failure, each one replacing
                    // the last.
                    setNetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StoreUtils.openSettings(getActivity());
                        }
                    });
                    reflashView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noNetLayout.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            // Retry shows the loading layout and restarts from page 1 with an
                            // emptied list; the next response hides the loading layout again.
                            page = 1;
                            resources.clear();
                            loadData();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_theme_two;
    }


    /**
     * Reads the Resource stored under TAG_ID on the clicked view. The detail screen is started
     * from the activity with request code 110, so the result reaches the activity's
     * onActivityResult, not this fragment's.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Resource r = (Resource) v.getTag(R.id.TAG_ID);
            int resourceId = r.resourceId;
            String resName = r.resourceName;
            Intent intent = new Intent(getActivity(), ResourceDetail.class);
            intent.putExtra("ResourceId", resourceId);
            intent.putExtra("ResourceName", resName);
            getActivity().startActivityForResult(intent, 110);
        }
    };
}
