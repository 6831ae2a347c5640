/*
 * Builds the theme store screen: a three-tab pager of paged resource lists with a header of
 * shortcuts, all filled from the store server. Each loader (a Volley POST or a worker thread)
 * updates its list, total and page counter, then sends a Message to ResultHandler. In that
 * Message, arg2 names the target (1 first tab, 2 second tab, 3 topic list, 4 category list, 5
 * header data) and arg1 the outcome (2 success, 1 failure). The handler runs on the thread that
 * created it in initPages, where it ends the spinners, clears the requesting flag and builds or
 * notifies the adapter, or shows the error page. The requesting and loaded flags are shared by the
 * page listener, scroll listeners, pull-to-refresh and retry buttons, so each list has one request
 * in flight and a tab loads itself on first selection.
 */
package com.jalvaza.store.context.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.astuetz.PagerSlidingTabStrip;
import com.jalvaza.gn.R;
import com.jalvaza.imagediy.common.util.DensityUtils;
import com.jalvaza.imagediy.module.my.DiyActivity;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.context.CategoryListActivity;
import com.jalvaza.store.context.DWMRankActivity;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.SpecialTopicTheme;
import com.jalvaza.store.context.ThemeResSearch;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.adapter.SpecialTopicAdapter;
import com.jalvaza.store.adapter.WallpaperCategoryAdapter;
import com.jalvaza.store.adapter.WallpaperCategoryAdapter2;
import com.jalvaza.store.adapter.WallpaperTopicAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.model.HomeTopResourceList;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.model.SpecialTopicResource;
import com.jalvaza.store.model.SpecialTopicResourceList;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperSubclassResource;
import com.jalvaza.store.model.WallpaperSubclassResourceList;
import com.jalvaza.store.network.HttpCommunicator;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.DiyThemeRelativeLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeFragment extends BaseFragment2 {

	/**
	 * Holds the most recently created fragment; assigned in onCreate.
	 */
	private static ThemeFragment instance;
	/**
	 * Created in initPages on the thread that builds the view, so every message from Volley
	 * callbacks or worker threads is handled there; see ResultHandler for the meaning of arg1 and
	 * arg2.
	 */
	private Handler resultHandler;
	private ImageView searchImage, menuImage;
	private TextView newEmpty, recommendEmpty, categoryEmpty, topicEmpty;
	private LinearLayout newLoading, recommendLoading, categoryLoading,
			topicLoading;
	private LinearLayout recommendError, newError, categoryError, topicError;
	private TextView recommendRetryText, newRetryText, categoryRetryText,
			topicRetryText;
	private TextView recommendNetText, newNetText, categoryNetText,
			topicNetText;

	/**
	 * Spacer at the top of the screen whose layout params setTopPadding replaces.
	 */
	RelativeLayout topPaddingLayout;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Badge on the menu button, shown while the host activity reports a pending message and hidden
	 * when the menu drawer is opened.
	 */
	private View redPointView;
	
	private TextView rankingListText, dailyHotText, recommendText, topicText;
	/**
	 * Return-to-top button; its visibility is decided by updateReturnTopButton and it hides itself
	 * when tapped.
	 */
	private ImageView returnTopButton;
	private ProgressBar newProgress, recommendProgress, topicProgress;
	/**
	 * Page views served by ThemePagerAdapter in tab order, so a pager position, an index here and
	 * a currentTab value all name the same tab.
	 */
	private List<View> pages;
	private RelativeLayout newPage, recommendPage, categoryPage, topicPage;
	private DiyThemeRelativeLayout diyPage;
	private PullToRefreshListView newRefresh, recommendRefresh, topicRefresh,
			categoryRefresh;
	private ListView newList, recommendList, categoryList, topicList;
	private View rootView;
	/**
	 * Public so that other code can read or move the current page; TabClickListener and
	 * updateReturnTopButton both depend on its current item.
	 */
	public ViewPager viewPager;
	// 记录三个列表的请求返回的的总量
	private int newTotal = 0, recommendTotal = 0, topicTotal = 0;
	/**
	 * Volley queue shared by every Volley loader here; onDestroy stops it and sets the field to
	 * null.
	 */
	private RequestQueue requestQueue;
	// 标签的个数
	private int tabCount = 3;
	// 下面是记录界面切换的相关参数
	private int pendingCount = 0;
	/**
	 * Base for the relative page moves in TabClickListener; this class never assigns it, so it
	 * stays 0 unless changed from outside.
	 */
	public int selectedPage = 0;
	// 记录当前用户操作到哪个标签上来了
	public int currentTab = 0;
	/**
	 * Time of the last failure toast shown by showLoadFailed, which limits that toast to one per
	 * five seconds; each scroll listener keeps its own separate timer for the no-more toast.
	 */
	private long lastToastTime;

	/**
	 * 主题列表分发的Key
	 */
	private String themeListKey = "themeslist";
	/**
	 * 默认推荐的排序
	 */
	private String recommendOrder = "recommend";
	/**
	 * 默认最新的排序
	 */
	private String newOrder = "new";
	/**
	 * 分类的ClassId
	 */
	private String classTwo = "";
	/**
	 * 排序类型：收费，免费，总共
	 */
	private String orderType = "total";
	/**
	 * 收费免费的标识
	 */
	private int payType = 0;
	/**
	 * 列表数据的页数
	 */
	private int newPageNumber = 1, recommendPageNumber = 1, topicPageNumber = 1;
	/**
	 * Backing lists for the tabs. The adapters built in ResultHandler are given these same list
	 * objects, so loaders append to them or clear them and then the handler only has to notify the
	 * adapter.
	 */
	private List<Resource> newResources = new ArrayList<Resource>(),
			recommendResources = new ArrayList<Resource>(),
			categoryResources = new ArrayList<Resource>(),
			topicResources = new ArrayList<Resource>();
	/**
	 * Header entries from the home-top reply; entry 0 supplies both the daily-hot shortcut's label
	 * and the resource it opens.
	 */
	private List<WallpaperResource> homeTopList;
	/**
	 * Stored from the same home-top reply as homeTopList.
	 */
	private WallpaperResource specialResource;
	// 界面滑动交叉请求的问题需要加状态判断
	private boolean newRequesting = false, recommendRequesting = false,
			categoryRequesting = false, topicRequesting = false,
			homeTopRequesting = false;
	// 状态判断
	private boolean newLoaded = false, recommendLoaded = false,
			categoryLoaded = false, topicLoaded = false;
	/**
	 * Set only when a header reply succeeds, so after a failed attempt the next tab switch or
	 * retry button asks again.
	 */
	private boolean homeTopLoaded = false;
	private boolean pendingFlag = false;

	// 各列表使用的适配器
	private SpecialTopicAdapter newAdapter, recommendAdapter;
	/**
	 * Created lazily in ResultHandler on the first successful category reply; refreshCurrentTab
	 * checks it for null before notifying.
	 */
	private WallpaperCategoryAdapter categoryAdapter;
	/**
	 * Created lazily on the first successful topic reply, like categoryAdapter.
	 */
	private WallpaperTopicAdapter topicAdapter;

	/**
	 * Row click handler given to the first tab's adapter; it opens the detail screen with
	 * startActivity, whereas detailClickListener opens it for a result.
	 */
	private View.OnClickListener resourceClickListener;

	/**
	 * Set in onDestroy; NewScrollListener checks it before starting another page load.
	 */
	boolean destroyed = false;

	/**
	 * Row click handler for the second tab's adapter. The clicked view must carry its Resource
	 * under R.id.TAG_ID; the detail screen gets the id and name and is started by the host
	 * activity with request code 110.
	 */
	View.OnClickListener detailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Resource res = (Resource) v.getTag(R.id.TAG_ID);
			int resId = res.resourceId;
			String resName = res.resourceName;

			Intent intent = new Intent(getActivity(), ResourceDetail.class);
			intent.putExtra("ResourceId", resId);
			intent.putExtra("ResourceName", resName);
			getActivity().startActivityForResult(intent, 110);
		}
	};

	/**
	 * Records this fragment as the static instance and builds the Volley queue on the application
	 * context rather than on the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestQueue = Volley.newRequestQueue(getActivity()
				.getApplicationContext());
	}

	/**
	 * Inflates and wires the view tree only on the first call and keeps it in rootView. Later
	 * calls return the same tree after detaching it from its old parent, because a view can have
	 * only one parent and the framework would throw when adding it to the new container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {

			rootView = inflater.inflate(R.layout.desk_theme, container, false);
			topPaddingLayout = (RelativeLayout) rootView
					.findViewById(R.id.RelativeThemeTopPaddingLayout);

			redPointView = rootView.findViewById(R.id.red_point);
			// Shows the menu badge if the host activity already has an unread message; onResume
			// refreshes this on every resume.
			if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
				redPointView.setVisibility(View.VISIBLE);
			}

			tabStrip = (PagerSlidingTabStrip) rootView
					.findViewById(R.id.sliding_tabs);
			// 初始化界面
			initPages(inflater);

			// First request for the header data; loadHomeTop's own flags turn the later calls from
			// page selection and retry buttons into no-ops while it is loading or after it has
			// succeeded.
			loadHomeTop();
		} else {

			// Reuse path: the cached tree may still be attached to the container of an earlier
			// view creation.
			if (rootView.getParent() != null) {
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * Replaces the spacer's params with full width and a height equal to topPadding, so everything
	 * laid out below the spacer moves down by that amount.
	 */
	@Override
	public void setTopPadding(int topPadding) {
		topPaddingLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, topPadding));
	}

	/**
	 * Marks the fragment destroyed, empties the first two lists and stops the Volley queue's
	 * dispatchers before nulling the field; the scroll listener for the first tab reads the
	 * destroyed flag.
	 */
	@Override
	public void onDestroy() {
		destroyed = true;
		newResources.clear();
		recommendResources.clear();
		requestQueue.stop();
		requestQueue = null;
		super.onDestroy();
	}

	/**
	 * 初始化首页布局
	 * */
	private void initPages(LayoutInflater inflater) {

		// The handler must exist before any loader runs, because every success and error callback
		// posts to it; initListPages below already triggers the first load through the pager
		// listener.
		resultHandler = new ResultHandler();

		// 初始化标题
		initTitleBar();

		// 初始化listView
		initListPages(inflater);
		// The refresh listeners attach to the PullToRefresh views that initListPages creates, so
		// this call must come after it.
		setupRefreshListeners();

		if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
			redPointView.setVisibility(View.VISIBLE);
		}

		resourceClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Resource res = (Resource) v
						.getTag(com.jalvaza.gn.R.id.TAG_ID);
				int resId = res.resourceId;
				String resName = res.resourceName;

				Intent intent = new Intent(getActivity(),
						ResourceDetail.class);
				intent.putExtra("ResourceId", resId);
				intent.putExtra("ResourceName", resName);
				getActivity().startActivity(intent);
			}
		};

		// The position indexes straight into recommendResources; unlike the first tab this list
		// has no header view, so list position and data index line up.
		recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ResourceDetail.class);
				intent.putExtra("ResourceId",
						recommendResources.get(position).resourceId);
				getActivity().startActivityForResult(intent, 110);
			}
		});

		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// SpecialTopicTheme.opening is a static flag; while it is set, a tap on a topic
				// row does not start another topic screen.
				if (!SpecialTopicTheme.opening) {
					Intent intent = new Intent(getActivity(),
							SpecialTopicTheme.class);
					intent.putExtra("resourceId", topicResources.get(position).resourceId);
					// Rows in this list come from loadTopicThemes as SpecialTopicResource objects,
					// which is what makes the cast for the name field hold.
					intent.putExtra("name", ((SpecialTopicResource)topicResources.get(position)).name);
					intent.putExtra("describle",
							topicResources.get(position).description);
					intent.putExtra("iconurl", topicResources.get(position).iconUrl);
					intent.putExtra("open_more", true);
					getActivity().startActivity(intent);
				}

			}
		});

		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		// Each listener pauses image loading during scroll and fling (the two true flags) and also
		// pages in more data; the category list reuses the topic listener, whose conditions read
		// only the topic fields.
		newList.setOnScrollListener(new NewScrollListener(ImageLoader
				.getInstance(), true, true));
		recommendList.setOnScrollListener(new RecommendScrollListener(ImageLoader
				.getInstance(), true, true));
		topicList.setOnScrollListener(new TopicScrollListener(ImageLoader
				.getInstance(), true, true));
		categoryList.setOnScrollListener(new TopicScrollListener(ImageLoader
				.getInstance(), true, true));

	}

	/**
	 * Pages the first tab: loads the next page as the user nears the end, and shows a throttled
	 * toast when the end is reached with nothing left on the server.
	 */
	public class NewScrollListener extends PauseOnScrollListener {

		private long lastToastTime;
		private long toastInterval = 2000;

		public NewScrollListener(ImageLoader imageLoader,
				boolean pauseOnScrollFling, boolean pauseOnScroll) {
			super(imageLoader, pauseOnScrollFling, pauseOnScroll);
		}

		/**
		 * Loads the next page when no request runs, the server total exceeds what is loaded,
		 * neither this fragment nor the host activity is destroyed, and either the last visible
		 * position times three reaches size minus three or all rows fit on screen. Example: with
		 * 30 items, 9*3=27 reaches 27, so seeing position 9 triggers it. The flag is set before
		 * loading so further onScroll calls start nothing until ResultHandler clears it.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (!newRequesting
					&& newTotal > newResources.size()
					&& !destroyed &&
					!ShowWallpaperFragmentActivty.destroyed
					&& ((view.getLastVisiblePosition() * 3 >= newResources
							.size() - 3 && view
							.getLastVisiblePosition() != -1) ||
							visibleItemCount == totalItemCount)) {
				newRequesting = true;
				newProgress.setVisibility(View.VISIBLE);
				loadNewThemes(null);
			}
		}

		/**
		 * Recomputes the return-to-top button once scrolling stops. Shows the no-more toast when
		 * the last row is visible and everything the server reported is loaded; lastToastTime
		 * keeps it to one per 2000 ms for this listener.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			long nowTime = System.currentTimeMillis();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateReturnTopButton();
			}

			if (nowTime - lastToastTime > toastInterval
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& newResources.size() >= newTotal) {
				lastToastTime = nowTime;
				Toast.makeText(view.getContext(), R.string.no_more_res,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Pages a list only when the last visible position equals the last loaded index, a later
	 * trigger than the threshold of the other two listeners. Example: with 10 topics loaded, the
	 * next page starts when position 9 is the last one visible, or when all rows already fit on
	 * screen.
	 */
	public class TopicScrollListener extends PauseOnScrollListener {

		private long lastToastTime;
		private long toastInterval = 2000;

		public TopicScrollListener(ImageLoader imageLoader,
				boolean pauseOnScrollFling, boolean pauseOnScroll) {
			super(imageLoader, pauseOnScrollFling, pauseOnScroll);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (!topicRequesting
					&& topicResources.size() < topicTotal
					&&
					!ShowWallpaperFragmentActivty.destroyed
					&& ((view.getLastVisiblePosition() == topicResources
							.size() - 1 && view.getLastVisiblePosition() != -1) || visibleItemCount == totalItemCount)) {
				topicRequesting = true;
				topicProgress.setVisibility(View.VISIBLE);
				loadTopicThemes();
			}
		}

		/**
		 * Same toast throttle as the other listeners, but this listener does not update the
		 * return-to-top button.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastToastTime > toastInterval
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& topicResources.size() >= topicTotal) {
				lastToastTime = nowTime;
				Toast.makeText(view.getContext(), R.string.no_more_res,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Pages the second tab with the same threshold as NewScrollListener, for example loading page
	 * two once position 9 of 30 items is visible; it checks the host activity's destroyed flag but
	 * not this fragment's.
	 */
	public class RecommendScrollListener extends PauseOnScrollListener {

		private long lastToastTime;
		private long toastInterval = 2000;

		public RecommendScrollListener(ImageLoader imageLoader,
				boolean pauseOnScrollFling, boolean pauseOnScroll) {
			super(imageLoader, pauseOnScrollFling, pauseOnScroll);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
			if (!recommendRequesting
					&& recommendTotal > recommendResources.size()
					&&
					!ShowWallpaperFragmentActivty.destroyed
					&& ((view.getLastVisiblePosition() * 3 >= recommendResources
							.size() - 3 && view
							.getLastVisiblePosition() != -1) || visibleItemCount == totalItemCount)) {
				recommendRequesting = true;
				recommendProgress.setVisibility(View.VISIBLE);
				loadRecommendThemes(null);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			long nowTime = System.currentTimeMillis();
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				updateReturnTopButton();
			}

			if (nowTime - lastToastTime > toastInterval
					&& view.getLastVisiblePosition() == view.getCount() - 1
					&& recommendResources.size() >= recommendTotal) {
				lastToastTime = nowTime;
				Toast.makeText(view.getContext(), R.string.no_more_res,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 初始化标题栏和回顶部按钮
	 * */
	private void initTitleBar() {
		// Looks up the title-bar buttons and the return-to-top button; the menu and search buttons
		// share TabClickListener, which tells them apart by view id.
		menuImage = (ImageView) rootView
				.findViewById(R.id.wallpaper_top_title_menu);
		searchImage = (ImageView) rootView
				.findViewById(R.id.wallpaper_top_title_search);
		// For this one channel id the search button stays hidden unless
		// LauncherSettings.isSecondDaySearch returns true.
		if ("xbz_m_store013".equals(StoreConfig.getChannelId()) && !LauncherSettings.isSecondDaySearch(getContext())) {
			searchImage.setVisibility(View.GONE);
		}
		menuImage.setOnClickListener(new TabClickListener());
		searchImage.setOnClickListener(new TabClickListener());

		returnTopButton = (ImageView) rootView.findViewById(R.id.iv_return_top);
		// Hides itself and smooth-scrolls the visible list to its top. Only pages 0 and 1 have a
		// target, and any exception thrown by the list is swallowed.
		returnTopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnTopButton.setVisibility(View.GONE);
				try {
					switch (viewPager.getCurrentItem()) {
					case 0:
						newList.smoothScrollToPosition(0);
						break;

					case 1:
						recommendList.smoothScrollToPosition(0);
						break;

					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Inflates each page and looks up its spinner, refreshable list and the loading, empty, error,
	 * retry and network-settings views; the first two pages inflate the same layout, so they use
	 * the same view ids.
	 */
	private void initListPages(LayoutInflater inflater) {

		newPage = (RelativeLayout) inflater.inflate(R.layout.new_theme_two,
				null);
		newProgress = (ProgressBar) newPage
				.findViewById(R.id.pb_new_loading);
		newRefresh = (PullToRefreshListView) newPage
				.findViewById(R.id.pull_refresh_list_new_theme);
		newList = (ListView) newRefresh.getRefreshableView();
		newLoading = (LinearLayout) newPage
				.findViewById(R.id.new_loading);
		newEmpty = (TextView) newPage
				.findViewById(R.id.new_empty);
		newError = (LinearLayout) newPage
				.findViewById(R.id.new_false);
		newRetryText = (TextView) newPage
				.findViewById(R.id.new_reflash);
		newNetText = (TextView) newPage
				.findViewById(R.id.new_set_net);
		// A transparent selector removes the default pressed highlight from the rows.
		newList.setSelector(new ColorDrawable(0));

		// Shortcut header for the first tab, added with isSelectable false so taps on it do not
		// reach the item click listener; it occupies position 0, so that list's positions run one
		// ahead of newResources.
		View headerView = createHeaderView();
		rankingListText = (TextView) headerView
				.findViewById(R.id.ranking_list);
		dailyHotText = (TextView) headerView
				.findViewById(R.id.top_daily_hot);
		recommendText = (TextView) headerView
				.findViewById(R.id.top_recommend);
		topicText = (TextView) headerView
				.findViewById(R.id.top_topic);
		rankingListText.setOnClickListener(new TabClickListener());
		dailyHotText.setOnClickListener(new TabClickListener());
		recommendText.setOnClickListener(new TabClickListener());
		topicText.setOnClickListener(new TabClickListener());

		newList.addHeaderView(headerView, null, false);

		recommendPage = (RelativeLayout) inflater.inflate(
				R.layout.new_theme_two, null);
		recommendProgress = (ProgressBar) recommendPage
				.findViewById(R.id.pb_new_loading);
		recommendRefresh = (PullToRefreshListView) recommendPage
				.findViewById(R.id.pull_refresh_list_new_theme);
		recommendList = (ListView) recommendRefresh.getRefreshableView();
		recommendLoading = (LinearLayout) recommendPage
				.findViewById(R.id.new_loading);
		recommendEmpty = (TextView) recommendPage
				.findViewById(R.id.new_empty);
		recommendError = (LinearLayout) recommendPage
				.findViewById(R.id.new_false);
		recommendRetryText = (TextView) recommendPage
				.findViewById(R.id.new_reflash);
		recommendNetText = (TextView) recommendPage
				.findViewById(R.id.new_set_net);
		recommendList.setSelector(new ColorDrawable(0));

		categoryPage = (RelativeLayout) inflater.inflate(
				R.layout.category_theme, null);
		categoryRefresh = (PullToRefreshListView) categoryPage
				.findViewById(R.id.Grid_Category);
		categoryList = (ListView) categoryRefresh.getRefreshableView();
		categoryLoading = (LinearLayout) categoryPage
				.findViewById(R.id.category_loading);
		categoryEmpty = (TextView) categoryPage
				.findViewById(R.id.category_empty);
		categoryError = (LinearLayout) categoryPage
				.findViewById(R.id.category_false);
		categoryRetryText = (TextView) categoryPage
				.findViewById(R.id.category_reflash);
		categoryNetText = (TextView) categoryPage
				.findViewById(R.id.category_set_net);
		categoryList.setSelector(new ColorDrawable(0));

		topicPage = (RelativeLayout) inflater.inflate(R.layout.topic, null);
		topicProgress = (ProgressBar) topicPage
				.findViewById(R.id.pb_topic_loading);
		topicRefresh = (PullToRefreshListView) topicPage
				.findViewById(R.id.gv_topic);
		topicList = (ListView) topicRefresh.getRefreshableView();
		topicLoading = (LinearLayout) topicPage
				.findViewById(R.id.topic_loading);
		topicEmpty = (TextView) topicPage
				.findViewById(R.id.topic_empty);
		topicError = (LinearLayout) topicPage
				.findViewById(R.id.topic_false);
		topicRetryText = (TextView) topicPage
				.findViewById(R.id.topic_reflash);
		topicNetText = (TextView) topicPage
				.findViewById(R.id.topic_set_net);
		topicList.setSelector(new ColorDrawable(0));

		diyPage = (DiyThemeRelativeLayout) inflater
				.inflate(R.layout.diy_theme_layout, null);

		// Only the first three pages go to the pager, and titles must match them by index because
		// getPageTitle reads titles[position].
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		pages = new ArrayList<View>();
		pages.add(newPage);
		pages.add(recommendPage);
		pages.add(categoryPage);

		String[] titles = { "最热", "最新", "分类" };

		ThemePagerAdapter adapter = new ThemePagerAdapter(pages, titles);
		viewPager.setAdapter(adapter);

		// Moving to item 1 before the listener is attached and back to 0 after makes the pager
		// report page 0 as a selection change, so onPageSelected(0) runs and starts the first load
		// of the first tab.
		viewPager.setCurrentItem(1);

		PageChangeListener pageChangeListener = new PageChangeListener();
		viewPager.addOnPageChangeListener(pageChangeListener);

		viewPager.setCurrentItem(0);
		// Indicator height of 1.5 dp, converted to pixels.
		tabStrip.setIndicatorHeight((int) DensityUtils.dpToPx(1.5f));
		tabStrip.setTabPaddingLeftRight(0);
		// tabStrip.setLineWidth("文  字"); the served PagerSlidingTabStrip 1.0.1 draws the indicator as wide as the tab
		tabStrip.setViewPager(viewPager);
	}

	/**
	 * Inflates the shared top layout and hides the images and titles this screen does not use,
	 * keeping the four text shortcuts that initListPages wires.
	 */
	private View createHeaderView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.top_layout, null);
		
		// 隐藏头部中不使用的视图
		view.findViewById(R.id.rl_header_images).setVisibility(View.GONE);
		view.findViewById(R.id.ll_title_top_layout).setVisibility(View.GONE);
		view.findViewById(R.id.line_2).setVisibility(View.GONE);
		view.findViewById(R.id.iv_ranking_list).setVisibility(View.GONE);
		view.findViewById(R.id.iv_top_recommend).setVisibility(View.GONE);
		view.findViewById(R.id.iv_top_daily_hot).setVisibility(View.GONE);
		view.findViewById(R.id.iv_top_topic).setVisibility(View.GONE);
		
		// For this channel id the ad block is shown only when a user phone number is stored, and
		// hidden when it is empty or null.
		if ("xbz_m_store018".equals(StoreConfig.channelId)) {
			String phone = LauncherSettings.getUserPhonenumber(getContext());
			if (TextUtils.isEmpty(phone)) {
				view.findViewById(R.id.relative_theme_ad).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.relative_theme_ad).setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	/**
	 * Shows the return-to-top button only on page 0 or 1, when at least two pages have loaded and
	 * the first visible position is past 20; every other case hides it. The counter starts at 1
	 * and grows after each success, so two pages mean 3. Example: counter 3 with first position 25
	 * shows it, while first position 15 hides it.
	 */
	private void updateReturnTopButton() {
		int pager = viewPager.getCurrentItem();
		if (pager == 0) {
			int firstPosition = newList.getFirstVisiblePosition();
			if (newPageNumber >= 3 && firstPosition > 20) {
				Logger.log("check return top btn --- > " + pager + " " + newPageNumber + " " + firstPosition);
				returnTopButton.setVisibility(View.VISIBLE);
				return;
			}
		} else if (pager == 1){
			int firstPosition = recommendList.getFirstVisiblePosition();
			if (recommendPageNumber >= 3 && firstPosition > 20) {
				Logger.log("check return top btn --- > " + pager + " " + recommendPageNumber + " " + firstPosition);
				returnTopButton.setVisibility(View.VISIBLE);
				return;
			}
		}
		returnTopButton.setVisibility(View.GONE);
	}

	/**
	 * 下拉刷新的监听器
	 */
	private void setupRefreshListeners() {
		// All four pull-downs route to refreshCurrentTab, which picks the list from currentTab
		// rather than from the view that was pulled; the first tab uses the single-callback
		// listener and the other three leave pull-up empty.
		newRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCurrentTab();
					}
				});
		recommendRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCurrentTab();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		topicRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCurrentTab();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		categoryRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCurrentTab();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
	}

	/**
	 * 列表已有数据时只用Toast提示加载失败
	 * 
	 * @param resList
	 *            列表 不为空时提示，为空时不提示
	 * @return 列表不为空时返回真，此时不展示失败页面
	 */
	private boolean showLoadFailed(List<Resource> resList) {
		// Example: with 15 items loaded and the last toast 3 seconds ago, no toast appears but
		// true is still returned, so the handler keeps the list on screen instead of the error
		// page.
		if (resList.size() != 0) {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastToastTime > 5000) {
				lastToastTime = nowTime;
				Toast.makeText(getActivity(), R.string.request_fail,
						Toast.LENGTH_SHORT).show();
			}
			return true; // don't show failed page
		}
		return false;
	}

	@Override
	public void onResume() {
		// Refreshes the menu badge on every resume, since the message state can change while
		// another screen is in front; the null check covers the case where no view has been built
		// yet.
		super.onResume();
		if (redPointView != null) {
			if (ShowWallpaperFragmentActivty.getInstance().hasMessage()) {
				redPointView.setVisibility(View.VISIBLE);
			} else {
				redPointView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Jumps without animation to the first row of the list that belongs to currentTab; any value
	 * other than 0, 1 or 2 does nothing.
	 */
	private void scrollToTop() {
		switch (currentTab) {
		case 0:
			newList.setSelection(0);
			break;

		case 1:
			recommendList.setSelection(0);
			break;

		case 2:
			categoryList.setSelection(0);
			break;

		default:
			break;
		}

	}

	/**
	 * A null resource means header data has not arrived, so only a toast is shown: a network hint
	 * when offline, otherwise a wait message. Entries without ver_url open the topic screen with
	 * their fields; entries with one open that URL.
	 */
	private void openTopResource(WallpaperResource resource) {
		if (resource != null) {
			if (resource.ver_url == null) {
				Intent intent = new Intent(getActivity(),
						SpecialTopicTheme.class);
				intent.putExtra("resourceId", resource.id);
				intent.putExtra("name", resource.name);
				intent.putExtra("describle", resource.description);
				intent.putExtra("iconurl", resource.iconUrl);
				intent.putExtra("top_type", resource.type);
				intent.putExtra("open_more", true);
				getActivity().startActivity(intent);
			} else {
				// 已登录时在链接后附带用户id
				String url = PackageCache.userInfo != null
						? resource.ver_url + "?userid=" + PackageCache.userInfo.id
						: resource.ver_url;
				StoreUtils.openUrl(getActivity(), url);
			}
		} else if (!HttpCommunicator.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_tryAgain,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.waitting,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by the title-bar buttons and the header shortcuts, each registered with its own
	 * instance; it dispatches on the clicked view id.
	 */
	public class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The title ids move the pager one step relative to selectedPage depending on
			// currentTab; for example, on tab 2 this title moves to selectedPage + 1, and on tab 0
			// it does nothing.
			if (id == R.id.tv_new_title) {// new
				switch (currentTab) {
				case 2:
					viewPager.setCurrentItem(selectedPage + 1);
					break;
				case 1:
					viewPager.setCurrentItem(selectedPage - 1);
					break;
				default:
					break;
				}
			} else if (id == R.id.tv_recommend_title) {
				switch (currentTab) {
				case 0:
					viewPager.setCurrentItem(selectedPage + 1);
					break;
				case 2:
					viewPager.setCurrentItem(selectedPage - 1);
					break;
				default:
					break;
				}
			} else if (id == R.id.wallpaper_top_title_menu) {
				// Opening the drawer also clears the badge and the host activity's message flag,
				// so onResume keeps the badge hidden afterwards.
				ShowWallpaperFragmentActivty.menuDrawer.openMenu();
				if (redPointView != null) {
					redPointView.setVisibility(View.GONE);
				}
				ShowWallpaperFragmentActivty.getInstance().setHasMessage(false);
			} else if (id == R.id.ranking_list) {// 排行榜
				Intent intent = new Intent(getActivity(),
						DWMRankActivity.class);
				intent.putExtra("type", 3);
				getActivity().startActivity(intent);
			} else if (id == R.id.top_daily_hot) {// 每日热点
				// Before the header reply arrives homeTopList is null, and openTopResource(null)
				// answers with a toast.
				if (homeTopList != null) {
					openTopResource(homeTopList.get(0));
				} else {
					openTopResource(null);
				}
			} else if (id == R.id.top_recommend) {// 专题
				Intent intent = new Intent(getActivity(),
						TopicActivity.class);
				intent.putExtra(TopicActivity.EXTRA_TYPE, 10003);
				getActivity().startActivity(intent);
			} else if (id == R.id.top_topic) {// diy主题
				Intent intent = new Intent(getActivity(),
						DiyActivity.class);
				getActivity().startActivity(intent);
			} else if (id == R.id.title_tv) {
				scrollToTop();
			} else if (id == R.id.wallpaper_top_title_search) {
				Intent intent = new Intent(getActivity(),
						ThemeResSearch.class);
				intent.putExtra("resType", "theme");
				// From the category tab the search also carries theme_class 1; the host activity
				// receives the result with request code 110.
				if (currentTab == 2) {
					intent.putExtra("theme_class", 1);
				}
				getActivity().startActivityForResult(intent, 110);
			}
		}
	}

	/**
	 * Tracks currentTab and loads each tab's data the first time it is selected; the scroll
	 * callbacks only log.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Logger.log("load theme  --- >" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Logger.log("load theme  --- >" + arg0 + " " + arg1 + " " + arg2);
		}

		@Override
		public void onPageSelected(int position) {
			Logger.log("load theme  --- >" + position);
			switch (position) {
			case 0:
				currentTab = 0;
				onTabSelected(0);
				// Loads only if this tab has never had a successful reply and nothing is in
				// flight: it resets to page 1 with an empty list and shows the list with its
				// loading view instead of the error page. Later selections keep the data already
				// loaded.
				if (!newLoaded && !newRequesting) {
					newResources.clear();
					newRequesting = true;
					newPageNumber = 1;
					newLoading.setVisibility(View.VISIBLE);
					newRefresh.setVisibility(View.VISIBLE);
					newList.setVisibility(View.VISIBLE);
					newError.setVisibility(View.GONE);
					loadNewThemes(null);
					// Returns at once when the header data is already loaded or being requested,
					// so calling it on every first selection is harmless.
					loadHomeTop();
				}
				break;
			case 1:
				currentTab = 1;
				onTabSelected(1);
				if (!recommendLoaded && !recommendRequesting) {
					recommendResources.clear();
					recommendRequesting = true;
					recommendPageNumber = 1;
					recommendLoading.setVisibility(View.VISIBLE);
					recommendRefresh.setVisibility(View.VISIBLE);
					recommendList.setVisibility(View.VISIBLE);
					recommendError.setVisibility(View.GONE);
					loadRecommendThemes(null);
					loadHomeTop();
				}
				break;
			case 2:// category_theme 分类。
				currentTab = 2;
				onTabSelected(2);
				if (!categoryLoaded && !categoryRequesting) {
					categoryResources.clear();
					categoryRequesting = true;
					categoryLoading.setVisibility(View.VISIBLE);
					categoryRefresh.setVisibility(View.VISIBLE);
					categoryList.setVisibility(View.VISIBLE);
					categoryError.setVisibility(View.GONE);
					loadCategories();
					loadHomeTop();
				}
				break;
			default:
				break;
			}
			// Button visibility depends on which page is shown, so it is recomputed after every
			// switch.
			updateReturnTopButton();
		}

	}

	/**
	 * Serves a fixed list of prebuilt page views. destroyItem does nothing, so pages stay attached
	 * and keep their scroll position and state when swiped away.
	 */
	public class ThemePagerAdapter extends PagerAdapter {

		public List<View> pages;
		String[] titles;

		public ThemePagerAdapter(List<View> pages, String[] titles) {
			super();
			this.pages = pages;
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, because instantiateItem returns the page view itself.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			try {
				// A page may still sit in a parent from an earlier pass; it is detached first
				// because addView throws on a view that already has a parent.
				if (pages.get(arg1).getParent() != null) {
					((ViewGroup) pages.get(arg1).getParent()).removeView(pages
							.get(arg1));
				}
				((ViewPager) arg0).addView(pages.get(arg1), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return pages.get(arg1);

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	/**
	 * 标签切换的监听器回调函数
	 */
	@SuppressLint("NewApi")
	private void onTabSelected(final int position) {
	}

	/**
	 * “最热”标签的列表数据加载函数 他们的参数设置在前面全局变量
	 * 
	 * @param listener
	 *            加载成功后、添加数据前的回调 下拉刷新的时候需要处理，上拉加载更多的时候不需要处理
	 */
	private void loadNewThemes(final OnFailListener listener) {
		// Posts a request for the first tab's current page. On success the optional callback runs
		// before new items are appended; refreshCurrentTab uses it to clear the list, so a refresh
		// replaces old content only after new data has arrived.
		Logger.log("load theme new --- >" + listener);
		JSONObject json = new JSONObject();
		try {
			// Asks for 15 items per page, starting from newPageNumber, with recommendOrder as the
			// sort order; the catch is empty, so a put that throws leaves the remaining fields
			// unset.
			json.put("payType", payType);
			json.put("orderType", orderType);
			// Android's JSONObject.put removes the key when the value is null, so no sessionid
			// field is sent.
			json.put("sessionid", null);
			json.put("type", StoreConfig.deviceModel);
			json.put("machine", StoreConfig.deviceBrand);
			json.put("curPage", newPageNumber);
			json.put("offsetCount", 15);
			json.put("classOne", 50054);
			json.put("classTwo", classTwo);
			json.put("downloadUrl", "1");
			json.put("order", recommendOrder);
			// classTwo is never reassigned in this class, so movingShow always goes out as 1.
			json.put("movingShow", classTwo.equals("") ? 1 : 0);
		} catch (Exception e) {
		}

		Response.Listener<ResourceList> successListener = new Response.Listener<ResourceList>() {

			@Override
			public void onResponse(ResourceList response) {
				if (listener != null) {
					listener.onFail();
				}
				newLoaded = true;
				// The page counter grows on every success callback, even when the response itself
				// is null.
				newPageNumber++;
				Message msg = new Message();
				if (response != null) {
					newTotal = response.total;
					List<Resource> tempList = new ArrayList<Resource>();
					// While copying, records each package name with its resource id in the shared
					// PackageCache.idByName map.
					for (int i = 0; i < response.list.size(); i++) {
						tempList.add(response.list.get(i));
						PackageCache.idByName.put(
								response.list.get(i).packageName,
								response.list.get(i).resourceId);
					}
					newResources.addAll(tempList);
					// A non-null response sets arg1 to 2; together with arg2 1 this routes the
					// message to the first tab's success branch.
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
				}
				msg.arg2 = 1;
				resultHandler.sendMessage(msg);
				Logger.log("load theme new --- >" + response);
			}
		};

		// Any Volley error reports failure for the first tab; the handler then shows a toast or
		// the error page depending on showLoadFailed.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = 1;
				resultHandler.sendMessage(msg);
			}
		};
		StoreApi.addPostRequest(requestQueue,
				StoreApiUrls.getThemeUrl(themeListKey), json,
				ResourceList.class, successListener, errorListener);
	}

	/**
	 * “最新”标签的列表数据加载函数 他们的参数设置在前面全局变量
	 * 
	 * @param listener
	 *            加载成功后、添加数据前的回调 下拉刷新的时候需要处理，上拉加载更多的时候不需要处理
	 */
	private void loadRecommendThemes(final OnFailListener listener) {
		// Same request and flow as loadNewThemes but for the second tab, using
		// recommendPageNumber, newOrder as the sort order, and arg2 2 in its messages.
		Logger.log("load theme recommend --- >" + listener);
		JSONObject json = new JSONObject();
		try {
			json.put("payType", payType);
			json.put("orderType", orderType);
			json.put("sessionid", null);
			json.put("type", StoreConfig.deviceModel);
			json.put("machine", StoreConfig.deviceBrand);
			json.put("curPage", recommendPageNumber);
			json.put("offsetCount", 15);
			json.put("classOne", 50054);
			json.put("classTwo", classTwo);
			json.put("downloadUrl", "1");
			json.put("order", newOrder);
			json.put("movingShow", classTwo.equals("") ? 1 : 0);
		} catch (Exception e) {
		}

		Response.Listener<ResourceList> successListener = new Response.Listener<ResourceList>() {

			@Override
			public void onResponse(ResourceList response) {
				if (listener != null) {
					listener.onFail();
				}
				recommendLoaded = true;
				recommendPageNumber++;
				Message msg = new Message();
				if (response != null) {
					recommendTotal = response.total;
					List<Resource> tempList = new ArrayList<Resource>();
					for (int i = 0; i < response.list.size(); i++) {
						tempList.add(response.list.get(i));
						PackageCache.idByName.put(
								response.list.get(i).packageName,
								response.list.get(i).resourceId);
					}
					recommendResources.addAll(tempList);
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
				}
				msg.arg2 = 2;
				resultHandler.sendMessage(msg);
				Logger.log("load theme recommend --- >" + response);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = 2;
				resultHandler.sendMessage(msg);
			}
		};
		StoreApi.addPostRequest(requestQueue,
				StoreApiUrls.getThemeUrl(themeListKey), json,
				ResourceList.class, successListener, errorListener);
	}

	/**
	 * "专题"的列表数据加载函数 他们的参数设置在前面全局变量
	 */
	private void loadTopicThemes() {
		// Runs the blocking fetchSpecialList call on a new thread for page topicPageNumber with
		// the arguments 10 and 5, parses the reply with Gson and appends to topicResources from
		// that thread; only the Message moves the result to the handler's thread.
		Logger.log("load theme topic --- >");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = StoreApiUrls.fetchSpecialList(getActivity(),
						topicPageNumber, 10, 5);
				// A null result counts as failure and leaves both the page counter and topicLoaded
				// unchanged.
				if (result == null) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = 3;
					resultHandler.sendMessage(msg);
					return;
				}
				// Once a result string exists, topicLoaded and the page counter change, even if
				// parsing fails afterwards.
				topicLoaded = true;
				topicPageNumber++;

				Gson json = new Gson();
				try {
					Message msg = new Message();
					SpecialTopicResourceList response = json.fromJson(result,
							SpecialTopicResourceList.class);
					if (response != null) {
						topicTotal = response.total;
						List<Resource> tempList = new ArrayList<Resource>();
						for (int i = 0; i < response.list.size(); i++) {
							tempList.add(response.list.get(i));
						}
						topicResources.addAll(tempList);
						msg.arg1 = 2;
					} else {
						msg.arg1 = 1;
					}
					msg.arg2 = 3;
					resultHandler.sendMessage(msg);
					Logger.log("load theme topic --- >" + result);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = 3;
					resultHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * “分类”的内容数据的加载
	 */
	private void loadCategories() {
		// Requests every subclass of one class id in a single call with no paging; success appends
		// to categoryResources without clearing, because callers clear the list beforehand.
		JSONObject json = new JSONObject();
		try {
			json.put("sessionid", "sessionid");
			json.put("classId", 50054);
		} catch (Exception e) {
		}

		Response.Listener<WallpaperSubclassResourceList> successListener = new Response.Listener<WallpaperSubclassResourceList>() {

			@Override
			public void onResponse(WallpaperSubclassResourceList response) {
				categoryLoaded = true;
				// A message goes out only for a non-null response, with arg1 2 and arg2 4 routing
				// it to the category success branch.
				if (response != null) {
					List<Resource> tempList = new ArrayList<Resource>();
					for (int i = 0; i < response.list.size(); i++) {
						tempList.add(response.list.get(i));
					}
					categoryResources.addAll(tempList);
					Message msg = new Message();
					msg.arg1 = 2;
					msg.arg2 = 4;
					resultHandler.sendMessage(msg);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.arg2 = 4;
				resultHandler.sendMessage(msg);
			}
		};
		StoreApi.addPostRequest(requestQueue,
				StoreApiUrls.getThemeUrl("subclass"), json,
				WallpaperSubclassResourceList.class, successListener,
				errorListener);
	}

	/**
	 * Fetches the header entries until one request succeeds: it is skipped while one is in flight
	 * or after success, and the handler clears homeTopRequesting on every reply and sets
	 * homeTopLoaded only on success.
	 */
	private void loadHomeTop() {
		if (homeTopLoaded || homeTopRequesting) {
			return;
		}
		homeTopRequesting = true;
		JSONObject json = new JSONObject();
		try {
			json.put("class_id", 3);
			json.put("system_version", StoreConfig.osVersion);
		} catch (Exception e) {

		}

		Response.Listener<HomeTopResourceList> successListener = new Response.Listener<HomeTopResourceList>() {

			@Override
			public void onResponse(HomeTopResourceList response) {
				Message msg = new Message();
				msg.arg2 = 5;
				// Volley delivers this callback on the main thread, so homeTopList is written
				// before the handler reads it for the labels.
				if (response != null) {
					homeTopList = response.homeTop;
					specialResource = response.special;
					msg.arg1 = 2;
				} else {
					msg.arg1 = 1;
				}
				resultHandler.sendMessage(msg);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = new Message();
				msg.arg2 = 5;
				msg.arg1 = 1;
				resultHandler.sendMessage(msg);
			}
		};
		Logger.log("test volley http ---- > " + requestQueue);
		StoreApi.addPostRequest(requestQueue,
				StoreApiUrls.getHomeTopUrl("hometop"), json,
				HomeTopResourceList.class, successListener, errorListener);
	}

	/**
	 * 下拉刷新当前标签的数据
	 */
	private void refreshCurrentTab() {
		// Restarts the current tab's list from page 1 unless a request for it is running. The
		// first two tabs keep their rows until the reply arrives, when the callback clears them;
		// category and topic clear at once and notify their adapters, so those lists empty
		// immediately.
		switch (currentTab) {
		case 0:
			if (!newRequesting) {
				newRequesting = true;
				newPageNumber = 1;
				loadNewThemes(new OnFailListener() {

					@Override
					public void onFail() {
						newResources.clear();
					}
				});
			}
			break;
		case 1:
			if (!recommendRequesting) {
				recommendRequesting = true;
				recommendPageNumber = 1;
				loadRecommendThemes(new OnFailListener() {

					@Override
					public void onFail() {
						recommendResources.clear();
					}
				});
			}
			break;
		case 2:
			if (!categoryRequesting) {
				categoryResources.clear();
				if (categoryAdapter != null) {
					categoryAdapter.notifyDataSetChanged();
				}
				categoryRequesting = true;
				loadCategories();
			}
			break;
		case 3:
			if (!topicRequesting) {
				topicRequesting = true;
				topicPageNumber = 1;
				topicResources.clear();
				if (topicAdapter != null) {
					topicAdapter.notifyDataSetChanged();
				}
				loadTopicThemes();
			}
			break;
		default:
			break;
		}
	}

	// 回调函数的内部类
	class ResultHandler extends Handler {

		/**
		 * Dispatches on arg2 for the target list and on arg1 for the outcome (2 success, 1
		 * failure). Each list branch first ends its spinners and pull-to-refresh and clears its
		 * requesting flag, so the scroll listeners and refresh can start another request.
		 */
		@Override
		public void handleMessage(Message msg) {
			int x = msg.arg1;
			int y = msg.arg2;
			Logger.log("handle x and y --- > " + x + " " + y);
			if (y == 1) {
				newProgress.setVisibility(View.GONE);
				newLoading.setVisibility(View.GONE);
				newRefresh.onRefreshComplete();
				newRequesting = false;
				if (x == 2) {
					// The first success builds the adapter on the shared list and gives it the
					// list view and the TaskExecutor image loader; later successes only notify it.
					// An empty list after a success shows the empty view.
					if (newList.getAdapter() == null) {
						newAdapter = new SpecialTopicAdapter(
								getActivity(), newResources,
								resourceClickListener, null);
						newAdapter.setListView(newList);
						TaskExecutor loader = TaskExecutor
								.getInstance();
						newAdapter.setImageLoader(loader);
						newList.setAdapter(newAdapter);
						if (newResources.size() == 0) {
							newList.setEmptyView(newEmpty);
						}
					} else {
						newAdapter.notifyDataSetChanged();
						if (newResources.size() == 0) {
							newList.setEmptyView(newEmpty);
						}
					}
				} else if (x == 1) {
					// Show load fail page
					if (showLoadFailed(newResources)) {
						return;
					}
					// Reached only when the list holds nothing: the list is swapped for the error
					// page, whose buttons open network settings through StoreUtils or retry the
					// load.
					newRefresh.setVisibility(View.GONE);
					newList.setVisibility(View.GONE);
					newLoading.setVisibility(View.GONE);
					newError.setVisibility(View.VISIBLE);
					newNetText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							StoreUtils.openSettings(getActivity());
						}
					});
					newRetryText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The retry restores the list with its loading view, restarts from
							// page 1 with an empty list and marks the request as running before
							// calling the loader, the same reset that onPageSelected performs.
							loadHomeTop();
							
							newError.setVisibility(View.GONE);
							newRefresh.setVisibility(View.VISIBLE);
							newList.setVisibility(View.VISIBLE);
							newLoading.setVisibility(View.VISIBLE);
							newPageNumber = 1;
							newResources.clear();
							newRequesting = true;
							loadNewThemes(null);
						}
					});
				}

			} else if (y == 2) {
				recommendProgress.setVisibility(View.GONE);
				recommendLoading.setVisibility(View.GONE);
				recommendRefresh.onRefreshComplete();
				recommendRequesting = false;
				if (x == 2) {
					if (recommendList.getAdapter() == null) {
						recommendAdapter = new SpecialTopicAdapter(
								getActivity(), recommendResources,
								detailClickListener, null);
						recommendAdapter.setListView(recommendList);
						TaskExecutor loader = TaskExecutor
								.getInstance();
						recommendAdapter.setImageLoader(loader);
						recommendList.setAdapter(recommendAdapter);
						if (recommendResources.size() == 0) {
							recommendList.setEmptyView(recommendEmpty);
						}
					} else {
						recommendAdapter.notifyDataSetChanged();
						if (recommendResources.size() == 0) {
							recommendList.setEmptyView(recommendEmpty);
						}
					}
				} else if (x == 1) {

					// Show load fail page
					if (showLoadFailed(recommendResources)) {
						return;
					}
					recommendRefresh.setVisibility(View.GONE);
					recommendList.setVisibility(View.GONE);
					recommendLoading.setVisibility(View.GONE);
					recommendError.setVisibility(View.VISIBLE);
					recommendNetText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							StoreUtils.openSettings(getActivity());
						}
					});
					recommendRetryText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							loadHomeTop();
							recommendError.setVisibility(View.GONE);
							recommendRefresh.setVisibility(View.VISIBLE);
							recommendList.setVisibility(View.VISIBLE);
							recommendLoading.setVisibility(View.VISIBLE);
							recommendPageNumber = 1;
							recommendResources.clear();
							recommendRequesting = true;
							loadRecommendThemes(null);
						}
					});

				}
			} else if (y == 3) {
				topicProgress.setVisibility(View.GONE);
				topicLoading.setVisibility(View.GONE);
				topicRefresh.onRefreshComplete();

				topicRequesting = false;
				if (x == 2) {
					if (topicList.getAdapter() == null) {
						// The topic adapter is built once on the shared topicResources list and is
						// only notified after that.
						topicAdapter = new WallpaperTopicAdapter(
								getActivity(), topicResources);

						topicAdapter.setListView(topicList);
						TaskExecutor loader = TaskExecutor
								.getInstance();
						topicAdapter.setLoader(loader);
						topicList.setAdapter(topicAdapter);
						if (topicResources.size() == 0) {
							topicList.setEmptyView(topicEmpty);
						}
					} else {
						topicAdapter.notifyDataSetChanged();
						if (topicResources.size() == 0) {
							topicList.setEmptyView(topicEmpty);
						}
					}
				} else if (x == 1) {

					// Show load fail page
					if (showLoadFailed(topicResources)) {
						return;
					}
					topicRefresh.setVisibility(View.GONE);
					topicList.setVisibility(View.GONE);
					topicLoading.setVisibility(View.GONE);
					topicError.setVisibility(View.VISIBLE);
					topicNetText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							StoreUtils.openSettings(getActivity());
						}
					});
					topicRetryText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							loadHomeTop();
							topicError.setVisibility(View.GONE);
							topicRefresh.setVisibility(View.VISIBLE);
							topicList.setVisibility(View.VISIBLE);
							topicLoading.setVisibility(View.VISIBLE);
							topicPageNumber = 1;
							topicResources.clear();
							topicRequesting = true;
							// The topic retry repeats the fetch of loadTopicThemes inline on a new
							// thread, adding each parsed item straight into topicResources before
							// sending the message.
							new Thread(new Runnable() {

								@Override
								public void run() {
									String result = StoreApiUrls
											.fetchSpecialList(getActivity(),
													topicPageNumber, 10, 5);
									if (result == null) {
										Message msg = new Message();
										msg.arg1 = 1;
										msg.arg2 = 3;
										resultHandler.sendMessage(msg);
										return;
									}
									topicPageNumber++;

									Gson json = new Gson();
									try {
										Message msg = new Message();
										SpecialTopicResourceList response = json
												.fromJson(result,
														SpecialTopicResourceList.class);
										if (response != null) {
											topicTotal = response.total;
											for (int i = 0; i < response.list
													.size(); i++) {
												topicResources
														.add(response.list
																.get(i));
											}
											msg.arg1 = 2;
										} else {
											msg.arg1 = 1;
										}
										msg.arg2 = 3;
										resultHandler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.arg1 = 1;
										msg.arg2 = 3;
										resultHandler.sendMessage(msg);
									}
								}
							}).start();
						}
					});

				}
			} else if (y == 4) {
				// Categories have no paging spinner, and their failure path skips showLoadFailed,
				// so any failure shows the error page even when rows are already loaded.
				categoryLoading.setVisibility(View.GONE);
				categoryRequesting = false;
				categoryRefresh.onRefreshComplete();
				if (x == 2) {
					if (categoryList.getAdapter() == null) {
						categoryAdapter = new WallpaperCategoryAdapter(
								getActivity(),
								categoryResources,
								WallpaperCategoryAdapter2.MODE_MULTI,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The index comes from the parent's tag if set, otherwise
										// from the view's own tag, and must be an Integer index
										// into categoryResources; a click where neither tag is set
										// does nothing.
										if (((View) v.getParent()).getTag() == null
												&& v.getTag() == null)
											return;
										int tag = 0;
										if(((View) v.getParent()).getTag()!=null){
											tag = (Integer)((View) v.getParent()).getTag();
										}else {
											tag = (Integer) v.getTag();
										}
										Intent intent = new Intent(
												getActivity(),
												CategoryListActivity.class);
										// Opens the category's list sorted as new, with free/paid
										// flag 0 and the current orderType, titled with the
										// category's className.
										intent.putExtra(
												"classTwo",
												((WallpaperSubclassResource) categoryResources
														.get(tag))
														.getClassId());
										intent.putExtra("order", "new");
										intent.putExtra("payType", 0);
										intent.putExtra("orderType",
												orderType);
										intent.putExtra(
												"categoryName",
												((Resource) categoryResources
														.get(tag)).className);
										getActivity().startActivity(
												intent);
									}
								});
						// Unlike the other lists, category rows get a visible pressed selector
						// drawable here, replacing the transparent one set at inflation.
						categoryList.setSelector(R.drawable.vol_item_pre);
						categoryAdapter.setListView(categoryList);
						categoryAdapter.setLoader(TaskExecutor
								.getInstance());
						categoryList.setAdapter(categoryAdapter);

						if (categoryResources.size() == 0) {
							categoryList.setEmptyView(categoryEmpty);
						}
					} else {
						categoryAdapter.notifyDataSetChanged();
						if (categoryResources.size() == 0) {
							categoryList.setEmptyView(categoryEmpty);
						}
					}
				} else if (x == 1) {

					// Show load fail page
					categoryRefresh.setVisibility(View.GONE);
					categoryList.setVisibility(View.GONE);
					categoryLoading.setVisibility(View.GONE);
					categoryError.setVisibility(View.VISIBLE);
					categoryNetText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							StoreUtils.openSettings(getActivity());
						}
					});
					categoryRetryText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							loadHomeTop();
							categoryError.setVisibility(View.GONE);
							categoryRefresh.setVisibility(View.VISIBLE);
							categoryList.setVisibility(View.VISIBLE);
							categoryLoading.setVisibility(View.VISIBLE);
							categoryResources.clear();
							categoryRequesting = true;
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Same class id as loadCategories, but fetched synchronously
									// through StoreApiUrls on this worker thread instead of
									// through Volley.
									String result = StoreApiUrls
											.fetchSubclass(getActivity(),
													50054);
									if (result == null) {
										Message msg = new Message();
										msg.arg1 = 1;
										msg.arg2 = 4;
										resultHandler.sendMessage(msg);
										return;
									}
									Gson json = new Gson();
									try {
										WallpaperSubclassResourceList response = json
												.fromJson(result,
														WallpaperSubclassResourceList.class);
										if (response != null) {
											final List<Resource> tempList = new ArrayList<Resource>();
											for (int i = 0; i < response.list
													.size(); i++) {
												tempList
														.add(response.list
																.get(i));
											}
											// the adapter's list is filled on the main thread, before the message below
											resultHandler.post(new Runnable() {

												@Override
												public void run() {
													categoryResources.addAll(tempList);
												}
											});
											Message msg = new Message();
											msg.arg1 = 2;
											msg.arg2 = 4;
											resultHandler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.arg1 = 1;
											msg.arg2 = 4;
											resultHandler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.arg1 = 1;
										msg.arg2 = 4;
										resultHandler.sendMessage(msg);
									}
								}
							}).start();
						}
					});

				}
			} else if (y == 5) {
				// Header reply: the in-flight flag is cleared either way. On success the data is
				// marked loaded and the shortcut labels are filled, the daily-hot one from the
				// first entry's name and the other two with fixed text.
				homeTopRequesting = false;
				if (x == 2) {
					homeTopLoaded = true;
					dailyHotText.setText(homeTopList.get(0).name);
					recommendText.setText("专题");
					topicText.setText("DIY主题");
				}
			}
		}
	}

}
