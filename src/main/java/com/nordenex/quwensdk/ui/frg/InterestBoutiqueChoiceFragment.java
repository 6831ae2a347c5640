/*
 * Shows one category's feed of moments in a pull-to-refresh list, with an optional horizontal
 * sub-tag header, native express ads placed between rows, and one inline video player shared by
 * all rows. refreshData either reuses the in-memory boutiqueItems or calls loadData, which posts
 * the page, tag, sub-tag and last id to the boutique list endpoint and falls back to a preferences
 * cache when offline or on failure. handleResponse caches page 1 and passes the page to applyData,
 * which fills both boutiqueItems and the adapter and then calls loadAd to put ad views at fixed
 * gaps. While the parent DiscoverMainFragment is mid-swipe or showing another tab, results wait in
 * a page-stop listener until this tab settles. Row clicks arrive in onFeedAction. To play a video,
 * playVideo first resolves redirects on a worker thread, then startPlayback moves the single
 * playerView into the tapped row, and lifecycle methods plus a broadcast receiver pause, release
 * or reattach that player.
 */
package com.nordenex.quwensdk.ui.frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.jalvaza.android.utils.PreferencesHelper;
import com.google.gson.Gson;
import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.interfaces.AdNativeExpressListener;
import com.ixvevan.juhesdk.manager.AdNativeExpressManager;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.GsonUtils;
import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.api.ApiConfig;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.CategoryPage;
import com.nordenex.quwensdk.b.model.InterestItem;
import com.nordenex.quwensdk.b.model.LinkItem;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.moment.request.MultiVoteRequest;
import com.nordenex.quwensdk.moment.request.VoteRequest;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.act.FullScreenVideoActivityNew;
import com.nordenex.quwensdk.ui.adapter.FeedAdapter;
import com.nordenex.quwensdk.ui.adapter.SubTagAdapter;
import com.nordenex.quwensdk.ui.base.BasePullToRefreshListFragment;
import com.nordenex.quwensdk.ui.callback.FeedActionListener;
import com.nordenex.quwensdk.ui.callback.VisibilityListener;
import com.nordenex.quwensdk.ui.dialog.AlertDialogFragment;
import com.nordenex.quwensdk.ui.dialog.PromptDialogFragment;
import com.nordenex.quwensdk.ui.widgets.DividerItemDecoration;
import com.nordenex.quwensdk.ui.widgets.InnerRecyclerView;
import com.nordenex.quwensdk.ui.widgets.ScrollLayoutManager;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.FullScreenListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.listener.PlayerStateListener;
import com.brarania.ijkplayer.libexoplayer.exoplayer.media.VideoEvent;
import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.android.volley.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the FeedActionListener of both FeedAdapter and SubTagAdapter, so feed row clicks
 * and header sub-tag clicks both arrive in onFeedAction.
 */
public class InterestBoutiqueChoiceFragment extends BasePullToRefreshListFragment implements FeedActionListener {

    private static int EVENT_LIST_SHOW = 701;

    /**
     * A single player for every row, built lazily in startPlayback and also handed to the adapter,
     * the full-screen activity and the detail fragment, so a pause or release here affects each of
     * those holders.
     */
    private VideoPlayer videoPlayer;

    /**
     * Root view the player draws into. It moves between rows' frl_video containers, and a view can
     * have only one parent, so each move first detaches it from its current parent.
     */
    private View playerView;

    /**
     * Set when the full-screen activity is launched and cleared when a detail page is opened. The
     * receiver rebinds the player on ACTION_UPDATE_VIDEO_STATE only while this is true.
     */
    private boolean inFullScreen;

    private ScrollLayoutManager layoutManager;

    /**
     * Parcelable read from the arguments in onCreate. It supplies tagClass, the first sub-class
     * id, the header's sub-tag list and the toolbar title.
     */
    private CategoryItem category;

    /**
     * In-memory copy of the loaded moments, kept apart from the adapter's data. refreshOrLoad uses
     * it to refill the adapter without a network call when the view is created again.
     */
    private List<Moment> boutiqueItems = new ArrayList<>();



    /**
     * Adapter position, header included, of the row last given to the player, or -1 after playback
     * completes. startPlayback compares it with the new index to decide whether to stop the
     * current playback and to clear the old row.
     */
    private int playingPosition;


    /**
     * Index of this tab in the parent pager. It is compared with DiscoverMainFragment.getCurPage()
     * to tell whether this tab is showing, and applyData also uses it to choose the ad gap.
     */
    private int itemPosition;


    /**
     * Category tag sent as tag_class. It is part of the cache key and of log events, and the value
     * "1" lets handleResponse add the end-of-list footer.
     */
    private String tagClass = "";
    /*
     * 子标签
     */
    private String subClass = "";

    /**
     * Sent as pos2. onCreate sets "-1" when sub-tags exist and selectSubTab replaces it with the
     * tapped index. handleResponse logs tab event 701 only while it is "-1" or empty.
     */
    private String subTabIndex = "";

    /**
     * The "from" argument (default 1). It is sent to the server as "from" and also sets the
     * adapter's list mode.
     */
    private int fromSource;

    /**
     * The position argument (default 1), sent unchanged as pos1.
     */
    private int position;

    /**
     * Gate for openLink: it is cleared during checkUrlValid's background step and set again when
     * the result callback runs, so a tap made while a check is running does nothing.
     */
    private boolean linkClickable = true;


    /**
     * Resetting to -1 on completion makes the next startPlayback treat any row, including the same
     * one, as a new target.
     */
    private VideoEvent.VideoCompletionListener videoCompletionListener = new VideoEvent.VideoCompletionListener() {
        @Override
        public void onCompletion(VideoEvent event) {
            playingPosition = -1;
        }
    };

    /**
     * Row view that hosts the player. openDetail uses it to show that row's cover again, and the
     * receiver uses it to put the player back after full screen.
     */
    private View playingItemView;

    /**
     * Built lazily in onResume and set to null in onDestroyView. startPlayback passes whatever
     * value it holds when the player is first built, and onResume reattaches the current value to
     * the player.
     */
    private FullScreenListener fullScreenListener = null;

    /**
     * Forwards the player's share button to reportShare, which reads currentItem, so that field
     * must already be set by startPlayback.
     */
    private PlayerStateListener videoStateListener = new PlayerStateListener() {
        @Override
        public void onShare() {
            reportShare();
        }
    };

    /**
     * Moment most recently passed to startPlayback or shared. openDetail compares it with the
     * opened item to decide whether to release the player.
     */
    private Moment currentItem;

    /**
     * Adapter position (data index plus one when the header is shown) of the row meant to host the
     * player. The attach and detach listener compares child adapter positions against it.
     */
    private int playingIndex;

    /**
     * 当前页数
     */
    private int page = 1;
    /**
     * 是否有头部item
     */
    private boolean hasHeader;
    /**
     * Overlay container from the fragment layout. The scroll listener moves headerView into it or
     * out of it.
     */
    private FrameLayout headerContainer;
    /**
     * The adapter's header view. It holds either the real sub-tag header or a blank view of the
     * same height while the header sits in the overlay.
     */
    private FrameLayout headerSpacer;
    private View headerView;

    /**
     * Created once by registerReceivers and removed from both registries in onDestroy.
     */
    private BoutiqueBroadcastReceiver receiver;

    /**
     * Set when leaving for a detail page or full screen so that the next onPause does not pause
     * the video. onPause and onResume both clear it again.
     */
    private boolean returningFromDetail;

    long createTime;

    /**
     * Inflated once and returned on every onCreateContentView call. onDestroyView detaches it from
     * its parent so that it can be attached to the next container.
     */
    View contentView;
    /**
     * Makes showItems fill the adapter only once per created view. onDestroyView resets it so that
     * a new view is filled again.
     */
    boolean listPopulated = false;

    /**
     * Created on the first createAdapter call and returned on every later call, so the list data
     * and the ad position map survive repeated calls.
     */
    private FeedAdapter adapter;

    /**
     * Builds the sub-tag header only when the activity, the category and a non-empty sub-class
     * list all exist, and otherwise clears hasHeader. It needs adapter and the recycler view, so
     * it runs after initRecycler in onContentViewCreated.
     */
    private void initBoutiqueHeader() {
        if (!Helper.isNull(getActivity()) && !Helper.isNull(category) && !Helper.isNull(category.getSubClassList())
                && category.getSubClassList().size() != 0) {
            hasHeader = true;
            headerSpacer = new FrameLayout(getContext());
            headerView = View.inflate(getActivity(), R.layout.fragment_interest_boutique_header, null);

            InnerRecyclerView recyclerView = (InnerRecyclerView) findView(headerView, R.id.rcv_interest_boutique_header);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            // 0 is LinearLayoutManager.HORIZONTAL, so the sub-tags scroll sideways inside the
            // vertical feed.
            manager.setOrientation(0);
            recyclerView.setLayoutManager(manager);
            SubTagAdapter subTagAdapter = new SubTagAdapter(getActivity(), this);
            // Highlights the current subClass, which is the first sub-class id unless selectSubTab
            // changed it.
            subTagAdapter.setSelectedTag(subClass);
            subTagAdapter.getData().clear();
            subTagAdapter.getData().addAll(category.getSubClassList());
            recyclerView.setAdapter(subTagAdapter);
            recyclerView.setParentRecyclerView(getRecyclerView());
            recyclerView.setParentPullToRefreshLayout(getPullToRefreshLayout());
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the header's own
            // content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            headerSpacer.addView(headerView, params);
            // The header is wrapped in headerSpacer rather than set directly, so the scroll
            // listener can take headerView out without changing the adapter's header row.
            adapter.setHeaderView(headerSpacer);
            return;
        }
        hasHeader = false;
    }

    /**
     * Express ad views from the first successful load, kept until a pull-to-refresh clears them.
     * bindAdViews places each one by its index in this list.
     */
    private List<View> adViews;

    /**
     * Maps each ad view to its list position. It is shared with the adapter through
     * setViewPositions, and its containsValue checks stop two ads from being placed at one
     * position.
     */
    private HashMap<View, Integer> adPositions = new HashMap<>();

    private List<NativeAdModel> adModels = new ArrayList<>();
    /**
     * True while an ad request is in flight. The ad callbacks and refreshData reset it.
     */
    boolean adLoading;
    public static int VIEW_TYPE_AD = 2;
    public static int VIEW_TYPE_VIDEO = 3;
    int redirectCount;

    /**
     * Created lazily on the first loadAd with the app key, and destroyed in onDestroy.
     */
    private AdNativeExpressManager adManager;

    /**
     * Returns early while a request is running or when the unit id or app key is empty. Ad views
     * already loaded are bound again at start + i*gap. Otherwise it requests 10 ads, and the
     * success callback binds them with the same start and gap.
     */
    private void loadAd(String unitId, final int start, final int gap, boolean useCache) {

        Logger.log("load ad start --- > isloading " + adLoading + " position " + itemPosition);
        if (adLoading || TextUtils.isEmpty(unitId)) {
            return;
        }
        if (TextUtils.isEmpty(DordafenSDKApplication.getIxvevanAppKey())) {
            return;
        }
        if (adManager == null) {
            adManager = new AdNativeExpressManager(getContext());
            AdConfig config = new AdConfig.Builder(getContext()).setAppKey(DordafenSDKApplication.getIxvevanAppKey())
                    .setInstlControlMode(AdConfig.InstlControlMode.USERCONTROL).build();
            adManager.init(config, DordafenSDKApplication.getUnitId1());
        }
        // Given to the adapter on every call, including when the manager already existed.
        adapter.setAdManager(adManager);
        AdNativeExpressListener listener = new AdNativeExpressListener() {
            @Override
            public void onADClicked(View view) {
            }

            @Override
            public void onADCloseOverlay(View view) {
                Logger.log("load ad start --- > failed ss " + view);
            }

            @Override
            public void onADClosed(View view) {
                Logger.log("load ad start --- > failed c " + view);
            }

            @Override
            public void onADExposure(View view) {
            }

            @Override
            public void onADLeftApplication(View view) {
                Logger.log("load ad start --- > failed sf" + view);
            }

            @Override
            public void onADOpenOverlay(View view) {
                Logger.log("load ad start --- > failed sss " + view);
            }

            @Override
            public void onAdFailed(String msg) {
                Logger.log("load ad start --- > failed " + msg + " " + itemPosition);
                // Clearing the flag on failure lets the next applyData or refreshData start a new
                // request.
                adLoading = false;
            }

            @Override
            public void onExpressViewLoaded(String msg, ArrayList<View> list) {
                Logger.log("load ad start --- > success " + msg + " " + list.size());
                adLoading = false;
                if (adViews == null || adViews.isEmpty()) {
                    adViews = list;
                }
                bindAdViews(start, gap);
            }

            @Override
            public void onViewShowFailed(View view) {
                Logger.log("load ad start --- > failed " + view);
            }

            @Override
            public void onViewShown(View view) {
                Logger.log("load ad start --- > failed s " + view);
            }
        };
        Logger.log("load ad started --- > 2 init native " + DordafenSDKApplication.getIxvevanAppKey() + " "
                + DordafenSDKApplication.getUnitId1());
        if (itemPosition == 0) {
            Logger.log("load ad start --- > isloading " + adLoading + " position " + itemPosition + " " + adViews + " "
                    + getContext() + " " + getActivity());
        }
        // 已有广告视图时直接绑定，否则发起请求
        if (adViews != null && !adViews.isEmpty()) {
            adLoading = false;
            bindAdViews(start, gap);
            return;
        }
        // Set before the request so that applyData calls during the request return early.
        adLoading = true;
        adManager.requestAd(getActivity(), DordafenSDKApplication.getUnitId1(), 10, listener);
    }

    /**
     * Adds ad models at start + 5*i. With start 2 and three models the targets are 2, 7 and 12.
     * Targets at or beyond the data size are skipped, as are positions already taken by an ad view
     * in adPositions.
     */
    private void bindAds(List<NativeAdModel> adViews, int start) {
        for (int i = 0; i < adViews.size(); i++) {
            int position = 5 * i + start;
            if (position < adapter.getData().size()) {
                NativeAdModel data = adViews.get(i);
                if (!adPositions.containsValue(position)) {
                    adapter.addAdModel(data, position);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }



    /**
     * Used by onPause, and public so that other classes can pause this tab's player.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }


    /**
     * Serializes the whole page with Gson into a preferences file under cacheKey(). handleResponse
     * calls it only for page 1, so the offline fallback shows the first page.
     */
    public void cacheData(CategoryPage data) {

        if (Helper.isNull(data)) {
            return;
        }

        String cacheKey = cacheKey();

        Gson gson = new Gson();
        String json = gson.toJson(data, CategoryPage.class);
        PreferencesHelper.getInstance("CHACHE_DISCOVER_BOUTIQUE").putString(cacheKey, json);
    }

    /**
     * Builds the key from a fixed prefix, then tagClass, then subClass when it is non-empty. With
     * tagClass "3" and subClass "12" the key is the prefix followed by "312", so each sub-tag
     * keeps its own cached first page.
     */
    public String cacheKey() {

        String cacheKey = "" + "CHACHE_DISCOVER_BOUTIQUE";
        cacheKey += tagClass;
        if (!TextUtils.isEmpty(subClass)) {
            cacheKey += subClass;
        }
        return cacheKey;
    }

    /**
     * Returns null when no entry exists, which applyData turns into status 10005.
     */
    public CategoryPage loadCachedData() {
        String cacheKey = cacheKey();
        String json = PreferencesHelper.getInstance("CHACHE_DISCOVER_BOUTIQUE").getString(cacheKey, "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJson(json, CategoryPage.class);
        }
        return null;
    }

    /**
     * Returning the existing adapter keeps its data and ad map when this is called again. Ads are
     * hidden when the fragment two levels up reports launcher style.
     */
    @Override
    protected BaseRecyclerAdapter createAdapter() {

        if (adapter != null) {
            return adapter;
        }
        adapter = new FeedAdapter(getActivity(), this);
        adapter.setViewPositions(adPositions);
        adapter.setPageTag(tagClass);
        adapter.setChannelId(subClass);
        adapter.setListMode(fromSource);

        if (getParentFragment() != null && getParentFragment() instanceof DiscoverMainFragment) {
            if (getParentFragment().getParentFragment() instanceof DordaFenSDKMainFragment) {
                boolean isLauncherStyle = ((DordaFenSDKMainFragment)getParentFragment().getParentFragment()).isLauncherStyle();
                adapter.setHideAd(isLauncherStyle);
            }
        }
        return adapter;
    }

    /**
     * The scroll listeners cast the list's layout manager to LinearLayoutManager, so the manager
     * returned here has to be one.
     */
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        layoutManager = new ScrollLayoutManager(getActivity());
        return layoutManager;
    }


    @Override
    protected PullToRefreshLayout.OnRefreshListener createOnRefreshListener() {

        return new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout refreshView) {
                //加载更多
                page++;
                // page has already been incremented, so loadData requests the next page and
                // lastItemId returns the id of the last row in the adapter.
                refreshData(true);
            }

            @Override
            public void onRefresh(PullToRefreshLayout refreshView) {
                // Page 1 makes lastItemId return an empty id and makes applyData replace the list
                // instead of appending to it.
                page = 1;
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.release();
                }
                if (boutiqueItems != null) {
                    boutiqueItems.clear();
                }
                // Ad views and their positions are dropped together, so onExpressViewLoaded
                // accepts a new batch and no stale position blocks the rebuilt list.
                if (adViews != null) {
                    adViews.clear();
                    adPositions.clear();
                }
                refreshData(true);
            }
        };
    }

    /**
     * The scroll listener moves the sub-tag header between the list and the overlay container. The
     * state listener tells the adapter which rows are visible for image loading. Both use
     * headerContainer, so initHeader must run first.
     */
    private void initRecycler() {

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int pos = ((LinearLayoutManager)getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // When the first row is fully visible the list is at its top, so the header goes
                // back inside the list and the overlay is hidden.
                if (hasHeader && pos == 0) {
                    headerContainer.removeAllViews();
                    headerContainer.setVisibility(View.GONE);
                    headerSpacer.removeAllViews();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                    headerSpacer.addView(headerView, params);
                    return;
                }

                // A negative dy of more than 15 px means the content is moving back toward the
                // start. Smaller movements change nothing, so slight jitter does not swap the
                // header.
                if (hasHeader && dy < -15) {

                    headerContainer.removeAllViews();
                    headerSpacer.removeAllViews();
                    headerContainer.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                    headerContainer.addView(headerView, params);
                    // The blank view gets the header's measured height so the rows below do not
                    // jump when the header leaves the list.
                    FrameLayout.LayoutParams spaceParams = new FrameLayout.LayoutParams(-1, headerView.getHeight());
                    headerSpacer.addView(new View(getContext()), spaceParams);
                } else if (hasHeader && dy > 15) {
                    //向下滑动

                    headerContainer.removeAllViews();
                    headerSpacer.removeAllViews();
                    headerContainer.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                    headerSpacer.addView(headerView, params);
                }


            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter == null) {
                    return;
                }

                // The adapter's data has no header row, so both ends are shifted back by one when
                // a header is shown. For example, visible positions 3 to 7 become data rows 2 to
                // 6.
                int firstVisibleItem = ((LinearLayoutManager)getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItem = ((LinearLayoutManager)getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();

                if (adapter.hasHeaderView()) {
                    firstVisibleItem--;
                    lastVisibleItem--;
                }
                adapter.setImageLoadRange(newState, firstVisibleItem, lastVisibleItem);
            }
        });
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * The retry button on the no-network view resets to page 1, releases the player and goes to
     * the network directly, not through refreshOrLoad.
     */
    @Override
    protected View onCreateInvalidNetworkView(LayoutInflater inflater, ViewGroup contentView, Bundle savedInstanceState) {
        View v = super.onCreateInvalidNetworkView(inflater, contentView, savedInstanceState);
        v.findViewById(R.id.btn_invalid_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.release();
                }
                refreshData(true);
            }
        });
        return v;

    }

    private Request volleyRequest;

    /**
     * Receivers are registered before the arguments are checked, so they exist even with no
     * arguments, and onDestroy removes them. When the category has sub-classes, the first one
     * becomes subClass and subTabIndex becomes "-1".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createTime = System.currentTimeMillis();

        Bundle args = getArguments();
        registerReceivers();
        if (Helper.isNull(args)) {
            return;
        }

        itemPosition = args.getInt("INTEREST_BOUTIQUE_CHOICE_ITEM_POSITION", 0);
        category = args.getParcelable("INTEREST_BOUTIQUE_CHOICE_CATEGORY_INFO");
        fromSource = args.getInt("INTEREST_BOUTIQUE_CHOICE_FROM", 1);
        position = args.getInt("INTEREST_BOUTIQUE_CHOICE_POSITION", 1);
        categoryTitle = category.getListUrl();

        if (Helper.isNotNull(category)) {
            tagClass = category.getTagClass();
            if (Helper.isNotNull(category.getSubClassList()) && category.getSubClassList().size() > 0) {
                subClass = ((InterestItem) category.getSubClassList().get(0)).getId();
                subTabIndex = "-1";
            }
        }
        page = 1;
    }

    private String categoryTitle;

    /**
     * Picks the first media entry. Type 7 uses the long-text video list, type 8 uses the forwarded
     * moment's media, and any other type uses the item's own media. If type 7 or 8 has an empty
     * list, the item's own media is tried next. Returns null when nothing is found.
     */
    private NewsImage resolveMedia(Moment item) {
        if (item.getType() == 7 && item.getLongTextInfo() != null && item.getLongTextInfo().getVideoSerial() != null && item.getLongTextInfo().getVideoSerial().size() > 0) {
            return (NewsImage) item.getLongTextInfo().getVideoSerial().get(0);
        } else if (item.getType() == 8 && item.getForwardMoment() != null && item.getForwardMoment().getMediaSerials() != null && item.getForwardMoment().getMediaSerials().size() > 0) {
            return (NewsImage) item.getForwardMoment().getMediaSerials().get(0);
        } else if (item.getMediaSerials() != null && item.getMediaSerials().size() > 0) {
            return (NewsImage) item.getMediaSerials().get(0);
        }
        return null;
    }

    /**
     * Offline, it shows a toast and applies the cached page. Online, it posts the query as a JSON
     * string, and the callback passes the result to handleResponse now or after the tab settles.
     */
    private void loadData() {

        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            ActivityHelper.showToast("网络不给力，请检查网络！");
            applyCachedData();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("tag_class", tagClass);
            params.put("sub_class", subClass);
            params.put("from", fromSource);
            params.put("pos1", position);
            params.put("pos2", subTabIndex);
            // Empty on page 1. On later pages it is the last row's moment id, so the server can
            // continue after it.
            params.put("last_id", lastItemId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiCallback callback = new ApiCallback(CategoryPage.class) {

            // When this tab is not the current pager page, or the pager is still scrolling,
            // handleResponse is deferred. The listener calls it and returns true only once this
            // tab is current and still, and otherwise returns false.
            public boolean onPageLoaded(final CategoryPage data) {
                int itemIndex = itemPosition;
                boolean insideTab = false;

                Fragment parentFragment = getParentFragment();
                if (parentFragment != null) {
                    if (getParentFragment() instanceof DiscoverMainFragment) {
                        int currentPosition = ((DiscoverMainFragment)getParentFragment()).getCurPage();
                        if (((DiscoverMainFragment)getParentFragment()).isPageScrolling() || itemPosition != currentPosition) {
                            insideTab = true;
                        }
                    }
                }
                // 页面仍在滑动或不是当前页时，等滑动停止后再展示数据
                if (insideTab) {
                    ((DiscoverMainFragment)getParentFragment()).addOnPageStopScrollListener(new DiscoverMainFragment.PageScrollStopListener() {
                        @Override
                        public boolean isReady() {
                            if (((DiscoverMainFragment)getParentFragment()).getCurPage() == itemPosition && !((DiscoverMainFragment)getParentFragment()).isPageScrolling()) {
                                handleResponse(data);
                                return true;
                            }
                            return false;
                        }
                    });
                    return true;
                }
                handleResponse(data);
                return true;
            }

            @Override
            protected boolean onCommandCallback(int status, JSONObject responseJson) {
                return super.onCommandCallback(status, responseJson);
            }

            @Override
            public boolean onSuccess(Object data) {
                return onPageLoaded((CategoryPage) data);
            }

            // A failed request shows the cached first page; if no cache exists, applyData sets
            // status 10005.
            @Override
            public boolean onFail(int errorCode) {
                applyCachedData();
                return false;
            }
        };
        getForResult(ApiConfig.ApiPaths.BOUTIQUE_LIST, params.toString(), callback);
    }

    private int lastClickPosition = -1;
    /**
     * Caches page 1, logs tab event 701 only for the default sub-tag, then applies the page. With
     * no more pages and tagClass "1" it adds the download footer. With more pages it removes any
     * footer. With no more pages and another tag it leaves the footer unchanged.
     */
    private void handleResponse(CategoryPage data) {

        if (page == 1) {
            cacheData(data);
        }

        if (subTabIndex.equals("-1") || TextUtils.isEmpty(subTabIndex)) {
            DordafenShareManager.getInstance().logTab(701, tagClass, subClass, "" + itemPosition, null);
        }

        applyData(data);
        if (data.getHasMore() == 0) {
            if (TextUtils.equals(tagClass, "1")) {
                if (adapter != null && Helper.isNotNull(getActivity())) {
                    adapter.setFooterView(createFooterView());
                }
            }
        } else {
            if (adapter != null && Helper.isNotNull(getActivity())) {
                adapter.setFooterView(null);
            }
        }
    }

    /**
     * Footer row whose click opens the download screen with source code 5.
     */
    private View createFooterView() {
        View view = View.inflate(getActivity(), R.layout.layout_dynamic_footer_view, null);
        view.findViewById(R.id.lin_dynamic_detail_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DordafenShareManager.getInstance().openDownloadActivity((Activity) getActivity(), 5);
            }
        });
        return view;
    }

    /**
     * Returns an empty id on page 1 or when the adapter is empty. It also stays empty when the
     * last row is not a Moment.
     */
    private String lastItemId() {
        String id = "";
        if (adapter.getData().size() == 0 || page <= 1) {
            return "";
        }
        Object item = adapter.getData().get(adapter.getData().size() - 1);
        if (item instanceof Moment) {
            id = ((Moment)item).getMomentId();
        }
        return id;
    }

    private void applyCachedData() {
        applyData(loadCachedData());
    }

    /**
     * A null page or null item list sets status 10005 and stops. Otherwise it filters items,
     * replaces or appends rows, starts ad placement, sets status 10006, and sets the pull layout
     * to state 6 when the server reports no more pages, else state 0.
     */
    private void applyData(CategoryPage data) {
        if (Helper.isNull(data)) {
            setStatus(10005);
            return;
        }
        final List<Moment> dataItems = data.getItemList();

        if (Helper.isNull(dataItems)) {
            setStatus(10005);
            return;
        }

        List<Moment> bridgeItems = data.getItemList();
        List<Moment> libaoItems = new ArrayList<>();
        // Moments whose module name matches the fixed string are dropped when the fragment two
        // levels up asks for it. Any exception, such as a missing parent, skips the filter and
        // keeps every item.
        try {
            if (getParentFragment().getParentFragment() instanceof DordaFenSDKMainFragment) {
                if (((DordaFenSDKMainFragment)getParentFragment().getParentFragment()).isNeedDeleteBeauty()) {
                    for (Moment moment : bridgeItems) {
                        if (moment.getModule() != null && "天生尤物".equals(moment.getModule().getName())) {
                            libaoItems.add(moment);
                        }
                    }
                    bridgeItems.removeAll(libaoItems);
                }
            }
        } catch (Exception e) {
        }


        if (boutiqueItems == null) {
            boutiqueItems = new ArrayList<>();
        }

        int oldSize = boutiqueItems.size();
        // Page 1 replaces both lists and redraws everything, while later pages append and notify
        // only the inserted range.
        if (page == 1) {
            boutiqueItems.clear();
            adapter.getData().clear();
            adapter.getData().addAll(bridgeItems);
            boutiqueItems.addAll(data.getItemList());
            adapter.notifyDataSetChanged();
        } else {
            boutiqueItems.addAll(data.getItemList());
            adapter.getData().addAll(bridgeItems);
            if (adapter.hasHeaderView()) {
                // The inserted range starts after the old rows, plus one for the header row. For
                // example, 10 existing rows and 5 new ones give a start of 11 with a header and 10
                // without, with count 5.
                adapter.notifyItemRangeInserted(adapter.getData().size() - bridgeItems.size() + 1, bridgeItems.size());
            } else {
                adapter.notifyItemRangeInserted(adapter.getData().size() - bridgeItems.size(), bridgeItems.size());
            }
        }

        Logger.log("refresh data --- > ");
        Logger.log("first item --- > " + 1);
        // Tabs 0, 1 and 3 keep a gap of 5 between ads and other tabs use 3. With start 1 and gap
        // 3, ads go at 1, 4, 7 and so on.
        int step = 5;
        if (itemPosition == 0 || itemPosition == 1 || itemPosition == 3) {
        }
        else {
            step = 3;
        }
        Logger.log("bind ad view --- > adapter size  " + adapter.getData().size() + " " + adViews);
        Logger.log("load ad start --- > adapter size " + adapter.getData().size() + "  " + itemPosition);
        loadAd(DordafenSDKApplication.getUnitId1(), 1, step, false);

        setStatus(10006);
        if (Helper.isNull(data) || data.getHasMore() == 0) {
            getPullToRefreshLayout().setState(6);
        } else {
            getPullToRefreshLayout().setState(0);
        }

    }

    /**
     * Ad i goes at initialPos + i*gap. With initialPos 1, gap 5, three views and 8 rows, the
     * targets are 1, 6 and 11, and 11 is skipped. A skipped view can be placed on a later call
     * once the list has grown, and a target already in adPositions is never placed twice.
     */
    private void bindAdViews(int initialPos, int gap) {

        List<View> views = adViews;
        if (views == null) {
            return;
        }
        if (views.isEmpty()) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            int position = initialPos + i * gap;
            Logger.log("bind ad view --- > put item  " + (position) + " " + adapter.getData().size() + " " + views.size());
            if (position >= adapter.getData().size()) {
                continue;
            }
            View view = views.get(i);
            if (itemPosition == 0) {
                Logger.log("bind ad view --- > put item " + view + " " + position + " " + adPositions.containsValue(position));
            }
            if (adPositions.containsValue(position)) {
                continue;
            }
            adPositions.put(view, position);
            adapter.addAdView(view, position);
        }
    }


    /**
     * Builds the player on first use and moves it into the row at the given data index. It clears
     * the previous row and plays the item's first media URL. If the target row is not laid out, it
     * stops after setting playingIndex and leaves playingPosition unchanged.
     */
    private void startPlayback(Moment item, int index) {
        Logger.log("action play --- >" + item + " " + index);

        DordafenShareManager.getInstance().logDetail(802, item.getMomentId() + "", tagClass, subClass);

        if (Helper.isNull(item)) {
            return;
        }
        currentItem = item;

        if (Helper.isNull(playerView) || Helper.isNull(videoPlayer)) {
            playerView = View.inflate(getActivity(), R.layout.simple_player_view_player, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
            videoPlayer = new VideoPlayer(getActivity(), playerView);
            videoPlayer.setTitle(item.getContent())
                    .setScaleType(0)
                    .setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                    .setLooping(false).hideTitleBar(true).hideBackButton(true).showThumbnail(true)
                    .forbidTouch(false).hideRotation(true).hideCenterPlayer(true).hideBottomBar(true)
                    .hideMenu(true)
                    .setFullScreenListener(fullScreenListener)
                    .setPlayerStateListener(videoStateListener);
            adapter.setVideoPlayer(videoPlayer);
            videoPlayer.setOnCompletionListener(videoCompletionListener);
        }
        videoPlayer.setWidthPercent(item.getWidthPercent());
        // The incoming index counts data rows only, so the header adds one to match the adapter
        // positions used by findViewHolderForAdapterPosition and the attach listener.
        if (adapter.hasHeaderView()) {
            index += 1;
        }
        playingIndex = index;
        // Only a switch to a different row stops and releases the current playback. Playing the
        // same row again keeps the existing session.
        if (index != playingPosition) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.stop();
                videoPlayer.release();
            }
        }
        // The player sits in a row's frl_video, so its parent's parent is that row. Emptying the
        // container and showing rel_video_bg brings the previous row's cover back.
        if (playingPosition != -1) {
            ViewGroup parent;
            if ((parent = (ViewGroup)playerView.getParent()) != null) {
                parent.removeAllViews();
                View grandParent;
                if ((grandParent = (View)parent.getParent()) != null) {
                    if (grandParent.findViewById(R.id.rel_video_bg) != null) {
                        grandParent.findViewById(R.id.rel_video_bg).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // A view can have only one parent, so the player is detached from wherever it still is
        // before it is added to the new row.
        if (playerView.getParent() != null) {
            ((ViewGroup)playerView.getParent()).removeAllViews();
        }
        Logger.log("action play --- >" + playerView + " " + videoPlayer);
        RecyclerView.ViewHolder playingHolder = getRecyclerView().findViewHolderForAdapterPosition(playingIndex);
        if (playingHolder == null) {
            return;
        }
        playingItemView = playingHolder.itemView;

        if (playerView != null && videoPlayer != null) {
            playingItemView.findViewById(R.id.rel_video_bg).setVisibility(View.GONE);
            FrameLayout frameLayout = (FrameLayout) playingItemView.findViewById(R.id.frl_video);
            frameLayout.removeAllViews();
            frameLayout.addView(playerView);

            NewsImage image = resolveMedia(item);
            if (Helper.isNotNull(image)) {
                // The player starts from 0 with the cover view shown, and the cover image is
                // loaded into that view after playback starts.
                videoPlayer.setCoverVisibility(0);
                videoPlayer.setTitle(item.getContent());
                videoPlayer.seekTo(0);
                videoPlayer.play(image.getVideoUrl());
                Logger.log("action play --- >" + playerView + " " + image.getVideoUrl());
                // Adds a pager listener that pauses this player once another tab becomes current.
                registerPageListener();
                ImageLoader2.loadImage(getActivity(), image.getCoverUrl(), videoPlayer.getCoverView());
            }
        }
        playingPosition = index;
    }

    /**
     * Sends share type 9 for currentItem, so currentItem must be set before this runs.
     */
    private void reportShare() {
        DordafenShareManager.getInstance().shareUserId(getActivity(), 9, currentItem.getMomentId() + "", currentItem.getUserId() + "");
    }

    /**
     * Reuses the single content view, which starts hidden.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        long s = System.currentTimeMillis();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_interest_boutique_choice_item, null);
            contentView.setVisibility(View.GONE);
        }
        return contentView;

    }

    /**
     * initHeader must run before initRecycler because the scroll listener uses headerContainer.
     * refreshData(false) then reuses in-memory items when they exist and loads from the network
     * otherwise.
     */
    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {

        super.onContentViewCreated(contentView, savedInstanceState);

        long s = System.currentTimeMillis();

        initHeader(contentView);
        initRecycler();
        initChildListener(contentView);
        initBoutiqueHeader();

        setStatus(10001);
        refreshData(false);
    }


    /**
     * The overlay starts hidden. The toolbar shows the category name and a back button only when
     * the INTEREST_BOUTIQUE_CHOICE_FROM_DISCOVER argument is true.
     */
    private void initHeader(View view) {

        headerContainer = (FrameLayout) findView(view, R.id.frl_boutique_choice_header_temp);
        headerContainer.setVisibility(View.GONE);
        if (getArguments().getBoolean("INTEREST_BOUTIQUE_CHOICE_FROM_DISCOVER")) {

            getToolbarAction().setTitle(category.getName());
            // 设置返回按钮可见
            getToolbarAction().setToolbarLeftImbVisibily(View.VISIBLE);
        }

    }

    /**
     * Attaching rows show their cover by default. For the playing row, the cover is hidden while
     * the player is playing or reports status 335, and the player view is put back only for status
     * 335. Detaching the playing row stops and releases the player.
     */
    private void initChildListener(View view) {
        getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                View v1 = null;
                if ((v1 = view.findViewById(R.id.rel_video_bg)) == null) {
                    return;
                }
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frl_video);
                if (v1 == null || frameLayout == null) {
                    return;
                }
                if (videoPlayer == null) {
                    return;
                }
                v1.setVisibility(View.VISIBLE);
                int position = getRecyclerView().getChildAdapterPosition(view);
                // getChildAdapterPosition counts the header row, which is the same basis as
                // playingIndex.
                if (position == playingIndex ) {

                    frameLayout.removeAllViews();
                    if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.getStatus() == 335)) {
                        v1.setVisibility(View.GONE);
                    }

                    if (videoPlayer.getStatus() == 335) {
                        if (playerView.getParent() != null) {
                            ((ViewGroup)playerView.getParent()).removeAllViews();
                        }
                        frameLayout.addView(playerView);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                int position = getRecyclerView().getChildAdapterPosition(view);
                if (position == playingIndex) {
                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frl_video);
                    if (frameLayout != null) {
                        frameLayout.removeAllViews();
                    }
                    if (videoPlayer != null) {
                        videoPlayer.stop();
                        videoPlayer.release();
                    }
                }
            }
        });
    }

    /**
     * Routes each row action to its handler. For play_video, network type 1 plays at once. Any
     * other type first shows a confirm dialog whose text depends on whether a network is
     * available, and confirming plays anyway.
     */
    @Override
    public void onFeedAction(FeedActionType type, final Moment item, final int position) {
        switch (type) {
            case up_action:
                reportItemAction(position, item);
                break;
            case more: {
                reportProfileClick(item);
                break;
            }
            case detail: {
                // Records the clicked data index, then opens the detail page.
                lastClickPosition = position;
                openDetail(item);
                break;
            }
            case fullscreen:
            case activevideo: {
                break;
            }
            case vote: {
                vote(item);
                break;
            }
            case vote_list: {
                voteList(item);
                break;
            }
            case address: {
                openAddress(item);
                break;
            }
            case userinfo: {

                DordafenShareManager.getInstance().shareUserId(getActivity(), 3, item.getMomentId() + "", item.getUserId() + "");

                break;
            }
            case link: {
                openLink(item);
                break;
            }
            case share: {
                // reportShare reads currentItem, so the tapped item is stored first.
                currentItem = item;
                reportShare();
                break;
            }
            case sub_tag: {
                // Here position is the tapped sub-tag's index in the category's sub-class list.
                selectSubTab(position);
                break;
            }
            case play_video: {

                Helper.isNotNull(item);

                if (1 == NetworkHelper.getNetworkType(ActivityHelper.getGlobalApplicationContext())){
                    playVideo(item, position);
                } else {
                    String resultTip = NetworkHelper.isNetworkAvailable(ActivityHelper.getGlobalApplicationContext()) ? "您正在使用手机流量,是否继续播放视频" : "网络不可用，请检查网络之后重试！";
                    AlertDialogFragment dialog = new AlertDialogFragment(resultTip);
                    dialog.setOkListener(new AlertDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(DialogInterface dialog) {

                            playVideo(item, position);

                        }
                    });
                    if (null != this) {
                        // The dialog is shown only while the child fragment manager is still
                        // alive, so a tap arriving during teardown shows nothing.
                        if (! getChildFragmentManager().isDestroyed()) {
                            dialog.showDialog(getChildFragmentManager());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * The full-screen listener is rebuilt here because onDestroyView clears it. It sets
     * returningFromDetail and inFullScreen, then passes the shared player to the full-screen
     * activity through a static setter. Listeners are attached to an existing player, and ad views
     * are placed again at 1 with gap 5.
     */
    @Override
    public void onResume() {
        super.onResume();

        long startTime = System.currentTimeMillis();
        if (returningFromDetail) {
            returningFromDetail = false;
        }
        if (fullScreenListener == null) {
            fullScreenListener = new FullScreenListener() {
                @Override
                public void fullScreen() {
                    returningFromDetail = true;
                    inFullScreen = true;
                    Intent intent = new Intent(getActivity(), FullScreenVideoActivityNew.class);
                    intent.putExtra("VIDEO_PLAY_URL", videoPlayer.getPlayUrl());
                    FullScreenVideoActivityNew.setVideoPlay(videoPlayer);
                    // Launched through the activity, so the result goes to the activity, not this
                    // fragment's onActivityResult, which handles only request 1998.
                    getActivity().startActivityForResult(intent, 0);
                }
            };
        }
        if (videoPlayer != null) {
            videoPlayer.attachActivity(getActivity());
            videoPlayer.setPlayerStateListener(videoStateListener);
            videoPlayer.setFullScreenListener(fullScreenListener);
            videoPlayer.setOnCompletionListener(videoCompletionListener);
        }
        bindAdViews(1, 5);
    }

    /**
     * The listener pauses this tab's player whenever the pager's current page is another tab. It
     * always returns false, whereas the data listeners return true once they have acted.
     */
    private void registerPageListener() {

        ((DiscoverMainFragment)getParentFragment()).addOnPageStopScrollListener(new DiscoverMainFragment.PageScrollStopListener() {
            @Override
            public boolean isReady() {
                if (itemPosition != ((DiscoverMainFragment)getParentFragment()).getCurPage()) {
                    if (videoPlayer != null) {
                        if (videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                        }
                    }
                }

                return false;
            }
        });
    }

    /**
     * Removes both receiver registrations, releases the player and, when ad views were loaded,
     * destroys the ad unit and clears ad positions and models.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (volleyRequest != null) {
            volleyRequest.cancel();
            volleyRequest = null;
        }
        if (adViews != null && adManager != null) {
            adManager.destroy(DordafenSDKApplication.getUnitId1());
            adPositions.clear();
        }
        adModels.clear();
    }

    /**
     * Drops view references and resets listPopulated so showItems fills the next view. contentView
     * is detached from its parent because onCreateContentView hands the same instance back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("on destroy view --- > " + itemPosition);
        playerView = null;
        playingItemView = null;
        headerView = null;
        headerContainer = null;
        headerSpacer = null;
        fullScreenListener = null;
        listPopulated = false;
        if (adapter != null) {
            adapter.release();
        }
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden tab pauses its player but keeps it, so showing the tab again does not rebuild
        // it.
        if (hidden && videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving for a detail page or full screen keeps the video running. The flag is used up
        // here so that the next ordinary pause stops playback.
        if (!returningFromDetail) {
            pauseVideo();
            return;
        }
        returningFromDetail = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles three broadcasts: a video-state update after full screen, and the success of
     * creating or deleting a post. The last two reset paging and release the player.
     */
    private class BoutiqueBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ("ACTION_UPDATE_VIDEO_STATE".equals(intent.getAction())) {
                if (intent != null) {
                    if (videoPlayer != null) {
                        // Only an update that follows a full-screen launch rebinds anything.
                        // Otherwise the method returns before changing the orientation.
                        if (!inFullScreen) {
                            return;
                        }
                        videoPlayer.setOnCompletionListener(videoCompletionListener);
                        videoPlayer.setFullScreenListener(fullScreenListener);
                        videoPlayer.hideTitleBar(true);
                        videoPlayer.hideBackButton(true);
                        videoPlayer.hideMenu(true);
                        videoPlayer.attachActivity(getActivity());
                        videoPlayer.setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        if (playingItemView != null) {
                            View v1 = playingItemView.findViewById(R.id.rel_video_bg);
                            FrameLayout frameLayout = (FrameLayout) playingItemView.findViewById(R.id.frl_video);
                            if (v1 == null || frameLayout == null) {
                                return;
                            }
                            if (videoPlayer == null) {
                                return;
                            }

                            // A playing player, or status 335 or 336, returns the player view to
                            // the playing row with the cover hidden. Any other state shows the
                            // cover instead.
                            if (videoPlayer.isPlaying() || videoPlayer.getStatus() == 335 || videoPlayer.getStatus() == 336) {
                                v1.setVisibility(View.GONE);
                                if (playerView.getParent() != null) {
                                    ((ViewGroup)playerView.getParent()).removeAllViews();
                                }
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                frameLayout.addView(playerView, params);
                            } else {
                                v1.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    if (getActivity() != null) {
                        // After rebinding, or when no player exists, the activity goes back to
                        // portrait.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
            if ("DYNAMIC_CREATE_SUCCESS".equals(intent.getAction())) {
                // A created post resets to page 1 and releases the player but does not reload. The
                // delete branch below reloads.
                needsRefresh = false;

                page = 1;
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.release();
                }

            }



            // Runs only while needsRefresh is false. It reloads page 1 through the network.
            if ("DYNAMIC_DELETE_SUCCESS".equals(intent.getAction()) && !needsRefresh) {
                needsRefresh = false;

                page = 1;
                if (videoPlayer != null) {
                    videoPlayer.pause();
                    videoPlayer.release();
                }

                refreshData(true);
            }
        }
    }

    private boolean needsRefresh;

    /**
     * Clears adLoading so the next applyData can start an ad request. With reload set it always
     * goes to the network, and otherwise it may reuse items already held in memory.
     */
    private void refreshData(boolean reload) {
        adLoading = false;
        Logger.log("refresh data --- > " + reload);
        if (reload) {
            loadData();
            return;
        }
        refreshOrLoad();
    }

    /**
     * When items are already in memory, status 10006 is set and they are shown once this tab is
     * current and the pager has stopped. Otherwise a network load starts.
     */
    private void refreshOrLoad() {
        if (boutiqueItems != null && boutiqueItems.size() > 0) {
            setStatus(10006);

            boolean insideTab = false;
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {

                if (getParentFragment() instanceof DiscoverMainFragment) {
                    int currentPosition = ((DiscoverMainFragment)getParentFragment()).getCurPage();
                    if (((DiscoverMainFragment)getParentFragment()).isPageScrolling() || itemPosition != currentPosition) {
                        insideTab = true;
                    }
                }
            }
            if (insideTab) {
                ((DiscoverMainFragment)getParentFragment()).addOnPageStopScrollListener(new DiscoverMainFragment.PageScrollStopListener() {
                    @Override
                    public boolean isReady() {
                        if (((DiscoverMainFragment)getParentFragment()).getCurPage() == itemPosition && !((DiscoverMainFragment)getParentFragment()).isPageScrolling()) {
                            showItems();
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                showItems();
            }

        } else {
            loadData();
        }
    }

    /**
     * Fills the adapter from boutiqueItems once per view. Ad positions are cleared first so ad
     * views are placed fresh at 1, 6, 11 and so on, and ad models at 2, 7, 12 and so on.
     */
    private void showItems() {

        if (listPopulated) {
            return;
        }
        adapter.getData().clear();
        adapter.getData().addAll(boutiqueItems);
        adapter.notifyDataSetChanged();
        adPositions.clear();
        if (adViews != null) {
            bindAdViews(1, 5);
        }

        if (adModels != null) {
            bindAds(adModels, 2);
        }
        listPopulated = true;
    }

    /**
     * The same receiver is registered with the context and with LocalBroadcastManager, so both
     * global and local broadcasts with these actions reach it. The filter is built only when the
     * receiver is first created.
     */
    private void registerReceivers() {
        IntentFilter filter = null;
        if (receiver == null) {
            receiver = new BoutiqueBroadcastReceiver();
            filter = new IntentFilter();
            filter.addAction("ACTION_UPDATE_VIDEO_STATE");
            filter.addAction("DYNAMIC_CREATE_SUCCESS");
            filter.addAction("DYNAMIC_DELETE_SUCCESS");

        }
        getContext().registerReceiver(receiver, filter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    private void unregisterReceivers() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }

    /**
     * Guards against a missing activity or an empty sub-class list. Event 702 is logged with the
     * sub-class active before the switch. It then releases the player, scrolls to the top, sets
     * the tapped sub-class on the adapter and loads its page 1.
     */
    private void selectSubTab(int i) {

        if (Helper.isNull(getActivity()) || Helper.isNull(category) || Helper.isNull(category.getSubClassList())) {
            return;
        }
        if (category.getSubClassList().size() == 0) {
            return;
        }
        subTabIndex = i + "";
        DordafenShareManager.getInstance().logTab(702, tagClass, subClass, itemPosition + "", subTabIndex);
        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.release();
        }
        getRecyclerView().scrollToPosition(0);
        subClass = ((InterestItem) category.getSubClassList().get(i)).getId();
        adapter.setChannelId(subClass);
        page = 1;
        setStatus(10001);
        loadData();
    }

    /**
     * Posts the moment id and its selected option. Neither callback changes this fragment's state.
     */
    private void vote(Moment item) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        if (Helper.isNull(item) ) {
            return;
        }

        VoteRequest request = new VoteRequest();
        request.setMomentId(item.getMomentId());
        request.setVoteOption(item.getVoteInfo().getSelectedOption());

        postForResult(ApiConfig.ApiPaths.VOTE, GsonUtils.toJson(request), new ApiCallback(BaseResponse2.class) {
            @Override
            public boolean onSuccess(Object data) {
                return false;
            }

            @Override
            public boolean onFail(int errorCode) {
                return false;
            }
        });
    }

    /**
     * Joins the chosen options with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c"
     * and an empty list becomes "". It then posts the result.
     */
    private void voteList(Moment item) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        if (Helper.isNull(item) ) {
            return;
        }

        MultiVoteRequest request = new MultiVoteRequest();
        request.setMomentId(item.getMomentId());
        String ops = "";
        List<String> selectedOps = item.getListVoteInfo().getChooseOptions();

        for (int index = 0; index < selectedOps.size(); index++) {
            ops += selectedOps.get(index);
            if (index != selectedOps.size() - 1) {
                ops = ops.concat(",");
            }
        }
        request.setListVoteOption(ops);

        postForResult(ApiConfig.ApiPaths.LIST_VOTE, GsonUtils.toJson(request), new ApiCallback(BaseResponse2.class) {
            @Override
            public boolean onSuccess(Object data) {
                return false;
            }

            @Override
            public boolean onFail(int errorCode) {
                return false;
            }
        });
    }

    private void openAddress(Moment item) {

        if (Helper.isNull(getActivity())) {
            return;
        }
        if (Helper.isNull(item)) {
            return;
        }
    }

    /**
     * Uses only the first link entry. When links are clickable and a network is available, the URL
     * is checked in the background. A valid URL opens the web fragment in ContentActivity, and an
     * invalid one shows a prompt with the link title and URL.
     */
    private void openLink(final Moment item) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        if (Helper.isNull(item)) {
            return;
        }
        if (item.getLinkInfo() == null) {
            return;
        }
        if (item.getLinkInfo().isEmpty()) {
            return;
        }
        int from = fromSource;

        final LinkItem link = (LinkItem) item.getLinkInfo().get(0);
        if (Helper.isNull(link)) {
            return;
        }
        final String url = link.getUrl();
        if (linkClickable) {
            if (NetworkHelper.isNetworkAvailable(getContext())) {
                checkUrlValid(url, new VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visibility) {

                        linkClickable = true;
                        if (visibility) {
                            Intent intent = new Intent(getActivity(), ContentActivity.class);
                            intent.putExtra("FRG_NAME", TimelineWebFragment.class.getName());
                            Bundle bundle = new Bundle();
                            bundle.putString("WEB_PAGE_URL", url);
                            bundle.putString("WEB_PAGE_TITLE", link.getTitle());
                            bundle.putParcelable("WEB_PAGE_DYNAMIC", item);
                            intent.putExtra("FRG_BUNDLE", bundle);
                            startActivity(intent);
                        } else {
                            PromptDialogFragment dialog = new PromptDialogFragment(link.getTitle() + ":" + url + "是无效链接");
                            dialog.showDialog(getChildFragmentManager());
                        }
                    }
                });
            } else {
                ActivityHelper.showToast("网络不给力，请检查网络！");
            }
        }
    }

    /**
     * The HTTP check runs off the main thread and the listener runs on the main thread in
     * onPostExecute. Codes 200, 301 and 302 count as valid, while an empty URL, any other code or
     * any exception counts as invalid.
     */
    public void checkUrlValid(final String url, final VisibilityListener listener) {
        AsyncTask<Void, Void, Boolean> task1 = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                linkClickable = false;
                if (url != null && url.length() > 0) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                        int code = connection.getResponseCode();
                        if (code == 200 || code == 301 || code == 302) {
                            return true;
                        }
                    } catch (Exception e) {

                    }
                }
                return false;

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onVisibilityChanged(result);
                }
            }
        };

        task1.execute();
    }

    /**
     * Opens the detail page for request 1998. It sets returningFromDetail so onPause keeps the
     * player and clears inFullScreen so the receiver ignores later updates. It also shows the
     * playing row's cover again and passes the shared player to DynamicDetailFragment through a
     * static setter.
     */
    private void openDetail(Moment item) {

        FragmentActivity activity = getActivity();
        if (Helper.isNull(activity)) {
            return;
        }
        if (Helper.isNull(item)) {
            return;
        }
        returningFromDetail = true;
        inFullScreen = false;
        if (playingItemView != null) {
            View view = playingItemView.findViewById(R.id.rel_video_bg);
            if (Helper.isNotNull(view)) {
                view.setVisibility(View.VISIBLE);
            }
        }

        Intent it = new Intent(activity, ContentActivity.class);
        it.putExtra("FRG_NAME", DynamicDetailFragment.class.getName());
        DordafenShareManager.getInstance().logDetail(801, item.getMomentId() + "", tagClass, subClass);
        int from = fromSource;
        DynamicDetailFragment.setVideoPlayer(videoPlayer);
        Bundle bundle = new Bundle();
        bundle.putString("DYNAMIC_ID", item.getMomentId());
        bundle.putParcelable("DYNAMIC_INFO", item);
        bundle.putBoolean("INTEREST_CIRCLE_DYNAMIC", true);
        bundle.putBoolean("INTEREST_FORM_CIRCLE_DYNAMIC", true);
        if (videoPlayer != null) {
            // Playing state and position are read before any release below, so they describe the
            // live playback.
            bundle.putBoolean("EXTRA_IS_PLAYING", videoPlayer.isPlaying());
            bundle.putInt("EXTRA_CUR_POSITION", videoPlayer.getCurrentPosition());
            // The player is released when a different item is opened, and always when the fragment
            // two levels up is in launcher style.
            if (currentItem != item) {
                videoPlayer.release();
            }
            if (((DordaFenSDKMainFragment) getParentFragment().getParentFragment()).isLauncherStyle()) {
                videoPlayer.release();
            }
        }
        it.putExtra("FRG_BUNDLE", bundle);
        startActivityForResult(it, 1998);

    }

    /**
     * Sends share type 3, the same type the userinfo action uses.
     */
    private void reportProfileClick(Moment item) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        DordafenShareManager.getInstance().shareUserId(getActivity(), 3, item.getMomentId() + "", item.getUserId() + "");

    }

    /**
     * Sends share type 7 for the up action on a row.
     */
    private void reportItemAction(int position, Moment moment) {

        if (Helper.isNull(getActivity())) {
            return;
        }

        DordafenShareManager.getInstance().shareUserId(getActivity(), 7, moment.getMomentId() + "", moment.getUserId() + "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1998) {
            return;
        }
        // Returning from the detail page always releases the shared player, whatever the result
        // code.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    // 跟随重定向，直到返回 200 为止
    private String resolveRedirect(String url) throws IOException {
        // Each call opens a connection and returns the URL once it answers 200. Otherwise it
        // follows the Location header recursively. For example, a 302 to B followed by a 200 from
        // B returns B and adds 2 to redirectCount.
        redirectCount++;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Logger.log("action play --- > real url " + url + " " + connection.getResponseCode());
        if (connection.getResponseCode() == 200) {
            return url;
        }
        return resolveRedirect(connection.getHeaderField("location"));
    }

    /**
     * Runs the blocking redirect lookup on a new thread, then returns to the main thread to hide
     * the progress view and call startPlayback with the final URL. Any exception, including a null
     * media entry, hides the progress view and shows the play icon again.
     */
    private void playVideo(final Moment item, final int position) {

        // 在子线程解析真实播放地址，再回到主线程播放
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    NewsImage image = resolveMedia(item);
                    // The resolved URL is written back into the moment's media entry, and
                    // startPlayback reads it from there.
                    image.setVideoUrl(resolveRedirect(image.getVideoUrl()));
                    Logger.log("action play --- > real url " + redirectCount + " " + image.getVideoUrl());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().findViewById(R.id.pb_video_play).setVisibility(View.GONE);
                            startPlayback(item, position);
                        }
                    });
                } catch (Exception e) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.findViewById(R.id.pb_video_play).setVisibility(View.GONE);
                                activity.findViewById(R.id.imv_video_play).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }.start();
    }
}
