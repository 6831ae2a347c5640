/*
 * Shows a paged list of wallpapers for one topic, whose id, name, description, icon URL and type
 * arrive as intent extras. Pages of 16 are fetched with Volley POST requests. Each response fills
 * the shared resources list and posts a message to MessageHandler, which builds or refreshes the
 * adapter, switches between the loading, error and empty views, and answers any pending
 * LoadCallback. The loading flag lets only one request run at a time, and curPage advances after
 * every response. Pull-to-refresh, the reload button, scrolling past half the list and onAction
 * calls all start loads.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperGridAdapter2;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.fragment.TopicActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.example.imageloader.utils.ImageLoader2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands itself to the adapter and, as previewHelper, to the preview screen. Through PagedLoader,
 * action 0 loads the next page.
 */
public class WallpaperTopicListTwo extends Activity implements OnClickListener, PagedLoader{

    // arg1: 0 = icon bitmap, 1 = load failed, 2 = page loaded
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Once finish() has run, responses still in flight are ignored, so no view or callback
            // is touched during teardown.
            if (finished) {
                return;
            }
            if (msg.what == 10086) {
                int message = msg.arg1;
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    topicIconView.setImageBitmap(bitmap);
                }
            }

            int message = msg.arg1;
            if (message == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (topicIconView != null && bitmap != null) {
                    topicIconView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } else if (message == 2) {
                // The adapter is created only on the first successful load and is given the
                // resources list itself. Later pages therefore need only notifyDataSetChanged.
                if (listView.getAdapter() == null) {
                    adapter = new WallpaperGridAdapter2(WallpaperTopicListTwo.this,
                            resources, totalCount, WallpaperTopicListTwo.this);
                    adapter.setShowMore(openMore);
                    adapter.setListView(listView);
                    TaskExecutor executor = TaskExecutor.getInstance();
                    adapter.setImageLoader(executor);
                    listView.setAdapter(adapter);
                    // The empty view is attached only when the server returned no items.
                    if (resources.size() == 0) {
                        listView.setEmptyView(emptyView);

                    }
                } else {
                    adapter.notifyDataSetChanged();
                    if (resources.size() == 0) {
                        listView.setEmptyView(emptyView);
                    }
                }
                topicLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                // Clearing loading here, on the UI thread, is what lets the next loadFirstPage or
                // loadMore run.
                loading = false;
                pullRefreshList.onRefreshComplete();

                // For first-page loads obj is null, so only loadMore callers are told of success,
                // with code 0.
                LoadCallback loadCallback = (LoadCallback) (msg.obj != null ? msg.obj : null);
                if (loadCallback != null) {
                    loadCallback.onResult(true, 0);
                }
            }else if(message == 1){
                // If items are already shown, a failed load keeps the list and only hides
                // progress. The error screen replaces the list only when nothing has loaded.
                if (resources.size() == 0) {
                    listView.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                loadingLayout.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                loading = false;
                pullRefreshList.onRefreshComplete();
                LoadCallback failedCallback = (LoadCallback) msg.obj;
                if (failedCallback != null) {
                    failedCallback.onResult(false, 0);
                }
                netSettingsButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StoreUtils.openSettings(WallpaperTopicListTwo.this);
                    }
                });
                reloadButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        // Reload restarts at page 1 with an empty list, so the first-page response
                        // fills it from scratch.
                        curPage =1;
                        resources.clear();
                        loadFirstPage();
                    }
                });


            }
        }
    }

    /**
     * Static reference to the live activity, set in onCreate and cleared in onDestroy.
     */
    public static WallpaperTopicListTwo instance;
    private RequestQueue requestQueue;
    private Handler uiHandler;
    /**
     * One list object shared with the adapter and the preview screen. Only its contents change and
     * the field is never reassigned, so every holder sees each update.
     */
    private List<Resource> resources = new ArrayList<Resource>();
    private TextView titleView;
    /**
     * True from the moment a request is queued until its message is handled. It keeps both load
     * methods from starting overlapping requests.
     */
    private boolean loading;
    /**
     * Set in finish(). The handler checks it before touching any view.
     */
    private boolean finished;
    private int topicId;
    private String description;
    private String topicIconUrl;
    /**
     * Total reported by the server. It stays 0 until a page arrives, so loadMore requests nothing
     * before the first page succeeds.
     */
    private int totalCount;
    private WallpaperGridAdapter2 adapter;
    private LinearLayout topicLayout;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private TextView reloadButton;
    private TextView netSettingsButton;
    private TextView emptyView;
    private ImageView backButton;
    private ImageView searchButton;
    /**
     * X position of the last ACTION_DOWN, used to measure the closing swipe.
     */
    private float touchDownX;
    private TextView topicDetailView;
    private ImageView topicIconView;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private ProgressBar loadingBar;
    /**
     * The next page number to request, starting at 1. For example, after the first page's response
     * it is 2, which loadMore then sends.
     */
    private int curPage = 1;
    private String topicName;
    private int topType;
    /**
     * Passed to the adapter as its show-more flag when the adapter is created.
     */
    private boolean openMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wallpaper_topic_list_two);
        instance = this;
        uiHandler = new MessageHandler();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Extras are read before initViews, which uses the title and icon URL. The handler and
        // queue must exist before loadFirstPage, whose response touches the views set up in
        // initViews.
        loadIntentExtras();
        initViews();
        loadFirstPage();
    }

    /**
     * Ints default to 0 when missing, and missing strings stay null. A null icon URL skips the
     * header, and a null name leaves the title empty.
     */
    private void loadIntentExtras() {

        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", 0);
        description = intent.getStringExtra("describle");
        topicIconUrl = intent.getStringExtra("topicIcon");
        topicName = intent.getStringExtra("topicName");
        topType = intent.getIntExtra("top_type", 0);
        openMore = intent.getBooleanExtra("open_more", false);

    }

    private void initViews() {
        // A spacer is sized to the status bar offset so that the content starts below it.
        ImageView headView = (ImageView) findViewById(R.id.image_padding_wallpaper_three_btn);
        headView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                FileProviderUtils.getStatusBarOffset(WallpaperTopicListTwo.this)));

        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_topic_wallpaper);
        listView = pullRefreshList.getRefreshableView();

        // The transparent selector removes the pressed highlight from list rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        titleView = (TextView) findViewById(R.id.tv_category);
        topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.wallpaper_loading);
        errorLayout = (LinearLayout) findViewById(R.id.wallpaper_false);
        emptyView = (TextView) findViewById(R.id.wallpaper_empty);
        reloadButton = (TextView) findViewById(R.id.wallpaper_reflash);
        netSettingsButton = (TextView) findViewById(R.id.wallpaper_set_net);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.search);

        titleView.setText(topicName);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WallpaperTopicListTwo.this, WallpaperResSearch.class);
                startActivity(intent);
            }
        });


        // A pull restarts at page 1. loadFirstPage clears the list only when its response arrives,
        // so old items stay visible meanwhile.
        pullRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                loadFirstPage();
            }
        });

        // The header exists only when an icon URL was given; otherwise topicIconView and
        // topicDetailView stay null. It is added before the handler sets the adapter, as ListView
        // needs on older platforms, and it is not selectable.
        if (topicIconUrl != null) {
            View headerView = getLayoutInflater().inflate(R.layout.wallpaper_topic_list_two_head,
                    null);
            topicIconView = (ImageView) headerView.findViewById(R.id.topic_icon);
            topicDetailView = (TextView) headerView.findViewById(R.id.topic_detail);
            listView.addHeaderView(headerView, null, false);

            ImageLoader2.getInstance().display(topicIconUrl, topicIconView);

            if (description != null) {
                topicDetailView.setText(description);
            }
        }

        listView.setOnScrollListener(new OnScrollListener() {

            private long minInterval = 2000;
            private long lastLoadTime;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                long tmpTime = System.currentTimeMillis();
                if (tmpTime - lastLoadTime > this.minInterval
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (resources.size() >= totalCount) {
                        lastLoadTime = tmpTime;
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // start loading the next page once half of the loaded items were scrolled past
                if (view.getLastVisiblePosition() == (resources.size()) / 2
                        && view.getLastVisiblePosition() != -1) {
                    // For example, with 16 items loaded the load starts when the last visible
                    // position is 8. loadMore returns at once if a request is running or every
                    // item is in.
                    loadMore(null);
                }

            }
        });

    }

    /**
     * Requests the page in curPage and, on a non-null response, replaces the whole list. It is
     * skipped entirely while another request is running.
     */
    private void loadFirstPage() {

        if (!loading) {
            loading = true;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", topicId);
                // offsetCount sets the page size to 16, the same as in loadMore.
                jsonObject.put("offsetCount", 16);
                jsonObject.put("sessionid", "");
                jsonObject.put("curPage", curPage);
                jsonObject.put("top_type", topType);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Response.Listener<WallpaperResourceList> listener = new Response.Listener<WallpaperResourceList>() {

                @Override
                public void onResponse(WallpaperResourceList t) {
                    // The list is cleared only when a response arrives. A null body leaves it
                    // empty and is reported as a failure, which shows the error screen.
                    resources.clear();
                    // curPage advances even when the body is null.
                    curPage++;
                    Message message = new Message();
                    message.arg1 = 1;
                    if (t != null) {
                        totalCount = t.total;
                        for (int i = 0; i < t.list.size(); i++) {
                            resources.add(t.list.get(i));
                        }
                        message.arg1 = 2;
                    }

                    // UI changes and the loading reset happen in handleMessage, not in this
                    // listener.
                    uiHandler.sendMessage(message);
                }
            };

            // Errors leave curPage and the list unchanged, so a retry asks for the same page
            // again.
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                    Message msg = new Message();
                    msg.arg1 = 1;
                    uiHandler.sendMessage(msg);
                }
            };
            StoreApi.addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("specialinfo"), jsonObject,
                    WallpaperResourceList.class, listener, errorListener);
        }

    }

    /**
     * Appends the next page only when nothing is loading and fewer than totalCount items are held.
     * Otherwise it tells the callback why, and with a null callback it simply returns.
     */
    private void loadMore(final LoadCallback callback) {

        if (!loading && resources.size() < totalCount) {
            // The bottom progress bar is shown only for appended pages; the handler hides it
            // again.
            loadingBar.setVisibility(View.VISIBLE);
            loading = true;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", topicId);
                jsonObject.put("offsetCount", 16);
                jsonObject.put("sessionid", "");
                jsonObject.put("curPage", curPage);
                jsonObject.put("top_type", topType);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Response.Listener<WallpaperResourceList> listener = new Response.Listener<WallpaperResourceList>() {

                @Override
                public void onResponse(WallpaperResourceList t) {

                    curPage++;
                    Message message = new Message();
                    // The callback travels in msg.obj, so the handler can report success or
                    // failure after updating the UI.
                    message.obj = callback;
                    message.arg1 = 1;
                    if (t != null) {
                        totalCount = t.total;
                        for (int i = 0; i < t.list.size(); i++) {
                            resources.add(t.list.get(i));
                        }
                        message.arg1 = 2;
                    }

                    uiHandler.sendMessage(message);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                    Message msg = new Message();
                    msg.obj = callback;
                    msg.arg1 = 1;
                    uiHandler.sendMessage(msg);
                }
            };
            StoreApi.addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("specialinfo"), jsonObject,
                    WallpaperResourceList.class, listener, errorListener);

        } else if (loading && callback != null) {
            // Code 1 means a request is already in flight.
            callback.onResult(false, 1);
        } else if (resources.size() >= totalCount && callback != null) {
            // Code 2 means the list already holds totalCount items, for example 32 of 32. It is
            // also returned when nothing has loaded yet, because totalCount is still 0.
            callback.onResult(false, 2);
        }

    }

    /**
     * Only action 0 is handled, and it loads the next page. The return value is always false.
     */
    @Override
    public boolean onAction(int actionId, LoadCallback callback) {
        if (actionId == 0) {
            loadMore(callback);
        }

        return false;
    }

    // a swipe to the right over more than 60% of the screen width closes the page
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // With a screenWidth of 1080, the finger must move more than 648 pixels to the
                // right between down and up. The event is passed on in every case.
                if ((ev.getX() - touchDownX) > StoreConfig.screenWidth * 0.6f) {
                    finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Clearing resources here also empties the list the preview screen was given, since it
        // holds the same object. The queue is stopped and dropped with the activity.
        instance = null;
        resources.clear();
        requestQueue.stop();
        requestQueue = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finished is set once the activity is finishing, so any response delivered afterwards is
        // ignored by the handler.
        super.finish();
        finished = true;
    }

    @Override
    public void onClick(View v) {
        // wallpaper_more opens the topic screen. Every other click is expected to come from an
        // item whose tag is its Integer position.
        if (v.getId() == R.id.wallpaper_more) {
            Intent intent = new Intent(this, TopicActivity.class);
            intent.putExtra(TopicActivity.EXTRA_TOPIC_TYPE, 10001);
            startActivity(intent);
        } else {

            int position = (Integer) v.getTag();
            Intent intent = new Intent();
            // The preview receives the same list object and this activity through static fields
            // rather than intent extras.
            WallpaperPreviewActivity.resourceList = resources;
            WallpaperPreviewActivity.previewHelper = this;
            intent.setClass(this, WallpaperPreviewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("type", 0);
            startActivity(intent);
        }

    }
}
