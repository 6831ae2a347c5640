/*
 * Shows a paged grid of wallpaper resources for one category and loads further pages as the user
 * scrolls or as the preview screen asks. buildRequest turns the list type, classId, vertical flag
 * and curPage into a POST to the store API. Volley listeners append results to the shared
 * resources list and post a Message to ResultHandler: arg1 2 means success, 1 means failure, and
 * the callback rides in obj. The handler clears the loading flag, then builds or refreshes the
 * adapter, or shows the error layout. The preview activity gets the same list and this fragment
 * through static fields, and can ask for more pages through onAction.
 */
package com.jalvaza.store.context.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.WallpaperGridAdapter2;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.PagedLoader;
import com.jalvaza.store.context.WallpaperPreviewActivity;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表
 */
@SuppressLint("ValidFragment")
public class WallpaperListFragment extends Fragment implements PagedLoader {

    /**
     * buildRequest only tests for TYPE_CLASS and TYPE_CLASS_DOWNS, so 0 and any other value take
     * the second-level branch.
     */
    public static int TYPE_SECOND_LEVEL = 0; //区分一级页面和二级页面，加载的类型不同
    public static int TYPE_CLASS = 1;
    public static int TYPE_CLASS_DOWNS = 2;
    private TextView emptyView;
    private TextView reloadButton, setNetButton;
    private int classId;
    private int type = 0;
    private String className;
    private boolean loading;
    private View rootView;
    private boolean finished;
    private LinearLayout loadingLayout, errorLayout;
    private GridView gridView;
    private ProgressBar loadingBar;
    /**
     * Item count the server reports for the whole category. It starts at 0, so loadMore requests
     * nothing until the first response sets it.
     */
    private int total = 0;
    /**
     * One-based page number sent as curPage. It goes up on every delivered response, even one that
     * fails to parse.
     */
    private int curPage = 1;
    private Handler handler;
    private WallpaperGridAdapter2 adapter;
    private List<Resource> resources = new ArrayList<Resource>();
    private RequestQueue requestQueue;
    private boolean vertical;
    /**
     * Set in onDestroy and checked by ResultHandler, which then drops late results instead of
     * touching views.
     */
    private Boolean destroyed = false;

    /**
     * Fields keep their defaults here: type 0 selects the second-level request and classId is 0.
     */
    public WallpaperListFragment() {

    }

    public WallpaperListFragment(RequestQueue requestQueue, int classId, String
            className, int type) {
        this(requestQueue, classId, className, type, false);
    }

    /**
     * vertical picks the vertical endpoint in buildRequest and a 16:9 cell scale for the adapter.
     */
    public WallpaperListFragment(RequestQueue requestQueue, int classId, String
            className, int type, boolean vertical) {
        this.classId = classId;
        this.className = className;
        this.type = type;
        this.requestQueue = requestQueue;
        this.vertical = vertical;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, so initViews and the first-page load run once per
        // fragment instance. A reused view must be detached from its old parent first, because
        // Android throws when a view that still has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wallpaper_list_two_fragment, container, false);
            initViews(inflater);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(LayoutInflater inflater) {
        // The handler must exist before loadFirstPage posts the delayed request to it.
        handler = new ResultHandler();
        loadingBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id._loading);
        errorLayout = (LinearLayout) rootView.findViewById(R.id._false);
        reloadButton = (TextView) rootView.findViewById(R.id._reflash);
        setNetButton = (TextView) rootView.findViewById(R.id._set_net);
        emptyView = (TextView) rootView.findViewById(R.id._empty);
        gridView = (GridView) rootView.findViewById(R.id.grid_wallpaper);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Pauses image loading while the grid scrolls or flings, and also drives paging and the
        // end-of-list toast.
        gridView.setOnScrollListener(new ScrollLoadListener(ImageLoader.getInstance(),
                true, true));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Hands the live list and this fragment to the preview through static fields, so
                // pages the preview loads land in the same list. Type 0 marks a grid click; the
                // adapter's own click listener sends 1.
                WallpaperPreviewActivity.resourceList =   resources;
                WallpaperPreviewActivity.previewHelper = WallpaperListFragment.this;
                intent.setClass(getActivity(), WallpaperPreviewActivity.class);
                Logger.log("isvertical --- >" + vertical);
                intent.putExtra("vertical", vertical);
                intent.putExtra("position", position);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The finished flag and the loading flag both block a second first-page load.
        if (finished || loading) {
            return;
        }
        loading = true;
        curPage = 1;
        resources.clear();
        loadingLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Posts the request 100 ms later on the handler rather than sending it from initViews
        // directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPage(null);
            }
        }, 100);
    }


    @Override
    public void onDestroy() {
        destroyed = true;
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    private void loadMore(final LoadCallback callback) {
        // There are three outcomes: request the next page, report busy (1), or report no more (2).
        // With total 40: size 32 loads another page; size 40 gives onResult(false, 2). A null
        // callback with nothing to load simply returns.
        if (!loading && total > resources.size()) {
            loading = true;
            loadingBar.setVisibility(View.VISIBLE);
            requestPage(callback);

        } else if (loading && callback != null) {
            callback.onResult(false, 1);
        } else if (total <= resources.size() && callback != null) {
            callback.onResult(false, 2);
        }
    }

    /**
     * Sends one page request. Both listeners answer only through a handler message, so all view
     * changes and the loading reset happen in ResultHandler.
     */
    private void requestPage(final LoadCallback callback) {
        RequestData requestData = buildRequest(type);

        Logger.log("get category new --- > " + requestData.url + " " + requestData.params);
        StoreApi.addPostRequest(requestQueue,
                requestData.url, requestData.params, WallpaperResourceList.class,
                new Response.Listener<WallpaperResourceList>() {
                    @Override
                    public void onResponse(WallpaperResourceList response) {

                        // The callback travels in obj so that the handler answers the same caller
                        // that asked.
                        Message message = new Message();
                        message.obj = callback;

                        curPage++;
                        new com.google.gson.Gson();
                        try {
                            // For a null response arg1 stays 0. The handler then treats it as
                            // neither success nor failure: it only hides the progress bar and
                            // clears loading.
                            if (response != null) {
                            total = response.total;
                            // If list is null, the exception is caught and reported as failure,
                            // but total has already been updated.
                            for (int i = 0; i < response.list.size(); i++) {
                                resources.add(response.list.get(i));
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
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Message message = new Message();
                        message.obj = callback;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * All three branches post to the same endpoint with 16 items per page. TYPE_CLASS sends
     * classId only; TYPE_CLASS_DOWNS adds fileType "downs"; the second-level branch sends
     * class_two_id in place of classId, also with "downs".
     */
    private RequestData buildRequest(int type) {
        JSONObject data = null;
        String url;
        if (type == TYPE_CLASS) {
            data = new JSONObject();
            try {
                data.put("type", StoreConfig.deviceModel);
                data.put("machine", StoreConfig.deviceBrand);
                data.put("curPage", curPage);
                data.put("offsetCount", 16);
                data.put("classId", classId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = StoreApiUrls.buildRequestUrl("https://api.store.example/wallpaper/default/", vertical ? "getverticalbyclass" : "getlistbyclass");
        } else if (type == TYPE_CLASS_DOWNS) { //最热
            data = new JSONObject();
            try {
                data.put("type", StoreConfig.deviceModel);
                data.put("machine", StoreConfig.deviceBrand);
                data.put("curPage", curPage);
                data.put("offsetCount", 16);
                data.put("classId", classId);
                data.put("fileType", "downs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = StoreApiUrls.buildRequestUrl("https://api.store.example/wallpaper/default/", vertical ? "getverticalbyclass" : "getlistbyclass");
        } else { // 二级标签下的内容
            data = new JSONObject();
            try {
                data.put("type", StoreConfig.deviceModel);
                data.put("machine", StoreConfig.deviceBrand);
                data.put("curPage", curPage);
                data.put("offsetCount", 16);
                data.put("class_two_id", classId);
                data.put("fileType", "downs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = StoreApiUrls.buildRequestUrl("https://api.store.example/wallpaper/default/", vertical ? "getverticalbyclass" : "getlistbyclass");
        }
        return new RequestData(url, data);
    }

    /**
     * The action code is ignored and the return is always false. The real result arrives later
     * through callback.onResult.
     */
    @Override
    public boolean onAction(int action, LoadCallback callback) {
        loadMore(callback);
        return false;
    }

    /**
     * Pairs the endpoint URL with the JSON body for StoreApi.addPostRequest.
     */
    class RequestData {
        public String url;
        public JSONObject params;

        public RequestData(String url, JSONObject params) {
            this.url = url;
            this.params = params;
        }
    }

    public class ScrollLoadListener extends PauseOnScrollListener {

        /**
         * Last visible position seen at the previous scroll-state change, so the toast fires only
         * when the end is first reached.
         */
        private int lastVisible;

        public ScrollLoadListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // Example: with 20 items, the last visible position moving from 15 to 19 triggers the
            // check. The toast shows only if every item the server reported is already loaded.
            if (lastVisible != view.getCount() - 1 && view.getLastVisiblePosition() == view
                    .getCount() - 1) {
                if (resources.size() >= total) {
                    Toast.makeText(view.getContext(), R.string.no_more_res,
                            Toast.LENGTH_SHORT).show();
                }
            }

            lastVisible = view.getLastVisiblePosition();
        }

        @Override
        public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount,
                                                                int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Loads ahead once the last visible index times 3 reaches size minus 3. With 32 items,
            // index 10 triggers (30 ≥ 29) but index 9 does not (27). The -1 test skips calls made
            // before anything is laid out, and loadMore's own guard stops repeated requests.
            if (view.getLastVisiblePosition() * 3 >= resources.size() - 3 && view
                    .getLastVisiblePosition() != -1) {
                loadMore(null);
            }

        }
    }


    class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            // Results that arrive after onDestroy are ignored, so the released adapter and views
            // are not touched.
            if (destroyed) {
                return;
            }

            int result = message.arg1;
            int page = message.arg2;
            LoadCallback callback = null;
            if (message.obj != null) {
                callback = (LoadCallback) message.obj;
            }
            // The loading flag is cleared for every result, including arg1 0, so the next loadMore
            // can proceed.
            loadingBar.setVisibility(View.GONE);
            loading = false;
            if (result == 2) {
                // The first success builds the adapter over the same resources list. Later pages
                // have already been appended, so they only need notifyDataSetChanged.
                if ((gridView.getAdapter() == null)) {
                    adapter = new WallpaperGridAdapter2(
                            getActivity(),
                            resources,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int position = (Integer) view.getTag();
                                    Intent intent = new Intent();
                                    WallpaperPreviewActivity.resourceList =  resources;
                                    WallpaperPreviewActivity.previewHelper = WallpaperListFragment.this;
                                    intent.setClass(getActivity(), WallpaperPreviewActivity.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("vertical", vertical);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            });
                    // Cells use a 16:9 ratio in vertical mode and are square otherwise.
                    adapter.setScale(vertical ? 16f/9f : 1f);
                    adapter.setListView(gridView);
                    TaskExecutor taskExecutor = TaskExecutor.getInstance();
                    adapter.setImageLoader(taskExecutor);
                    gridView.setAdapter(adapter);
                    // The empty view is attached only when a successful load leaves the list
                    // empty.
                    if (resources.size() == 0) gridView.setEmptyView(emptyView);
                } else {
                    adapter.notifyDataSetChanged();
                    if (resources.size() == 0) gridView.setEmptyView(emptyView);
                }
                loadingLayout.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onResult(true, 0);
                }

            } else if (result == 1) {
                // A failure from a callback caller, such as the preview, is only reported back and
                // leaves the grid as it is. Failures without a callback, from the first page or
                // from scroll loads, replace the grid with the error layout.
                if (callback != null) {
                    callback.onResult(false, 0);
                    return;
                }
                gridView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // Both listeners are set again on every failure; each one replaces the previous
                // one.
                setNetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StoreUtils.openSettings(getActivity());
                    }
                });
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resets to page 1 with an empty list and requests it directly rather than
                        // through loadFirstPage.
                        errorLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        curPage = 1;
                        resources.clear();
                        requestPage(null);
                    }
                });
            }
        }
    }

}
