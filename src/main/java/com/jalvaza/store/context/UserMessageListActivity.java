/*
 * Shows the signed-in user's messages as a paged, pull-to-refresh list, loading ten items per
 * request and appending them to one shared list. loadMessages advances the page counter and sends
 * the paged request. Its callback appends the results and posts a result message to
 * MessageHandler, which hides the loading indicators, clears the loading flag and switches between
 * the list, empty and failure views. The loading flag allows only one load at a time: it is set
 * before each request and cleared only inside the handler. Messages lacking a preview trigger a
 * separate wallpaper-detail request, whose response later fills in the preview and the wallpaper
 * cache.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.UserMessageAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.model.UserMessageResource;
import com.jalvaza.store.model.UserMessageResourceList;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserMessageListActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;

    private ProgressBar progressBar;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    private View loadFailedView;
    private View loadingView;
    private View emptyView;

    private TextView setNetButton;
    private TextView retryButton;

    private UserMessageAdapter adapter;

    /**
     * RESULT_FAILED and RESULT_SUCCESS travel in arg1, while RESULT_EMPTY and RESULT_LOADED travel
     * in arg2, so the shared values 1 and 2 never compete within one field.
     */
    private final int RESULT_FAILED = 1;
    private final int RESULT_SUCCESS = 2;
    private final int RESULT_EMPTY = 1;
    private final int RESULT_LOADED = 2;

    private Handler handler;

    /**
     * The adapter holds this same list, so appends and clears here are what the list shows after
     * notifyDataSetChanged; onDestroy sets it to null.
     */
    private List<UserMessageResource> resources = new ArrayList<UserMessageResource>();

    /**
     * Total count reported by the server on the latest success; scroll paging stops once
     * resources.size() reaches it.
     */
    private int total;

    /**
     * True from the moment a request is sent until MessageHandler processes its result, whether
     * success or failure.
     */
    private boolean loading = false;
    /**
     * Checked first in both callbacks, so responses arriving after onDestroy touch neither the
     * nulled list nor the handler.
     */
    private boolean destroyed;

    /**
     * Last page requested; 0 means nothing has been requested since the last reset, because
     * loadMessages increments before requesting.
     */
    private int page;

    /**
     * Wallpaper details keyed by the message's resourceId, filled in as detail requests answer for
     * messages without a preview.
     */
    private HashMap<Integer, WallpaperResource> wallpaperCache = new HashMap<Integer, WallpaperResource>();

    public HashMap<Integer, WallpaperResource> getWallpaperCache() {
        return wallpaperCache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_list_layout);
        // Created on the main thread in onCreate, so result messages from the network callbacks
        // apply their view changes on that thread.
        handler = new MessageHandler();
        initViews();
    }

    private void initViews() {

        // Sizes the spacer to the status bar height so the content starts below the status bar.
        ImageView imagePadding = (ImageView) findViewById(R.id.image_padding_message);
        imagePadding
                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FileProviderUtils.getStatusBarOffset(UserMessageListActivity.this)));


        backButton = (ImageView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        loadingView = findViewById(R.id.loading);
        loadFailedView = findViewById(R.id.load_false);
        emptyView = findViewById(R.id.empty);

        retryButton = (TextView) findViewById(R.id.reflash);
        setNetButton = (TextView) findViewById(R.id.set_net);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_message_list);

        listView = refreshListView.getRefreshableView();
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        retryButton.setOnClickListener(this);
        setNetButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private long lastToastTime;
            private long toastIntervalMillis = 2000;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                long currentTimeMillis = System.currentTimeMillis();
                // Limits the no-more-items toast to at most one every two seconds while the user
                // keeps scrolling at the end of a fully loaded list.
                if ((currentTimeMillis - lastToastTime) > toastIntervalMillis) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && resources.size() >= total) {
                        lastToastTime = currentTimeMillis;
                        Toast.makeText(view.getContext(), R.string.no_more_res, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Loads the next page once the last visible position reaches the last loaded item;
            // e.g. with 10 loaded and total 25, position 9 requests page 2. The -1 check skips
            // layouts with no visible rows, and the loading check stops repeated onScroll calls
            // from sending duplicate requests.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到底部且还有更多数据时加载下一页
                if (view.getLastVisiblePosition() >= resources.size() - 1

                        && view.getLastVisiblePosition() != -1 && !loading && total > resources.size()) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadMessages(null);
                }
            }
        });

        loadMessages(null);
    }

    /**
     * The page is reset so the next load asks for page 1. Old items are cleared by the listener
     * only when that response succeeds; on failure they stay.
     */
    private void refresh() {
        page = 0;
        loadMessages(new OnFailListener() {

            @Override
            public void onFail() {
                resources.clear();
            }
        });
    }

    private void loadMessages(final OnFailListener listener) {

        // Any call while a request is outstanding returns at once, without sending a request or
        // changing the page.
        if (loading) {
            return;
        }

        UserApi.UserCallback back = new UserApi.UserCallback() {

            @Override
            public void onSuccess(Object obj) {

                if (destroyed) {
                    return;
                }

                if (handler != null) {

                    // On a refresh this empties the list before the new page is appended, so page
                    // 1 replaces the old items rather than extending them.
                    if (listener != null) {
                        listener.onFail();
                    }

                    Message message = new Message();

                    message.arg1 = RESULT_SUCCESS;
                    UserMessageResourceList messageResources = (UserMessageResourceList) obj;
                    // total is updated even when the page is empty, so a total of 0 also stops
                    // scroll paging.
                    total = messageResources.total;

                    if (messageResources.list != null && messageResources.list.size() != 0) {

                        for (final UserMessageResource resource : messageResources.list) {

                            // Messages without a preview are still added to the list at once; the
                            // detail request below fills the preview in later.
                            if (TextUtils.isEmpty(resource.resource_preview)) {

                                try {

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("id", resource.resourceId);

                                    String url = "https://api.store.example/wallpaper/default/getwallpaperdetail?id="
                                            + resource.resourceId;

                                    StoreApi.addGetRequest(ShowWallpaperFragmentActivty.requestQueue, url, jsonObject,
                                            WallpaperResourceList.class, new Response.Listener<WallpaperResourceList>() {

                                                @Override
                                                public void onResponse(WallpaperResourceList response) {
                                                    // Only the first wallpaper in the response is used.
                                                    // The message object is the one held in the list, so
                                                    // updating it and notifying the adapter redraws its
                                                    // row with the preview.
                                                    if (response.list.size() > 0) {
                                                        final WallpaperResource wallpaperResource = response.list.get(0);
                                                        resource.type = 5;

                                                        Logger.log("getwallpaperdetail --- > " + response.list.size() + " " + resource.resourceId + " " + wallpaperResource.ico_url + " " + wallpaperResource.img_url + " " + wallpaperResource.down_url);
                                                        // Gives the cached wallpaper the same id it is keyed
                                                        // by.
                                                        wallpaperResource.id = resource.resourceId;
                                                        resource.resource_preview = wallpaperResource.ico_url;

                                                        wallpaperCache.put(resource.resourceId, wallpaperResource);
                                                        adapter.notifyDataSetChanged();

                                                    }
                                                }
                                            }, new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                    Logger.log("getwallpaperdetail --- > " + error.getMessage() + " " + resource.resourceId);
                                                }
                                            });

                                } catch (Exception e) {

                                }
                            }

                            // Added whether or not the detail request could be sent, because the
                            // catch above falls through to this line.
                            resources.add(resource);
                        }

                        message.arg2 = RESULT_LOADED;

                    } else {
                        // An empty page still counts as success; MessageHandler then shows the
                        // empty view.
                        message.arg2 = RESULT_EMPTY;
                    }

                    handler.sendMessage(message);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                if (destroyed) {
                    return;
                }

                // Undoes the increment made before the request, so the next attempt asks for the
                // same page again; e.g. a failed page 3 leaves page at 2.
                page--;

                if (handler != null) {
                    Message message = new Message();
                    message.arg1 = RESULT_FAILED;
                    handler.sendMessage(message);
                }
            }
        };

        loading = true;

        // After a reset, this makes the request ask for page 1, with a page size of 10.
        page++;

        StoreApiUrls.requestPagedRange(ShowWallpaperFragmentActivty.requestQueue, PackageCache.userInfo.id, page, 10, UserMessageResourceList.class, back);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        resources.clear();
        resources = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.reflash) {
            // Retry starts over: it swaps the failure view for the loading view, resets paging and
            // empties the list before requesting page 1.
            loadFailedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            page = 0;
            resources.clear();
            loadMessages(null);
        } else if (id == R.id.set_net) {
            StoreUtils.openSettings(this);
        }
    }

    /**
     * Every message first hides all loading indicators and clears the loading flag, so the next
     * page can be requested whatever the outcome.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;

            loadingView.setVisibility(View.GONE);
            refreshListView.onRefreshComplete();
            progressBar.setVisibility(View.GONE);
            loading = false;

            if (arg1 == RESULT_SUCCESS) {

                // The adapter is created on the first success and bound to the shared list; later
                // successes only notify it.
                if (listView.getAdapter() == null) {
                    adapter = new UserMessageAdapter(UserMessageListActivity.this, resources);
                    listView.setAdapter(adapter);
                }
                if (arg2 == RESULT_LOADED) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                } else if (arg2 == RESULT_EMPTY) {
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    // With the empty view registered, the ListView hides itself and shows that
                    // view whenever the adapter has no rows.
                    listView.setEmptyView(emptyView);
                }

            } else if (arg1 == RESULT_FAILED) {
                // When a request fails and nothing is loaded, the failure view with its retry and
                // settings buttons replaces the screen. When items are already shown, only a toast
                // appears and the list stays.
                if (resources.size() == 0) {
                    loadFailedView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(UserMessageListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
