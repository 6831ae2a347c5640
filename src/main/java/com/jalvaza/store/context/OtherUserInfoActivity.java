/*
 * Shows another user's profile and a paged list of that user's DIY themes. onCreate reads the user
 * id and loadUserInfo requests the profile. Every network callback posts a Message to the handler,
 * which updates views on the main thread. A successful profile loads the avatar and background
 * images, binds the text fields and then requests the first theme page. Pages are appended to the
 * resources list shared with the adapter. Scrolling near the end loads the next page, and
 * pull-to-refresh starts again from page one, with the loading flag keeping requests from
 * overlapping.
 */
package com.jalvaza.store.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.adapter.OtherUserDiyThemeAdapter;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.model.DiyResourceList;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.model.Resource;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.PullToZoomListView;

import java.util.ArrayList;
import java.util.List;

public class OtherUserInfoActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private PullToZoomListView pullRefreshList;
	private ListView listView;
	private ProgressBar progressBar;
	private View loadingView;
	private View emptyView;
	private View loadFailedView;

	private View diyListLoadingView;
	private TextView reflashButton;
	private TextView setNetButton;
	private UserInfoResource userInfo;
	private OtherUserDiyThemeAdapter adapter;

	/**
	 * Holds the listener of a refresh request. Its success callback stores it, and the handler
	 * runs and clears it just before appending the new page, so a refresh removes the old items
	 * only once the replacement data has arrived.
	 */
	private OnFailListener loadCallback;
	/**
	 * Number of the last page requested. loadResources increments it before each request and the
	 * error path decrements it, so after a reset to 0 the first page asked for is 1.
	 */
	private int pageIndex = 0;
	/**
	 * Item count reported by the server with each page; load-more and the no-more toast compare
	 * resources.size() against it.
	 */
	private int total;
	/**
	 * True while a theme page request is in flight. The handler clears it on every theme result,
	 * success or failure.
	 */
	private boolean loading = false;
	/**
	 * Set in onDestroy so the handler drops results that arrive after the views and list have been
	 * released.
	 */
	private boolean destroyed = false;
	private View userInfoHeader;
	private ImageView iconImage;
	private ImageView backgroundImage;
	private ImageView sexImage;
	private TextView nameText;
	private TextView signatureText;
	private View quickMakeThemeButton;
	private View userNameLayout;
	/**
	 * Shared with the adapter: the handler appends each page here and then notifies the adapter.
	 */
	private List<Resource> resources = new ArrayList<Resource>();
	private static OtherUserInfoActivity instance;
	/**
	 * what 1 carries the profile and what 2 a theme page; arg1 1 means success with the payload in
	 * obj, and 2 means failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (destroyed)
				return;

			int what = msg.what;
			loadingView.setVisibility(View.GONE);
			if (what == 1) {
				// load user info
				int flag = msg.arg1;
				if (flag == 1) {
					loadFailedView.setVisibility(View.GONE);
					userInfo = (UserInfoResource) msg.obj;
					// Order matters: loadResources returns at once unless userInfo is already set.
					loadImages();
					bindUserInfo();

					// load user's diy themes
					loading = true;
					diyListLoadingView.setVisibility(View.VISIBLE);
					loadResources(null);
				} else if (flag == 2) {
					loadFailedView.setVisibility(View.VISIBLE);
				}

			} else if (what == 2) {
				// user's diy themes loaded
				diyListLoadingView.setVisibility(View.GONE);
				// Ends the pull animation whatever the outcome.
				pullRefreshList.onRefreshComplete();
				int flag = msg.arg1;

				loading = false;
				if (flag == 1) {
					// Only a refresh supplies this listener. For example, with 16 items shown and
					// a refresh returning 8, the listener clears the 16 and only the 8 new ones
					// remain.
					if (loadCallback != null) {
						loadCallback.onFail();
						loadCallback = null;
					}
					loadFailedView.setVisibility(View.GONE);
					total = ((DiyResourceList) msg.obj).total;

					if (((DiyResourceList) msg.obj).list != null)
						resources.addAll(((DiyResourceList) msg.obj).list);

					// The empty view appears only when no items are left after this page has been
					// added.
					if (resources == null || resources.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else if (flag == 2) {

					loadFailedView.setVisibility(View.VISIBLE);
				}
			}

		}

	};

	private int userId;

	public static OtherUserInfoActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_layout);
		// Defaults to 0 when the extra is missing; the value is passed unchanged to the profile
		// request.
		userId = this.getIntent().getIntExtra("user_id", 0);
		// Static reference returned by getInstance; onDestroy clears it.
		instance = this;
		initViews();
		loadUserInfo();
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// The spacer is sized to the status bar offset so the content below sits under the status
		// bar.
		ImageView image_padding = (ImageView) findViewById(R.id.image_padding_other_userlayout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				FileProviderUtils.getStatusBarOffset(this));
		image_padding.setLayoutParams(layoutParams);
		findViewById(R.id.now_make_theme).setVisibility(View.GONE);
		diyListLoadingView = findViewById(R.id.diylist_laoding);
		emptyView = findViewById(R.id.empty);
		loadingView = findViewById(R.id.loading);
		loadFailedView = findViewById(R.id.load_false);
		reflashButton = (TextView) findViewById(R.id.reflash);
		setNetButton = (TextView) findViewById(R.id.set_net);
		progressBar = (ProgressBar) findViewById(R.id.pb_diy_loading);
		quickMakeThemeButton = findViewById(R.id.quick_make_theme);
		pullRefreshList = (PullToZoomListView) findViewById(R.id.pull_refresh_list_diy_theme);
		listView = pullRefreshList;
		backButton = (ImageView) findViewById(R.id.back);

		// A transparent selector hides the row press highlight.
		listView.setSelector(new ColorDrawable(0));
		quickMakeThemeButton.setVisibility(View.GONE);

		reflashButton.setOnClickListener(this);
		setNetButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// initialize user's info header
		userInfoHeader = LayoutInflater.from(this).inflate(
				R.layout.user_info_layout, null);
		userNameLayout = userInfoHeader.findViewById(R.id.user_name_layout);
		nameText = (TextView) userInfoHeader.findViewById(R.id.user_name);
		sexImage = (ImageView) userInfoHeader.findViewById(R.id.user_sex);
		signatureText = (TextView) userInfoHeader
				.findViewById(R.id.phone_number);
		iconImage = (ImageView) userInfoHeader.findViewById(R.id.user_icon);

		// The list's own zoom header is the background view, so a downloaded background replaces
		// the default drawable set below.
		backgroundImage = pullRefreshList.getHeaderView();
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		backgroundImage.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.user_diy_background));

		pullRefreshList.setRefreshImageBackground(R.drawable.preview_anim);
		pullRefreshList.setShadow(userInfoHeader);

		initListView();
	}

	private void loadUserInfo() {
		UserApi.UserCallback ucb = new UserApi.UserCallback() {

			@Override
			public void onSuccess(Object response) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ((UserInfoResourceList) response).userInfoResource;
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(VolleyError error) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		};
		StoreApiUrls.requestById(ShowWallpaperFragmentActivty.requestQueue,
				userId, UserInfoResourceList.class, ucb);
	}

	private void loadResources(final OnFailListener listener) {
		if (userInfo == null)
			return;

		UserApi.UserCallback ucb = new UserApi.UserCallback() {

			@Override
			public void onSuccess(Object response) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = response;
				msg.arg1 = 1;
				// The listener is stored only on success, so a failed refresh keeps the items
				// already shown.
				if (listener != null)
					loadCallback = listener;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(VolleyError error) {
				// Undoes the increment so that a retry requests the same page again.
				pageIndex--;
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
		};
		pageIndex++;
		StoreApiUrls.requestByThreeIds(
				ShowWallpaperFragmentActivty.requestQueue, userInfo.id, 8,
				pageIndex, DiyResourceList.class, ucb);
	}

	private void initListView() {

		pullRefreshList.setOnRefreshListener(new PullToZoomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		adapter = new OtherUserDiyThemeAdapter(OtherUserInfoActivity.this,
				resources, OtherUserInfoActivity.this);
		adapter.setListView(listView);
		adapter.setImageLoader(TaskExecutor.getInstance());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Minimum gap in milliseconds between two no-more toasts.
			private long threshold = 2000;
			private long lastToastTime;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				long now = System.currentTimeMillis();
				// Toasts only when scrolling settles on the last row, every reported item is
				// loaded, and more than 2000 ms have passed since the last toast.
				if ((now - lastToastTime > threshold)
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& resources.size() >= total) {
					lastToastTime = now;
					Toast.makeText(view.getContext(), R.string.no_more_res,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Starts loading when the last visible row is within two of the end; with 8 items,
				// positions 6 and above qualify.
				if (view.getLastVisiblePosition() >= resources.size() - 2) {
					// On an empty list resources.size() - 2 is -2, so a position of -1 would pass
					// the check above; this guard stops a load when no rows are laid out.
					if (view.getLastVisiblePosition() != -1)
						loadMoreIfNeeded();
				}
			}
		});
	}

	private void loadMoreIfNeeded() {
		// Loads only while items remain to fetch and no request is in flight; the handler hides
		// the progress bar after a successful page.
		if (resources.size() < total && loading == false) {
			progressBar.setVisibility(View.VISIBLE);
			loading = true;
			loadResources(null);
		}
	}

	private void refresh() {
		if (loading == false) {
			loading = true;
			// Reset so that loadResources, which increments first, requests page 1.
			pageIndex = 0;
			// old items are cleared once the first page has arrived
			loadResources(new OnFailListener() {

				@Override
				public void onFail() {
					resources.clear();
				}
			});
		}

	}

	private void loadImages() {
		if (userInfo == null)
			return;

		if (userInfo.icon_url != null) {
			ImageLoadTask.BitmapCallback iCallback = new ImageLoadTask.BitmapCallback() {

				@Override
				public Bitmap onBitmapLoaded(Bitmap bitmap, int taskId) {

					iconImage.setImageBitmap(bitmap);
					return null;
				}
			};

			downloadImage(this, userInfo.icon_url, userInfo.id, "_icon.jpg",
					iCallback);
		}

		if (userInfo.background_url != null) {
			ImageLoadTask.BitmapCallback bgCallback = new ImageLoadTask.BitmapCallback() {

				@Override
				public Bitmap onBitmapLoaded(Bitmap bitmap, int taskId) {

					// A null bitmap leaves the default background drawable in place.
					if (bitmap != null)
						backgroundImage.setImageBitmap(bitmap);
					return null;
				}
			};

			downloadImage(this, userInfo.background_url, userInfo.id,
					"_background.jpg", bgCallback);
		}
	}

	private void bindUserInfo() {
		if (userInfo == null)
			return;

		signatureText.setText(userInfo.signature);
		// A missing or empty name falls back to a string resource.
		if (userInfo.name == null || userInfo.name.equals(""))
			nameText.setText(R.string.user_name);
		else
			nameText.setText(userInfo.name);

		// Values 0 and 1 choose an icon; any other value leaves the sex image unchanged.
		if (userInfo.user_sex == 0)
			sexImage.setBackgroundResource(R.drawable.user_man);
		else if (userInfo.user_sex == 1)
			sexImage.setBackgroundResource(R.drawable.user_female);
	}

	private void downloadImage(Context context, String url, int id,
			String suffix, ImageLoadTask.BitmapCallback callback) {
		ImageLoadTask task = new ImageLoadTask(context, url, callback, id,
				suffix, 5, true);
		// Priority is set before the task goes to the shared executor, which the adapter also uses
		// as its image loader.
		task.setPriority(0);
		TaskExecutor.getInstance().execute(task);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The tag is read on every click, but only the share and theme-icon branches use it.
		DiyThemeResource resource = (DiyThemeResource) v.getTag();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.other_share) {
			StoreUtils.shareContent(
					OtherUserInfoActivity.this,
					"选择",
					"分享",
					"这是"
							+ userInfo.name
							+ "个人主题，下载地址："
							+ StoreUtils.buildWallpaperUrl(resource.id, 4), "");
		} else if (id == R.id.other_diy_theme_icon) {
			// Closes any open detail screen before starting a new one.
			if (ResourceDetail.getInstance() != null) {
				ResourceDetail.getInstance().finish();
			}
			Intent intent = new Intent(this, ResourceDetail.class);
			intent.putExtra("ResourceId", resource.id);
			intent.putExtra("diy_recourse", resource.diy_recourse);
			startActivity(intent);
		} else if (id == R.id.reflash) {
			// Retrying reloads the profile, which on success reloads the first theme page.
			loadingView.setVisibility(View.VISIBLE);
			loadUserInfo();
		} else if (id == R.id.set_net) {
			StoreUtils.openSettings(this);
		}
	}

	@Override
	public void onDestroy() {
		instance = null;
		// Set before the list is nulled so that late handler messages return early.
		destroyed = true;
		StoreUtils.recycleImageViewBitmap(iconImage);
		StoreUtils.recycleImageViewBitmap(backgroundImage);
		resources.clear();
		resources = null;
		// Cancels the adapter's pending work before the reference is dropped.
		adapter.cancelAll();
		adapter = null;
		super.onDestroy();
	}
}
