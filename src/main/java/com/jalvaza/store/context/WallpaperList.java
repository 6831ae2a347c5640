/*
 * Shows one category's wallpapers in a grid and fetches them from the store API in pages of 16,
 * each fetch on a new background thread. Each fetch posts a Message to a Handler created on the UI
 * thread, where arg1 2 means success and 1 means failure. The first page is added to resources
 * straight from the worker thread. Scroll and reload fetches instead hand a fresh list in msg.obj,
 * and the handler appends it. The fields page, loading, noMore and resources are shared by the
 * scroll listener, the worker threads and the handler. Tapping a cell passes the list itself to
 * WallpaperPreviewActivity through its static field.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperGridAdapter;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.thread.TaskExecutor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WallpaperList extends Activity {


    private TextView emptyView;
    private ImageView reloadView;
    private ImageView backView;

    private List<Resource> resources = new ArrayList<Resource>();


    private String sortOrder = "new";

    private String listType = "wlist";

    private String totalKey = "total";

    /**
     * Read from the intent in onCreate. Each fetch passes it to Integer.parseInt, so it must be a
     * decimal integer string.
     */
    private String categoryId = "";

    /**
     * Set true before each fetch is started and set back to false when a success message is
     * handled. This keeps the scroll listener from starting a second fetch while one is running.
     */
    private boolean loading = false;

    /**
     * Becomes true once a scroll or reload fetch returns an empty page, and then stops further
     * scroll loading.
     */
    private boolean noMore;

    /**
     * One-based number of the next page to request. The worker thread increments it after any
     * non-null response, and the reload button resets it to 1.
     */
    private int page = 1;

    private GridView gridView;
    private WallpaperGridAdapter adapter;
    private ProgressBar loadingBar;


    private Handler handler;

    private LinearLayout loadingLayout;

    private LinearLayout errorLayout;
    /**
     * Set by finish() so that the handler drops messages from fetches that finish after the
     * activity has been closed.
     */
    private boolean finished;
    private TextView titleView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wallpaper_category_list);
        Intent intent = getIntent();

        // A missing extra gives null here, which Integer.parseInt rejects with a
        // NumberFormatException on the fetching thread.
        categoryId = intent.getStringExtra("categoryId");

        // Created on the UI thread, so handleMessage runs there and may touch views and the
        // adapter.
        handler = new LoadHandler();
        gridView = (GridView) findViewById(R.id.grid_category_wallpaper);

        titleView = (TextView) findViewById(R.id.tv_category);
        titleView.setText(intent.getStringExtra("categoryName"));

        loadingLayout = (LinearLayout) findViewById(R.id.wallpaper_loading);
        errorLayout = (LinearLayout) findViewById(R.id.wallpaper_false);
        emptyView = (TextView) findViewById(R.id.wallpaper_empty);
        reloadView = (ImageView) findViewById(R.id.wallpaper_reflash);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The preview screen gets this same list object, not a copy, so pages appended
                // later also reach it. The position extra indexes into that list.
                WallpaperPreviewActivity.resourceList = resources;
                intent.setClass(WallpaperList.this, WallpaperPreviewActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Runs on every scroll callback. A fetch starts only when none is running, no empty
            // page has come back, and the last visible cell is within three of the end. With 16
            // items that is position 13 or later. The value -1 means no cell has been laid out
            // yet.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the grid nears its end
                if (!loading && !noMore && (view.getLastVisiblePosition() >= resources.size() - 3) && (view.getLastVisiblePosition()) != -1) {
                    // Set on the UI thread before the thread starts, so the next onScroll
                    // callbacks see it at once.
                    loading = true;
                    loadingBar.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // arg1 starts at 0. If Gson returns null the message goes out with 0,
                            // and the handler acts on neither branch.
                            Message message = new Message();
                            String jsonResult = StoreApiUrls.fetchClassWallpapers(WallpaperList.this, StoreConfig.deviceModel, StoreConfig.deviceBrand, page, 16, Integer.parseInt(categoryId));
                            if (jsonResult == null) {
                                message.arg1 = 1;
                                handler.sendMessage(message);
                            } else {
                                // The page number moves on as soon as any response arrives, before
                                // the JSON is parsed.
                                page++;
                                Gson gson = new Gson();
                                try {
                                    WallpaperResourceList result = gson.fromJson(jsonResult, WallpaperResourceList.class);
                                    if (result != null) {
                                        // The new items are collected in a separate list and
                                        // passed in msg.obj, so for this fetch resources is only
                                        // changed by the handler on the UI thread.
                                        List<Resource> fetched = new ArrayList<Resource>();
                                        for (int i = 0; i < result.list.size(); i++) {
                                            fetched.add(result.list.get(i));
                                        }
                                        message.obj = fetched;
                                        message.arg1 = 2;
                                    }
                                    handler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    message.arg1 = 1;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }).start();
                }
            }
        });

        // On first creation loading is false. It is set here so the scroll listener, which may
        // fire once the grid lays out, does not start a parallel fetch.
        if (!loading) {
            loading = true;
            resources.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    String jsonResult = StoreApiUrls.fetchClassWallpapers(WallpaperList.this, StoreConfig.deviceModel, StoreConfig.deviceBrand, page, 16, Integer.parseInt(categoryId));
                    if (jsonResult == null) {
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    } else {
                        page++;
                        Gson gson = new Gson();
                        try {
                            WallpaperResourceList result = gson.fromJson(jsonResult, WallpaperResourceList.class);
                            if (result != null) {
                                // The first page goes into resources directly from this thread,
                                // and msg.obj stays null. The handler therefore skips addAll and
                                // the noMore check for this page.
                                for (int i = 0; i < result.list.size(); i++) {
                                    resources.add(result.list.get(i));
                                }
                                message.arg1 = 2;
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the same list object that may have been handed to
        // WallpaperPreviewActivity.resourceList.
        resources.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Marks the activity as closing so that LoadHandler ignores any later results.
        finished = true;
    }

    /**
     * Runs on the UI thread and turns fetch results into view changes: it appends items, creates
     * or refreshes the adapter, or shows the error layout.
     */
    class LoadHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages can arrive after the user has left the screen. Once finish() has run they
            // are dropped without touching views.
            if (finished) {
                return;
            }
            int type = msg.arg1;
            if (type == 2) {
                if (msg.obj != null) {
                    resources.addAll((List<Resource>) msg.obj);
                    // An empty page means the server has no more items, which stops further
                    // scroll-triggered fetches.
                    noMore = ((List<Resource>) msg.obj).isEmpty();
                }
                // The first success message creates the adapter with resources and the shared
                // TaskExecutor image loader. Later messages only notify it.
                if (gridView.getAdapter() == null) {
                    adapter = new WallpaperGridAdapter(WallpaperList.this, resources);
                    adapter.setGridView(gridView);
                    TaskExecutor executor = TaskExecutor.getInstance();
                    adapter.setImageLoader(executor);
                    gridView.setAdapter(adapter);
                    // The empty view is attached only when nothing was loaded, so a non-empty grid
                    // never shows it.
                    if (resources.size() == 0) {
                        gridView.setEmptyView(emptyView);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    if (resources.size() == 0) {
                        gridView.setEmptyView(emptyView);
                    }
                }
                loadingLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                loading = false;
            } else if (type == 1) {
                // On failure the grid and both progress views are hidden and the error layout is
                // shown.
                gridView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // The listener is set again on each failure message. A click restarts loading from
                // the first page.
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);

                        // Starts over from page 1 with an empty list. The new page is appended
                        // through msg.obj once it arrives.
                        page = 1;
                        resources.clear();
                        // The adapter is still null if no fetch has succeeded yet, because it is
                        // only created on the first success.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                String jsonResult = StoreApiUrls.fetchClassWallpapers(WallpaperList.this, StoreConfig.deviceModel, StoreConfig.deviceBrand, page, 16, Integer.parseInt(categoryId));

                                if (jsonResult == null) {
                                    message.arg1 = 1;
                                    handler.sendMessage(message);
                                } else {
                                    page++;
                                    Gson gson = new Gson();
                                    try {
                                        WallpaperResourceList result = gson.fromJson(jsonResult, WallpaperResourceList.class);
                                        if (result != null) {
                                            List<Resource> fetched = new ArrayList<Resource>();
                                            for (int i = 0; i < result.list.size(); i++) {
                                                fetched.add(result.list.get(i));
                                            }
                                            message.obj = fetched;
                                            message.arg1 = 2;
                                        }
                                        handler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        message.arg1 = 1;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }).start();
                    }
                });

            }
        }
    }
}
