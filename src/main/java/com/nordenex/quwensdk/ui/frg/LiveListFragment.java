/*
 * Shows a live-streaming list page: a header with four featured streams, then rows of two nearby
 * streams each. The header is inflated and sized in onContentViewCreated. loadLiveData then posts
 * a request, and its callback passes the response to showLiveList. If the parent pager is
 * scrolling or showing another page, the callback defers showLiveList until this page is current
 * and still. Pull-down and load-more both repeat the full load. onCreate reads the page position
 * and category from the arguments; the position drives the deferral check and the category feeds
 * the tab log.
 */
package com.nordenex.quwensdk.ui.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.api.ApiConfig;
import com.nordenex.quwensdk.live.ItemListHolder;
import com.nordenex.quwensdk.live.LiveHomeData;
import com.nordenex.quwensdk.live.LiveUserInfo;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.ui.act.LiveDetailActivity;
import com.nordenex.quwensdk.ui.adapter.LiveAdapter;
import com.nordenex.quwensdk.ui.base.BasePullToRefreshListFragment;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DisplayUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveListFragment extends BasePullToRefreshListFragment {
    /**
     * Filled in onCreate from the category argument and sent with the tab log in showLiveList;
     * they stay empty when no category is passed.
     */
    private String categoryName = "";
    private String subCategoryName = "";

    /**
     * Base URL handed to the adapter. A non-empty live_url in a response replaces it, and the
     * replacement is kept for later loads that return none.
     */
    private String liveUrl = "http://live.example/l/";
    /**
     * Index of this page inside the parent pager, read from the arguments (default 0). It is
     * compared with the parent's current page to decide whether results are shown at once.
     */
    int position;
    String listUrl;
    View headerView;
    LiveAdapter adapter;

    CategoryItem categoryInfo;


    /**
     * Posts an empty JSON object to the live-home endpoint. On success the result goes through
     * handleResult; on failure nothing is shown and the callback returns false.
     */
    private void loadLiveData() {
        setStatus(10001);

        JSONObject params = new JSONObject();

        getForResult(ApiConfig.Urls.LIVE_HOME, params.toString(), new ApiCallback<LiveHomeData>(LiveHomeData.class) {
            @Override
            public boolean onSuccess(LiveHomeData liveHomeData) {
                return handleResult(liveHomeData);
            }

            @Override
            public boolean onFail(int i) {
                return false;
            }

            public boolean handleResult(final LiveHomeData data) {
                Logger.info("on success ---  > " + data);

                // 数据回来的时间, 是否是当前可视页
                boolean pendingResult = false;
                // Deferral only applies under a DiscoverMainFragment parent. With any other
                // parent, or none, pendingResult stays false and the list is shown immediately.
                if (getParentFragment() != null && getParentFragment() instanceof DiscoverMainFragment) {
                    int curPage = ((DiscoverMainFragment) getParentFragment()).getCurPage();
                    pendingResult = ((DiscoverMainFragment) getParentFragment()).isPageScrolling() || position != curPage;
                }
                // The response is kept in the listener's closure. The parent calls isReady when
                // scrolling stops, and the list is drawn only then.
                if (pendingResult) {
                    ((DiscoverMainFragment) getParentFragment()).addOnPageStopScrollListener(new DiscoverMainFragment.PageScrollStopListener() {

                        @Override
                        public boolean isReady() {
                            // Rechecks the page state at call time, because the user may have
                            // moved to another page since the response arrived. It returns false
                            // without drawing, and true once showLiveList has run.
                            int curPage = ((DiscoverMainFragment) getParentFragment()).getCurPage();
                            if (curPage != position || ((DiscoverMainFragment) getParentFragment()).isPageScrolling()) {
                                return false;
                            }
                            showLiveList(data);
                            return true;
                        }

                    });
                    return true;
                }

                showLiveList(data);
                return true;
            }
        });

    }

    /**
     * Sizes the header from the screen width. Example: width 1080 px and 5 dp = 15 px give
     * valueWidth 1080 - 45 = 1035. contentWidth is 1035 * 3 / 4 = 776 and textHeight is 90 / 3 =
     * 30, so the main cell is 776 x 806 and each small cell is 776 / 3 = 258 square.
     */
    private void adjustHeaderSize(View headerView) {

        Logger.info("layoutparams ? --- >" + headerView);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int space = DisplayUtils.dp2px(getContext(), 5);

        int valueWidth = screenWidth - space * 3;
        int contentWidth = valueWidth * 3 / 4;
        int valueHeight = space * 3 * 2;
        int textHeight = valueHeight / 3;
        int contentHeight = contentWidth + textHeight;

        View contentLive = headerView.findViewById(R.id.cv_image_content_live_header);
        ViewGroup.LayoutParams layoutParams = contentLive.getLayoutParams();
        layoutParams.height = contentHeight;
        layoutParams.width = contentWidth;
        View item1 = headerView.findViewById(R.id.cv_image_1_live_header);
        View item2 = headerView.findViewById(R.id.cv_image_2_live_header);
        View item3 = headerView.findViewById(R.id.cv_image_3_live_header);
        ViewGroup.LayoutParams item1LayoutParams = item1.getLayoutParams();
        ViewGroup.LayoutParams item2LayoutParams = item2.getLayoutParams();
        ViewGroup.LayoutParams item3LayoutParams = item3.getLayoutParams();

        int itemSize = contentWidth / 3;

        item1LayoutParams.height = itemSize;
        item1LayoutParams.width = itemSize;

        item2LayoutParams.height = itemSize;
        item2LayoutParams.width = itemSize;

        item3LayoutParams.height = itemSize;
        item3LayoutParams.width = itemSize;

        loadLiveData();

    }

    /**
     * Loads the cover into the view and sets what a tap does. If the external package is
     * installed, a tap fires a VIEW intent with a room-id URI limited to that package. Otherwise
     * it opens LiveDetailActivity hosting LiveWebFragment, with the user info and the stream's
     * live URL in a bundle.
     */
    private void bindLiveImage(ImageView iv, final LiveUserInfo userInfo) {
        ImageLoader2.loadImage(getActivity(), userInfo.getCover_path(), iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApkInstallUtils.isPackageInstalled(getContext(), "com.nordenex.hepaiandroid")) {
                    // 唤醒app 登录房间
                    String format = "nordenex://live/room?room_id=" + userInfo.getId();
                    Intent schemaIntent = new Intent(Intent.ACTION_VIEW);
                    schemaIntent.setPackage("com.nordenex.hepaiandroid");
                    Uri uri = Uri.parse(format);
                    schemaIntent.setData(uri);
                    getContext().startActivity(schemaIntent);

                    schemaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    schemaIntent.addCategory("android.intent.category.VIEW");
                    schemaIntent.setClassName("com.nordenex.hepaiandroid", "com.nordenex.hepaiandroidnew.ui.act.SchemaActivity");

                } else {
                    // The fragment class name and its bundle travel as extras, so the activity can
                    // build the web fragment itself.
                    Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                    intent.putExtra("EXTRA_HIDE_TITLE", true);
                    intent.putExtra("FRG_NAME", LiveWebFragment.class.getName());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_LIVE_INFO", userInfo);
                    bundle.putString("WEB_PAGE_URL", userInfo.getLive_url());
                    intent.putExtra("FRG_BUNDLE", bundle);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    /**
     * Rebuilds the whole list from one response. Old rows are cleared first, so if the nearby list
     * fails to build, the list ends up empty rather than stale.
     */
    private void showLiveList(LiveHomeData data) {
        adapter.getItems().clear();
        List<ItemListHolder> items = new ArrayList<>();

        DordafenShareManager.getInstance().logTab(701, categoryName, subCategoryName, "" + position, null);

        try {
            Logger.info("live_url --- > " + data.getLive_url());
            // An empty or missing URL keeps the previous base URL.
            if (!TextUtils.isEmpty(data.getLive_url())) {
                liveUrl = data.getLive_url();
            }
            adapter.setBaseUrl(liveUrl);
        } catch (Exception ignore) {
        }

        // bindHotHeader throws when there are fewer than four hot entries. The exception is caught
        // here, so the header keeps its earlier content and the nearby rows are still built.
        try {
            bindHotHeader(data.getHot());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<LiveUserInfo> nearbys = data.getNearby();
            // Groups entries in pairs: row i takes indices 2i and 2i+1. With five entries,
            // listCount is 2, giving rows {0,1} and {2,3}; entry 4 gets no row.
            int listCount = nearbys.size() / 2;
            for (int i = 0; i < listCount; i++) {
                ItemListHolder holder = new ItemListHolder();
                for (int j = 0; j < nearbys.size(); j++) {
                    int holderCount = j / 2;
                    if (holderCount == i) {
                        LiveUserInfo userInfo = nearbys.get(j);
                        holder.getListItemInfo().add(userInfo);
                    }
                }
                items.add(holder);
            }
            adapter.getItems().addAll(items);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.info("live list --- > " + items.size() + " " + e);
            e.printStackTrace();
        }

        // Runs even after the failures caught above, so the loading state and the pull layout are
        // always reset.
        setStatus(10006);
        getPullToRefreshLayout().setState(0);

    }

    /**
     * Binds the first four hot entries to the four header images. Entry 0 also supplies the name,
     * watcher count and level badge. The city text is always cleared.
     */
    private void bindHotHeader(List<LiveUserInfo> data) {
        if (data.size() < 4) {
            throw new RuntimeException("hot list size must be >= 4");
        }
        int[] ivIds = {R.id.iv_live_user_header, R.id.iv_image_1_live_header, R.id.iv_image_2_live_header, R.id.iv_image_3_live_header};
        for (int i = 0; i < ivIds.length; i++) {
            int ivId = ivIds[i];
            ImageView iv = (ImageView) headerView.findViewById(ivId);
            LiveUserInfo userInfo = data.get(i);

            bindLiveImage(iv, userInfo);
        }

        LiveUserInfo userInfo = data.get(0);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name_live_header);
        tvName.setText(userInfo.getUser_nickname());

        TextView tvCity = (TextView) headerView.findViewById(R.id.tv_city_live_header);
        tvCity.setText("");

        TextView tvLiving = (TextView) headerView.findViewById(R.id.tv_watching_count_live_header);
        tvLiving.setText(userInfo.getOn_line_num());

        // Looks up the badge drawable by name, for example level 3 → live_level3. getIdentifier
        // returns 0 when no drawable has that name.
        String levelString = "live_level" + userInfo.getLevel();
        int level = getContext().getResources().getIdentifier(levelString, "drawable", getContext().getPackageName());
        View ivLiveLevel = headerView.findViewById(R.id.iv_level_live_header);
        ivLiveLevel.setBackgroundResource(level);

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        adapter = new LiveAdapter(getContext());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // One span per row; each adapter row is an ItemListHolder carrying two streams.
        return new GridLayoutManager(getContext(), 1);
    }

    @Override
    protected PullToRefreshLayout.OnRefreshListener createOnRefreshListener() {
        // Load-more does not page: it reloads everything, the same as pull-down refresh.
        return new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // reload
                loadLiveData();

            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadLiveData();

            }

        };
    }


    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        super.onContentViewCreated(contentView, savedInstanceState);

        // Inflated without a parent and sized before it becomes the adapter's header. This relies
        // on createAdapter having already set adapter.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.live_header_item, null, false);
        adjustHeaderSize(headerView);
        adapter.addHeaderView(headerView);
        loadLiveData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, position stays 0, the category names stay empty and listUrl stays
        // null.
        if (bundle == null) {
            return;
        }
        position = bundle.getInt("INTEREST_BOUTIQUE_CHOICE_ITEM_POSITION", 0);
        categoryInfo = bundle.getParcelable("INTEREST_BOUTIQUE_CHOICE_CATEGORY_INFO");
        if (Helper.isNotNull(categoryInfo)) {
            categoryName = categoryInfo.getTagClass();
            // Only the first sub-category's name is used, and only when the list is non-empty.
            if (Helper.isNotNull(categoryInfo.getSubClassList()) && categoryInfo.getSubClassList().size() > 0) {
                subCategoryName = categoryInfo.getSubClassList().get(0).getName();
            }
        }
        if (Helper.isNotNull(categoryInfo)) {
            listUrl = categoryInfo.getListUrl();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the adapter free what it holds once the view is gone; the null check covers a view
        // destroyed before createAdapter ran.
        if (adapter != null) {
            adapter.release();
        }
    }
}
