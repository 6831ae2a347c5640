/*
 * Shows a paged, pull-to-refresh list of Meet items for one category, with the category's list
 * URL, tag class and first subclass id read from the fragment arguments in onCreate.
 * onContentViewCreated attaches the scroll listener and sends the first request. Refresh resets
 * page to 1 and load-more increments it, and both go through requestList. A successful response
 * reaches showMeetings right away or, when the parent DiscoverMainFragment is scrolling or on
 * another tab, later through a page-stop listener. The shared page field decides whether
 * showMeetings replaces or appends, and a failed load-more steps it back.
 */
package com.nordenex.quwensdk.ui.frg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.log.Logger;
import com.nordenex.base.ui.BaseRecyclerAdapter;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.InterestItem;
import com.nordenex.quwensdk.meet.Meet;
import com.nordenex.quwensdk.paging.PagedList;
import com.nordenex.quwensdk.ui.adapter.InvitationMeetingAdapter;
import com.nordenex.quwensdk.ui.base.BasePullToRefreshListFragment;
import com.nordenex.quwensdk.ui.widgets.DividerItemDecoration;
import com.nordenex.quwensdk.ui.widgets.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InterestListFragment extends BasePullToRefreshListFragment {
    /**
     * One-based page number: onLoadMore increments it before requesting and onFail decrements it
     * only when above 1, so a failed load-more asks for the same page next time.
     */
    private int page = 1;
    /**
     * Holds the category's list URL, which is passed to getForResult; while it is null,
     * requestList returns without setting a status or sending anything.
     */
    private String categoryId;
    /**
     * Kept in step with the adapter's items: cleared on refresh, on page 1 and in onDestroyView,
     * and appended to on later pages.
     */
    List<Meet> meetings = new ArrayList<>();
    ScrollLayoutManager layoutManager;
    InvitationMeetingAdapter adapter;
    private String tagClass = "";
    private String subTag = "";

    /**
     * Index of this fragment's tab in the parent pager, compared with getCurPage before a result
     * is shown and also sent to logTab.
     */
    int tabPosition;
    CategoryItem category;

    private void addScrollListeners() {
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter == null) {
                    return;
                }
                int firstItem = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
                int lastItem = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
                Logger.info("meeting entity --- > headerview " + adapter.hasHeaderView());
                // With a header view, layout positions run one ahead of item indices, so both ends
                // are shifted down; visible rows 1 to 4 become items 0 to 3 before they reach
                // startLoading.
                if (adapter.hasHeaderView()) {
                    firstItem = firstItem - 1;
                    lastItem = lastItem - 1;
                }
                adapter.startLoading(newState, firstItem, lastItem);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
        });
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * A null page or a null list sets status 10005 and leaves the adapter, the footer and the
     * refresh layout unchanged.
     */
    private void showMeetings(PagedList pagedList) {
        if (Helper.isNull(pagedList)) {
            setStatus(10005);
            return;
        }
        if (Helper.isNull(pagedList.getList())) {
            setStatus(10005);
            return;
        }
        final List<Meet> meetingEntities = pagedList.getList();
        int tabClass = 701;
        DordafenShareManager.getInstance().logTab(tabClass, tagClass, subTag, "" + tabPosition, null);
        // Page 1 replaces the adapter items and the meetings list and redraws everything, which
        // drops anything left from before a refresh.
        if (page == 1) {
            meetings.clear();
            adapter.getItems().clear();
            adapter.getItems().addAll(meetingEntities);
            meetings.addAll(pagedList.getList());
            adapter.notifyDataSetChanged();
        } else {
            meetings.addAll(pagedList.getList());
            // start is the item count before appending. With 10 items and a header, 5 new items
            // are announced at positions 11 to 15, because the header takes position 0.
            int start = adapter.getItems().size();
            adapter.getItems().addAll(meetingEntities);
            if (adapter.hasHeaderView()) {
                adapter.notifyItemRangeInserted(start + 1, meetingEntities.size());
            } else {
                adapter.notifyItemRangeInserted(start, meetingEntities.size());
            }
        }
        adapter.setPageName(tagClass);
        adapter.setSource(subTag);
        setStatus(10006);
        if (Helper.isNull(pagedList) || pagedList.getHas_more() == 0) {
            getPullToRefreshLayout().setState(6);
        } else {
            getPullToRefreshLayout().setState(0);
        }
        Logger.info("meeting entity --- > has more " + pagedList.getHas_more());
        // With no more pages, a footer that opens the download screen is added only when tagClass
        // is "1" and the fragment is attached; when more pages remain, any footer is removed.
        if (pagedList.getHas_more() == 0) {
            if (!TextUtils.equals(tagClass, "1") || adapter == null || !Helper.isNotNull(getActivity())) {
                return;
            }
            adapter.setFooterView(createFooterView());
        } else {
            if (adapter == null || !Helper.isNotNull(getActivity())) {
                return;
            }
            adapter.setFooterView(null);
        }
    }

    /**
     * Sends page and tag_class as JSON. Status 10001 is set only after categoryId is known, so a
     * fragment without arguments never shows that status.
     */
    private void requestList() {
        Logger.info("meeting entity --- > request " + categoryId);
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("tag_class", tagClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (categoryId == null) {
            return;
        }
        setStatus(10001);
        getForResult(categoryId, params.toString(), new ApiCallback<PagedList>(PagedList.class) {

            @Override
            protected boolean onCommandCallback(int command, JSONObject params) {
                Logger.info("main city activity --- > " + params);
                return super.onCommandCallback(command, params);
            }

            @Override
            public boolean onFail(int code) {
                Logger.info("meeting entity --- > " + code);
                // Undoes the increment from onLoadMore so paging stays aligned with what is
                // displayed; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                setStatus(10005);
                return false;
            }

            @Override
            public boolean onSuccess(final PagedList pagedList) {
                Logger.info("meeting entity --- > " + pagedList);
                // Defer showing the result while the parent pager is scrolling or shows another tab
                boolean await = false;
                if (getParentFragment() != null && getParentFragment() instanceof DiscoverMainFragment) {
                    int selectedTab = ((DiscoverMainFragment) getParentFragment()).getCurPage();
                    if (((DiscoverMainFragment) getParentFragment()).isPageScrolling() || tabPosition != selectedTab) {
                        await = true;
                    }
                }
                // isReady shows the captured pagedList and returns true only once this tab is
                // current and the pager is idle; until then it returns false and nothing is drawn.
                if (await) {
                    ((DiscoverMainFragment) getParentFragment()).addOnPageStopScrollListener(new DiscoverMainFragment.PageScrollStopListener() {
                        @Override
                        public boolean isReady() {
                            if (((DiscoverMainFragment) getParentFragment()).getCurPage() == tabPosition && !((DiscoverMainFragment) getParentFragment()).isPageScrolling()) {
                                showMeetings(pagedList);
                                return true;
                            }
                            return false;
                        }
                    });
                    return true;
                }
                showMeetings(pagedList);
                return true;
            }
        });
    }

    /**
     * Inflates the footer layout, but the click listener sits on its inner view, which opens the
     * download activity with the argument 5.
     */
    private View createFooterView() {
        View emptyView = View.inflate(getActivity(), R.layout.layout_dynamic_footer_view, null);
        View footerView = emptyView.findViewById(R.id.lin_dynamic_detail_footer);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DordafenShareManager.getInstance().openDownloadActivity((Activity) getActivity(), 5);
            }
        });
        return emptyView;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Kept in a field because showMeetings, the scroll listener and onDestroyView all work on
        // this same adapter instance.
        adapter = new InvitationMeetingAdapter(getContext());
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        layoutManager = new ScrollLayoutManager(getActivity());
        return layoutManager;
    }

    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        super.onContentViewCreated(contentView, savedInstanceState);
        addScrollListeners();
        requestList();
    }

    @Override
    protected PullToRefreshLayout.OnRefreshListener createOnRefreshListener() {
        return new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes showMeetings replace the list instead of appending to it.
                page = 1;
                if (meetings != null) {
                    meetings.clear();
                }
                requestList();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                page++;
                requestList();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.os.Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Position defaults to 0 when missing. If no arguments or no category are given,
        // categoryId stays null and no request is ever made.
        int position = args.getInt("INTEREST_BOUTIQUE_CHOICE_ITEM_POSITION", 0);
        tabPosition = position;
        CategoryItem category = args.getParcelable("INTEREST_BOUTIQUE_CHOICE_CATEGORY_INFO");
        this.category = category;
        if (Helper.isNotNull(category)) {
            tagClass = category.getTagClass();
            if (Helper.isNotNull(category.getSubClassList()) && category.getSubClassList().size() > 0) {
                // Only the first subclass id is used. It becomes subTag, which is sent to logTab
                // and adapter.setSource.
                subTag = ((InterestItem) category.getSubClassList().get(0)).getId();
            }
            categoryId = category.getListUrl();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is cleared and the adapter released, but the adapter field stays set, so the
        // null checks in showMeetings do not catch a released adapter.
        meetings.clear();
        if (adapter != null) {
            adapter.release();
        }
    }
}
