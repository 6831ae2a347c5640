/*
 * Builds the discover screen's tab strip and pager from category lists that come from the server,
 * from a preference cache, or from local storage. Loading runs as a chain: initData posts a
 * user-info request, and its success, failure or parse error all lead to requestNewsData.
 * requestNewsData shows any cached page at once, then fetches and caches the server page, and
 * renders it only if nothing was cached. Every path ends in handleCategoryList, which filters tabs
 * named by the parent, may insert one tab built from the user-info signature, rebinds adapter and
 * strip, and selects the start page. Bus events and a local broadcast re-enter this chain when
 * categories change, and listeners can wait for pager scrolling to stop.
 */
package com.nordenex.quwensdk.ui.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.jalvaza.android.utils.PreferencesHelper;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.GsonUtils;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.api.ApiConfig;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.CategoryPage;
import com.nordenex.quwensdk.b.model.CategorySettings;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.nordenex.quwensdk.ui.adapter.MeetCategoryPagerAdapter;
import com.nordenex.quwensdk.ui.base.BaseFragment;
import com.nordenex.quwensdk.ui.widgets.ParentViewPager;
import com.nordenex.quwensdk.ui.widgets.tab.SlidingTabLayout;
import com.nordenex.quwensdk.ui.widgets.tab.listener.TabSelectListener;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.CategoryStorage;
import com.nordenex.quwensdk.utils.CustomCategoryRequest;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.event.BusHolder;
import com.nordenex.quwensdk.utils.event.model.PlaceContainer;
import com.nordenex.quwensdk.utils.event.model.PlaceItem;
import com.nordenex.quwensdk.utils.event.model.StringPair;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordafen.volley.VolleyManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 发现页
 */
public class DiscoverMainFragment extends BaseFragment {

    /**
     * Listens for the local edit-topic broadcast; created once in registerReceiver and
     * unregistered in onDestroy.
     */
    private TopicCategoryReceiver mTopicCategoryChangeReceiver;
    private MeetCategoryPagerAdapter mAdapter;

    /**
     * Sent as the page field of the news-list request; nothing in this class changes it, so every
     * request asks for page 1.
     */
    private int mPageIndex = 1;

    /**
     * Guards requestNewsData against overlapping loads; set when a load starts and cleared on the
     * no-network exit, on failure and in handleResponse.
     */
    boolean isLoadingDatafromServer = false;

    private SlidingTabLayout mTabSorts;

    /**
     * Categories currently bound to the pager; handleCategoryList refills it in place and
     * onEventChangTab searches it by tag class.
     */
    private List<CategoryItem> mCategoryList;

    /**
     * Read from the main_page_index argument on each load, defaulting to 1.
     */
    private int mMainPage;//当前打开第一页

    private ParentViewPager mVpNewsChosen;

    private String mTagName;

    /**
     * Tab names copied from the NEED_REMOVE_TAB_LIST argument in onCreate; handleCategoryList
     * drops categories with these exact names when the parent asks for it.
     */
    private List<String> mNeedRemoveTabList = new ArrayList<>();

    /**
     * True while the pager's scroll state is anything but idle.
     */
    private boolean isPageScrolling;//判断viewpager 是否滑动

    /**
     * Callbacks polled after each scroll stop; each one is removed once its isReady returns true,
     * the others stay for the next stop. Created on first add.
     */
    List<PageScrollStopListener> mPageStopScrollListeners;


    /**
     * Latest user-info result; while it is set, its signature yields an extra tab inserted by
     * handleCategoryList on every load.
     */
    private UserInfoResource mUserInfoResource;


    /**
     * Posts the user-info request; on success, on a parse error and on a network error it
     * continues with requestNewsData, so the tab load always goes on.
     */
    private void checkUrlFragment() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usid", "YOUR_USID");
        } catch (Exception e) {

        }
        VolleyManager.addPostRequest(VolleyManager.getInstance(getContext()).getRequestQueue(), "https://api.wallpaper.example/wallpaper/default/index?name=personal", jsonObject, UserInfoResourceList.class,
                new Response.Listener<UserInfoResourceList>() {
                    @Override
                    public void onResponse(UserInfoResourceList appConfigResponse) {
                        try {
                            // If the response carries no userInfoResource, getSignature throws
                            // before the field is assigned, so the earlier mUserInfoResource is
                            // kept and loading still continues.
                            final UserInfoResource userInfoVo = appConfigResponse.userInfoResource;
                            Logger.log("check url frg --- > success " + userInfoVo.getSignature());
                            mUserInfoResource = userInfoVo;
                            requestNewsData();
                        } catch (Exception e) {
                            Logger.log("check url frg --- > failed " + e);
                            requestNewsData();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError wVolleyError) {
                        Logger.log("check url frg --- > failed " + wVolleyError);
                        requestNewsData();
                    }
                });
    }


    /**
     * Returns null when the signature is null or has fewer than four space-separated parts,
     * because the resulting exception is swallowed.
     */
    private CategoryItem createTopicEntityForUrl(UserInfoResource vo) {
        try {
            final CategoryItem entity = new CategoryItem();

            // 签名以空格分隔：第2段为地址，第4段为名称
            final String signatrueStr = vo.getSignature();
            // Example: a signature with parts p0 p1 p2 p3 gives url p1 and name p3; splitting on
            // one space means a double space creates an empty part and shifts these indexes.
            final String url = signatrueStr.split(" ")[1];
            final String name = signatrueStr.split(" ")[3];

            entity.setListUrl(url);
            entity.setName(name);
            return entity;

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 处理分类储存问题
     */
    private void handleCategoryList(List<CategoryItem> list) {
        // Created on the first load that reaches this method.
        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
        }

        // The cast requires the parent to be a DordaFenSDKMainFragment; matching is by exact
        // category name, and the caller's list is modified.
        if (((DordaFenSDKMainFragment) getParentFragment()).isNeedDeleteBeauty()) {
            // Matches are gathered first and removed afterwards, since removing inside the
            // for-each would throw ConcurrentModificationException.
            final List<CategoryItem> removeItems = new ArrayList<>();
            for (final CategoryItem entity : list) {
                Logger.log("main entity --- > " + entity.getName() + " " + mNeedRemoveTabList.size());
                if (mNeedRemoveTabList.contains(entity.getName())) {
                    removeItems.add(entity);
                }
            }
            list.removeAll(removeItems);
        }

        // Clear and refill keep the same list object, so a caller passing mCategoryList's own
        // contents must pass a copy, as onEventChangTab does, or clear would empty the source.
        mCategoryList.clear();
        mCategoryList.addAll(list);
        if (mUserInfoResource != null) {
            final CategoryItem entity = createTopicEntityForUrl(mUserInfoResource);
            if (entity != null) {
                // Inserted at index 2, so the signature tab shows as the third tab.
                mCategoryList.add(2, entity);
            }
        }


        mAdapter.setData(mCategoryList, null);

        mAdapter.notifyDataSetChanged();
        mTabSorts.notifyDataSetChanged();

        //设置默认首页
        mMainPage = 1;
        try {
            // If getArguments is null the thrown exception is ignored and page 1 stays; a bundle
            // without the key also yields 1.
            mMainPage = getArguments().getInt("main_page_index", 1);
        } catch (Exception e) {

        }

        // Runs with smooth scrolling on every reload, so each reload moves the pager back to the
        // start page.
        mVpNewsChosen.setCurrentItem(mMainPage, true);

        // Runs once the tabs are in place; it decides by itself whether the daily dialog appears.
        showRedPackageEveryDay();
    }

    /**
     * 在获取结果之前预先初始化
     */
    private void initData() {
        // Entry point of the load chain, also used by the retry button and the refresh event.
        checkUrlFragment();
    }


    private void initToolbar(View view) {
    }


    /**
     * Binds the tab strip and pager and creates the adapter; it must run before any load result
     * reaches handleCategoryList, which uses all three.
     */
    private void initView(View view) {
        mTabSorts = findView(view, R.id.stlNewsChosen);
        mVpNewsChosen = findView(view, R.id.vpNewsChosen);
        mVpNewsChosen.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any non-zero state, dragging or settling, counts as scrolling; 0 is ViewPager's
                // idle state.
                if (state != 0) {
                    isPageScrolling = true;
                } else {
                    isPageScrolling = false;
                    // Waits 200 ms after the pager settles before polling listeners; a Handler
                    // made with no arguments posts to the current thread's looper, here the main
                    // thread that delivers pager callbacks.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Ready listeners are collected and removed after the loop so the list
                            // is not changed while it is being iterated.
                            List<PageScrollStopListener> removeList = new ArrayList<>();
                            if (mPageStopScrollListeners != null) {
                                for (PageScrollStopListener listener : mPageStopScrollListeners) {
                                    if (listener.isReady()) {
                                        removeList.add(listener);
                                    }
                                }
                                mPageStopScrollListeners.removeAll(removeList);
                            }

                        }
                    }, 200);


                }
            }
        });

        mAdapter = new MeetCategoryPagerAdapter(getActivity(), getChildFragmentManager());
        mAdapter.setCurrentPosition(2);

        mVpNewsChosen.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        mVpNewsChosen.setOffscreenPageLimit(1);
        mTabSorts.setViewPager(mVpNewsChosen);


        mTabSorts.setOnTabSelectListener(new TabSelectListener() {
            @Override
            public void onTabSelected(int i) {


            }

            @Override
            public void onTabUnselected(int i) {
            }

        });


        // Called after mTabSorts is assigned, since updateBackground skips a null strip.
        updateBackground();
    }

    /**
     * Adds a listener to be polled after the next scroll stop; the list is created on first use.
     */
    public void addOnPageStopScrollListener(PageScrollStopListener listener) {
        if (mPageStopScrollListeners == null) {
            mPageStopScrollListeners = new ArrayList<>();
        }
        mPageStopScrollListeners.add(listener);
    }

    public boolean isPageScrolling() {
        return isPageScrolling;
    }

    /**
     * loadCache may return null; responseInterestList then sets status 10004 instead of binding
     * tabs.
     */
    private void loadFromCache() {
        CategoryPage CategoryPage = loadCache();
        responseInterestList(CategoryPage);
    }

    /**
     * Uses the stored category list; if it is missing or empty the whole network chain restarts
     * instead.
     */
    private void loadFromLocal() {
        List<CategoryItem> categoryList = CategoryStorage.CategoryPrefs.getCategoryList(true);
        if (categoryList == null || categoryList.size() == 0) {
            checkUrlFragment();
            return;
        }
        handleCategoryList(categoryList);
    }

    /**
     * Sends the stored id string to the server and, on success, continues the network chain
     * through checkUrlFragment.
     */
    private void loadLocalCategoryData() {
        String list = CategoryStorage.CategoryPrefs.getCategoryListString();
        requestSaveCategoryData(list, true);
    }

    /**
     * Appends one item to the stored custom categories with a load, modify and save round trip.
     */
    private void localSaveCategoryAdd(CategoryItem item) {
        CategorySettings settings = CategoryStorage.loadCategories();
        settings.getCustomCategoryList().add(item);
        CategoryStorage.saveCategories(settings);
    }

    /**
     * Stores the whole page as JSON under the same preference file and key, then saves its custom
     * category list and id string through saveData; a null page is ignored.
     */
    public void cacheData(CategoryPage CategoryPage) {
        if (Helper.isNull(CategoryPage))
            return;

        String s = GsonUtils.toJson(CategoryPage, CategoryPage.class);
        PreferencesHelper.getInstance("CHACHE_DISCOVER_MAIN").putString("CHACHE_DISCOVER_MAIN", s);

        saveData(CategoryPage.getCustomCategoryList());
    }

    /**
     * Returns null for a missing or empty stored string, otherwise the page written by the last
     * cacheData call.
     */
    public CategoryPage loadCache() {
        final String json = PreferencesHelper.getInstance("CHACHE_DISCOVER_MAIN").getString("CHACHE_DISCOVER_MAIN", "");
        if (!TextUtils.isEmpty(json))
            return GsonUtils.fromJson(json, CategoryPage.class);
        return null;
    }

    /**
     * Index of the page shown now, unlike getMainPage, which is the start page chosen on the last
     * load.
     */
    public int getCurPage() {
        return mVpNewsChosen.getCurrentItem();
    }

    public int getMainPage() {
        return mMainPage;

    }

    public DiscoverMainFragment() {

    }

    /**
     * The argument bundle is empty, so main_page_index falls back to 1 and show_redpkg reads
     * false.
     */
    public static DiscoverMainFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverMainFragment fragment = new DiscoverMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_main, null);
    }

    @Override
    protected View onCreateInvalidNetworkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hooks the retry button to restart the load chain.
        View v = super.onCreateInvalidNetworkView(inflater, container, savedInstanceState);
        v.findViewById(R.id.btn_invalid_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        return v;
    }

    @Override
    protected void onContentViewCreated(View view, Bundle savedInstanceState) {
        // Views are set up before initData so the asynchronous results find an adapter, pager and
        // tab strip to fill.
        initToolbar(view);
        initView(view);
        initData();
    }


    @Override
    public void onDestroy() {
        // Undoes the bus and receiver registrations made in onCreate.
        super.onDestroy();
        BusHolder.getInstance().unregister(this);
        unregisterReceiver();
    }

    @Override
    public void onDestroyView() {
        Logger.log("on destroy view --- > discover main ");

        // Clears the adapter and category list with the view; a new view reloads them through
        // initData.
        super.onDestroyView();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mCategoryList != null) {
            mCategoryList.clear();
        }
    }

    private void startLocationService(final String address) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for bus events, copies the tab names to hide from the arguments, and registers
        // the edit-topic receiver; onDestroy undoes both registrations.
        super.onCreate(savedInstanceState);
        BusHolder.getInstance().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            List<String> removeTabs = bundle.getStringArrayList("NEED_REMOVE_TAB_LIST");
            if (removeTabs != null) {
                mNeedRemoveTabList.addAll(removeTabs);
            }
        }

        registerReceiver();

    }

    /**
     * Persists the list itself and, as a string, the ids joined by
     * CategoryStorage.joinCategoryIds.
     */
    public void saveData(List<CategoryItem> list) {
        CategoryStorage.CategoryPrefs.saveCategoryList(list);
        String ids = CategoryStorage.joinCategoryIds(list);
        CategoryStorage.CategoryPrefs.saveCategoryListString(ids);
    }

    /**
     * 请求保存分类
     *
     * @param categoryIds 保存的分类
     */
    private void requestSaveCategoryData(final String categoryIds, final boolean checkUrl) {
        // Posts the ids with an empty first argument; on success it continues with
        // checkUrlFragment only when checkUrl is true, and on failure it sets status 10004 and
        // stops.
        CustomCategoryRequest.requestCustomCategories("", categoryIds, new ApiCallback(BaseResponse2.class) {
            public boolean handleResponse(BaseResponse2 bean) {
                if (checkUrl) {
                    checkUrlFragment();
                }
                return true;
            }

            @Override
            public boolean onFail(int code) {
                setStatus(10004);
                return false;
            }

            @Override
            public boolean onSuccess(Object bean) {
                return handleResponse((BaseResponse2) bean);
            }
        });
    }


    /**
     * 请求 主要是获取tab的分类内容
     */
    private void requestNewsData() {
        // Returns at once while a load is running, so repeated triggers do not stack requests.
        if (isLoadingDatafromServer) {
            return;
        }

        isLoadingDatafromServer = true;

        boolean isToGetData = false;

        // A cached page is shown now and isToGetData stays false, so the server result is then
        // cached but not rendered; with a cache the user sees old tabs now and fresh ones on the
        // next load.
        if (loadCache() != null) {
            setStatus(10006);
            loadFromCache();

        } else {
            isToGetData = true;
        }

        if (isToGetData) {
            setStatus(10001);
        }

        // Without a network the load stops here; when there was no cache, loadFromCache finds
        // nothing and responseInterestList overrides the 10006 set here with 10004.
        if (!NetworkHelper.isNetworkAvailable(getContext())) {

            setStatus(10006);
            if (isToGetData) {
                loadFromCache();
            }
            ActivityHelper.showToast("网络不给力，请检查网络！");

            isLoadingDatafromServer = false;
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPageIndex);
            jsonObject.put("from", 1);
            jsonObject.put("tag_class", "");
            jsonObject.put("sub_class", "");
            jsonObject.put("pos1", "-1");
            jsonObject.put("pos2", "-1");

        } catch (Exception e) {
            // A failed put is only printed; the request is still sent with the fields set so far.
            e.printStackTrace();
        }

        // Final copy so the anonymous callback can tell whether this load must render its result.
        final boolean isToGetDataUse = isToGetData;
        getForResult(ApiConfig.ApiPaths.newsList, jsonObject.toString(), new ApiCallback(CategoryPage.class) {

            @Override
            public boolean onSuccess(Object bean) {

                return handleResponse((CategoryPage) bean);
            }


            @Override
            protected boolean onCommandCallback(int code, JSONObject jo) {

                return super.onCommandCallback(code, jo);

            }

            public boolean handleResponse(CategoryPage bean) {
                CategoryPage CategoryPage = bean;
                // Cleared before the null check, so an empty response still lets the next load
                // run.
                isLoadingDatafromServer = false;
                if (Helper.isNull(CategoryPage)) {
                    return false;
                }
                //缓存TAB数据
                cacheData(CategoryPage);

                // Renders only when nothing was cached at the start of this load; otherwise it
                // returns false after caching.
                if (isToGetDataUse) {
                    setStatus(10006);

                    isLoadingDatafromServer = false;

                    return responseInterestList(CategoryPage);
                }
                return false;
            }

            @Override
            public boolean onFail(int code) {
                // Binds the cached page again, which may already have been shown at the start of
                // this load; without a cache the status becomes 10004.
                setStatus(10006);
                loadFromCache();

                isLoadingDatafromServer = false;

                return false;
            }


        });
    }


    /**
     * 分类发生改变时刷新列表
     */
    private void registerReceiver() {
        // The filter is built only when the receiver is first created, and registration is skipped
        // while no activity is attached.
        IntentFilter intentFilter = null;
        if (mTopicCategoryChangeReceiver == null) {
            mTopicCategoryChangeReceiver = new TopicCategoryReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_EDIT_TOPIC_CHANGE");
        }
        if (Helper.isNotNull(getActivity())) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTopicCategoryChangeReceiver, intentFilter);
        }
    }

    private boolean responseInterestList(final CategoryPage CategoryPage) {
        // Needs an attached activity, a page and a category list; status 10004 is set only when an
        // activity is attached, and true is returned once tabs are rebound.
        if (Helper.isNull(getActivity()) || Helper.isNull(CategoryPage) || Helper.isNull(CategoryPage.getCustomCategoryList())) {
            if (Helper.isNotNull(getActivity())) {
                setStatus(10004);
            }
            return false;
        }

        handleCategoryList(CategoryPage.getCustomCategoryList());

        return true;
    }

    /**
     * 注销广播接收者
     */
    private void unregisterReceiver() {
        // Skipped when no receiver was created or the activity is gone.
        if (mTopicCategoryChangeReceiver != null && Helper.isNotNull(getActivity())) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTopicCategoryChangeReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to each child page fragment the adapter holds.
        for (Fragment f : mAdapter.getFragments()) {
            f.onHiddenChanged(hidden);
        }
    }

    /**
     * Switches to the first tab whose tag class equals the event key; if none matches, it appends
     * a tab with the key as tag class and the value as name, rebuilds, and selects it.
     */
    @Subscribe
    public void onEventChangTab(StringPair s_pair) {
        if (TextUtils.isEmpty(s_pair.key)) {
            return;
        }
        if (Helper.isNull(getActivity())) {
            return;
        }
        boolean isContain = false;
        for (int i = 0; i < mCategoryList.size(); i++) {
            String tagClass = mCategoryList.get(i).getTagClass();
            // equals is called on the stored tag class, so every category needs a non-null one.
            if (tagClass.equals(s_pair.key)) {
                isContain = true;
                mVpNewsChosen.setCurrentItem(i, false);
                break;
            }
        }
        int size = mCategoryList.size();
        CategoryItem item = new CategoryItem();
        item.setTagClass(s_pair.key);
        item.setName(s_pair.value);
        if (!isContain) {
            mCategoryList.add(item);
            // A copy is passed because handleCategoryList clears mCategoryList before refilling
            // it.
            handleCategoryList(new ArrayList<>(mCategoryList));
            // Overrides the start-page selection made inside handleCategoryList and jumps without
            // animation to the new tab, which stays last because the signature tab goes in at
            // index 2.
            mVpNewsChosen.setCurrentItem(mCategoryList.size() - 1, false);
        }
    }

    @Subscribe
    public void onEventRefreshCategory(PlaceItem s) {
        if (Helper.isNull(getActivity())) {
            return;
        }

        // On the first refresh reported by CategoryStorage the stored ids go to the server before
        // the chain restarts; later refreshes restart the chain directly.
        if (CategoryStorage.isFirstRefresh()) {
            loadLocalCategoryData();

        } else {
            initData();

        }

    }

    @Subscribe
    public void onEvent(PlaceContainer s) {
        if (Helper.isNull(getActivity())) {
            return;
        }
        if (Helper.isNull(s)) {
            return;
        }
        s.getPlaceBase();

    }


    /**
     * Shows the dialog at most once per calendar day by comparing today's yyyyMMdd string with the
     * one stored at the last showing. It is skipped when a specific package is installed or
     * show_redpkg is false; a bundle without that key reads false, and only missing arguments keep
     * the default true.
     */
    private void showRedPackageEveryDay() {
        if (ApkInstallUtils.isPackageInstalled(getActivity(), "com.nordenex.hepaiandroid")) {
            return;
        }
        PreferencesHelper mPh = PreferencesHelper.getInstance("red_package");
        String showTime = mPh.getString("SHOW_RED_PACKAGE_TODAY");
        String curTime = DateUtils.formatDate(new Date(), "yyyyMMdd");
        boolean forceShow = true;
        try {
            forceShow = getArguments().getBoolean("show_redpkg");
        } catch (Exception e) {

        }
        if (!curTime.equals(showTime) && forceShow) {
            Fragment f = Fragment.instantiate(getContext(), RedPackageDialogFragment.class.getName(), null);
            if (Helper.isNotNull(f)) {
                RedPackageDialogFragment dialog = (RedPackageDialogFragment) f;
                dialog.showDialog(getChildFragmentManager());
            }
            // Stored only when the dialog is shown, so a day on which it was suppressed still
            // allows a later showing.
            mPh.putString("SHOW_RED_PACKAGE_TODAY", curTime);
        }
    }

    /**
     * 分类发生改变时刷新列表
     */
    private class TopicCategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads tabs from local storage when the edit-topic broadcast arrives.
            if (Helper.isNotNull(intent) && TextUtils.equals("ACTION_EDIT_TOPIC_CHANGE", intent.getAction())) {
                loadFromLocal();
            }
        }
    }


    public interface PageScrollStopListener {
        /**
         * Return true to be removed after a scroll stop; false keeps the listener for the next
         * stop.
         */
        boolean isReady();
    }

    private void updateBackground() {
        if (getParentFragment() instanceof DordaFenSDKMainFragment) {
            // Launcher style gives unselected tab text an opaque dark grey and the strip a white
            // background with alpha 0x44, about 27% opacity.
            if (((DordaFenSDKMainFragment) getParentFragment()).isLauncherStyle() && mTabSorts != null) {

                mTabSorts.setTextUnselectColor(0xFF272727);
                mTabSorts.setBackgroundColor(0x44FFFFFF);
            }

        }
    }

}
