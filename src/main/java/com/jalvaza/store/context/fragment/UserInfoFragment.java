/*
 * Shows the signed-in user's profile card above a paged list of the user's own themes. From here
 * the user can change the avatar, header background and name, delete a theme or switch it between
 * states, and log out. initViews runs once, when the root view is first inflated; it wires the
 * views, fills the card from PackageCache.userInfo and requests the first page. Each page fetch
 * goes through loadResources, whose network callback posts a message to the handler, which
 * filters, appends and redraws on the main thread. Image changes chain startActivityForResult
 * steps (pick or capture, then crop), with pickSource saying whether the avatar or the background
 * is being replaced.
 */
package com.jalvaza.store.context.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.UserApi.UserCallback;
import com.jalvaza.store.adapter.DiyThemeAdapter2;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.SunAchievementActivity;
import com.jalvaza.store.context.UserMessageListActivity;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.download.ImageLoadTask.BitmapCallback;
import com.jalvaza.store.model.DiyResourceList;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.model.Resource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.ModifyUserNameDialog;
import com.jalvaza.store.view.ModifyUserNameDialog.ProfileUpdateListener;
import com.jalvaza.store.view.PullToZoomListView;
import com.example.imageloader.utils.FileProviderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 用户信息页面，用户个人信息card，与发布和下架主题界面的功能
 * 
 * 
 */
public class UserInfoFragment extends Fragment implements OnClickListener {
	/**
	 * Request codes that route results in onActivityResult; they must stay distinct from one
	 * another.
	 */
	private static final int REQUEST_OPEN_PHOTO = 100;
	private static final int REQUEST_TAKE_PHOTO = 101;
	private static final int REQUEST_CROP_IMAGE = 102;
	private static final int REQUEST_MESSAGE_LIST = 103;
	// 使用FILEPROVIDER
	private String cropImagePath = StoreConfig.userDir + "image_crop.jpg";
	/**
	 * Content URI for cropImagePath. It is set in startCrop and decoded in handleCropResult, so a
	 * crop result can only be read after startCrop has run.
	 */
	private Uri cropOutputUri;
	private DiyThemeAdapter2 resourceAdapter;
	/**
	 * 0 while the avatar is being replaced, 1 for the header background. It is set in onClick and
	 * read again by the capture, crop and upload steps that follow.
	 */
	private int pickSource = 0;
	/**
	 * Last page number requested. loadResources increments it before each request, so after
	 * refresh resets it to 0 the first page sent is 1.
	 */
	private int pageIndex = 0;
	/**
	 * True while a page request is in flight; refresh, scroll paging and loadResources all check
	 * it so requests never overlap.
	 */
	private boolean loading = false;
	/**
	 * Set in onDestroy so that late network callbacks and queued handler messages do nothing once
	 * the views are released.
	 */
	private boolean destroyed = false;
	/**
	 * Total number of themes reported in the last successful page; paging stops once resourceList
	 * reaches it.
	 */
	private int totalCount;
	private TextView phoneNumberView;// 手机号
	private TextView userNameView;// 昵称
	private ImageView userIconView;// 用户图像
	private ImageView backgroundView;// 顶部图像
	private ImageView sexView;// 用户性别
	private View userNameLayout;
	/**
	 * Backing list shared with the adapter; every change here is followed by notifyDataSetChanged.
	 */
	private List<Resource> resourceList = new ArrayList<Resource>();
	private View emptyView;// 空视图

	private ImageView backButton;// 返回键
	private Button achievementButton;// 我的成就
	private PullToZoomListView pullListView;
	// 加载框
	private View loadingView;
	// 加载失败
	private View loadFailedView;
	private View diyListLoadingView;
	private ProgressBar loadingProgress;
	// 点击发布新主题
	private View quickMakeView;
	/**
	 * Badge for the unread comment count; clearRedPoint hides it.
	 */
	private TextView redPointView;
	private ListView listView;
	// 刷新时在填充新数据前执行的回调
	private OnFailListener refreshCallback;
	/**
	 * Applies page results on the main thread. arg1 1 carries a DiyResourceList and arg1 2 signals
	 * a failed request; both paths end by clearing loading and hiding the spinners.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (destroyed)
				return;
			if (msg.arg1 == 1) {
				// Refresh's listener runs only here, just before appending, so old items disappear
				// only once new data has arrived. Nulling it keeps later pages from clearing the
				// list again.
				if (refreshCallback != null) {
					refreshCallback.onFail();
					refreshCallback = null;
				}
				loadFailedView.setVisibility(View.GONE);
				totalCount = ((DiyResourceList) msg.obj).total;
				// Collects themes with status 2 whose icon URL, after its fixed prefix, is under
				// 10 characters long and whose creation time is more than 30 minutes old. These
				// are dropped from the page and deleted on the server.
				List<DiyThemeResource> removeList = new ArrayList();
				if (((DiyResourceList) msg.obj).list != null) {
					for (DiyThemeResource resource : ((DiyResourceList) msg.obj).list) {
						String imgeUrl = resource.ico_url;
						String createTime = resource.create_at;
						int status = resource.status;
						// create_at has its dashes, spaces and colons stripped so that it matches
						// this 14-digit pattern before parsing.
						SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						String nowTime = serverFormat.format(new Date());
						if (status == 2) {
							try {
								String imageNum = imgeUrl.substring("http://i1.img.example".length());
								if (imageNum.length() < 10) {

									String create_Time = createTime.replace("-", "").replace(" ", "").replace(":", "").trim();
									// 30 * 60 * 1000 = 1,800,000 ms: a theme created 31 minutes
									// ago is removed, while one created 29 minutes ago is kept. A
									// substring or parse failure leaves the theme in place.
									if (new Date().getTime() - serverFormat.parse(create_Time).getTime() > 30 * 60 * 1000L) {

										removeList.add(resource);

									}
								}
							} catch (Exception e) {
							}
						}

					}
					((DiyResourceList) msg.obj).list.removeAll(removeList);
					// Each filtered theme gets a server delete request. deleteResource's local
					// remove finds nothing, because these themes were never added; any failure is
					// swallowed.
					for (DiyThemeResource resource : removeList) {
						try {
							deleteResource(resource);
						} catch (Exception e) {
						}
					}
					// Appends, rather than replacing, so pages accumulate; a refresh empties the
					// list first through refreshCallback.
					resourceList.addAll(((DiyResourceList) msg.obj).list);
				}
				// Shows the empty view only when nothing at all is loaded, across all pages.
				if (resourceList == null || resourceList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				loadingProgress.setVisibility(View.GONE);
				resourceAdapter.notifyDataSetChanged();

			} else if (msg.arg1 == 2) {
				// On failure the retry panel appears. Its reload button shows the loading view and
				// calls refresh; the other button opens the system settings.
				Toast.makeText(getActivity(), "服务器打小差了！", Toast.LENGTH_SHORT).show();
				loadFailedView.setVisibility(View.VISIBLE);
				loadFailedView.findViewById(R.id.reflash).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadingView.setVisibility(View.VISIBLE);
						refresh();
					}
				});
				loadFailedView.findViewById(R.id.set_net).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StoreUtils.openSettings(getActivity());
					}
				});

			}
			// Cleared here as well as in the callback, so the flag is reset on the main thread
			// before the spinners are hidden.
			loading = false;
			pullListView.onRefreshComplete();
			loadingView.setVisibility(View.GONE);
			diyListLoadingView.setVisibility(View.GONE);
		};
	};
	private TextView titleView;
	private ImageView messageListButton;
	private View rootView;
	/**
	 * Registered in initViews and unregistered in onDestroy; any broadcast of the theme-list
	 * refresh action reloads from page 1.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};
	/**
	 * Set when the user opens the theme maker, so that the list reloads once on return in
	 * onResume.
	 */
	private boolean refreshOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation. initViews, and with it the receiver
		// registration, runs only on the first inflate of each fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_layout_two, container, false);
			initViews();
		}
		return rootView;
	}

	private void registerReceiver2() {
		getContext().registerReceiver(refreshReceiver, new IntentFilter("com.jalvaza.picturestore.ACTION_REFRESH_THEME_LIST"));
	}

	private void unregisterReceiver2() {
		getContext().unregisterReceiver(refreshReceiver);
	}

	// 退出用户
	private void logout() {
		// Does nothing when no user is logged in. On success it clears the stored phone number,
		// cached user info and pending count, refreshes the menu and finishes the activity; on
		// failure it only logs.
		if (UserApi.isLoggedIn()) {
			Logger.log("on logout success --- >" + LauncherSettings.getUserPhonenumber(getActivity()));
			UserApi.postRequest(LauncherSettings.getUserPhonenumber(getActivity()), "2222222222222222222222222222222", new UserCallback() {

				@Override
				public void onSuccess(Object result) {
					LauncherSettings.setUserPhonenumber(getActivity(), null);
					PackageCache.userInfo = null;
					PackageCache.pendingCount = 0;
					ShowWallpaperFragmentActivty.getInstance().refreshUserMenu();
					getActivity().finish();
				}

				@Override
				public void onError(VolleyError error) {
					Logger.log("on logout failed --- >" + error);
				}
			});
		}
	}

	/**
	 * The adapter is attached in initList before loadResources runs, so the handler always has an
	 * adapter to notify.
	 */
	private void initViews() {
		registerReceiver2();
		ImageView bg = (ImageView) rootView.findViewById(R.id.image_padding_my_xiubizi);
		titleView = (TextView) rootView.findViewById(R.id.tv_title_user_info);
		diyListLoadingView = rootView.findViewById(R.id.diylist_laoding);
		rootView.findViewById(R.id.btn_logout).setOnClickListener(this);
		diyListLoadingView.setVisibility(View.VISIBLE);
		messageListButton = (ImageView) rootView.findViewById(R.id.message_list);
		messageListButton.setVisibility(View.GONE);
		redPointView = (TextView) rootView.findViewById(R.id.red_point);
		redPointView.setVisibility(View.GONE);
		emptyView = rootView.findViewById(R.id.empty);
		loadingView = rootView.findViewById(R.id.loading);
		loadFailedView = rootView.findViewById(R.id.load_false);
		loadingProgress = (ProgressBar) rootView.findViewById(R.id.pb_diy_loading);
		quickMakeView = rootView.findViewById(R.id.quick_make_theme);
		achievementButton = (Button) rootView.findViewById(R.id.myAchievement);
		pullListView = (PullToZoomListView) rootView.findViewById(R.id.pull_refresh_list_diy_theme);
		listView = pullListView;
		backButton = (ImageView) rootView.findViewById(R.id.back);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		backButton.setOnClickListener(this);
		quickMakeView.setOnClickListener(this);
		messageListButton.setOnClickListener(this);
		achievementButton.setOnClickListener(this);
		// Only sets the badge text; the badge stays hidden because it was set GONE just above.
		if (PackageCache.userInfo != null && PackageCache.userInfo.new_comment_count > 0) {
			redPointView.setText(PackageCache.userInfo.new_comment_count + "");
		}
		// The card layout is inflated on its own and handed to the list as its overlay, while the
		// header background is the list's own zoomable header image.
		View userInfoLayout = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_layout, null);
		userNameLayout = userInfoLayout.findViewById(R.id.user_name_layout);
		userNameView = (TextView) userInfoLayout.findViewById(R.id.user_name);
		sexView = (ImageView) userInfoLayout.findViewById(R.id.user_sex);
		phoneNumberView = (TextView) userInfoLayout.findViewById(R.id.phone_number);
		userIconView = (ImageView) userInfoLayout.findViewById(R.id.user_icon);
		backgroundView = pullListView.getHeaderView();
		backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		pullListView.setRefreshImageBackground(R.drawable.preview_anim);
		userNameLayout.setOnClickListener(this);
		backgroundView.setOnClickListener(this);
		userIconView.setOnClickListener(this);
		pullListView.setShadow(userInfoLayout);
		initList();
		loadUserImages();
		bindUserInfo();
		loadResources(null);
	}

	private void initList() {
		// The adapter receives this fragment as its click listener, so row buttons come back to
		// onClick with their DiyThemeResource in the view tag.
		resourceAdapter = new DiyThemeAdapter2(getActivity(), resourceList, this, 0);
		resourceAdapter.setListView(listView);
		resourceAdapter.setImageLoader(TaskExecutor.getInstance());
		listView.setAdapter(resourceAdapter);
		pullListView.setOnRefreshListener(new PullToZoomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}
		});
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private long lastToastTime;
			private long toastIntervalMs = 2000;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Shows the "no more" toast at most once every 2000 ms, and only when scrolled to
				// the last row with every item already loaded.
				long now = System.currentTimeMillis();
				if (now - lastToastTime > toastIntervalMs) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (resourceList.size() >= totalCount) {
							lastToastTime = now;
							Toast.makeText(view.getContext(), R.string.no_more_res, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible position is within two of the end of the list; for
				// example, with 8 items, position 6 triggers loadMoreIfNeeded. -1 means no rows
				// are laid out yet.
				if (view.getLastVisiblePosition() >= resourceList.size() - 2 && view.getLastVisiblePosition() != -1) {
					// 加载更多
					loadMoreIfNeeded();
				}
			}
		});
	}

	/**
	 * For example, with totalCount 20 and 16 items loaded, this requests the next page of 8, and
	 * stops once size reaches 20.
	 */
	private void loadMoreIfNeeded() {
		if (resourceList.size() < totalCount && !loading) {
			loadingProgress.setVisibility(View.VISIBLE);
			// 加载更多
			loadResources(null);
		}
	}

	/**
	 * Ignored while a request is in flight. The old items stay visible until the new first page
	 * succeeds, and on failure the list is left unchanged.
	 */
	private void refresh() {
		if (!loading) {
			pageIndex = 0;
			// 先清空列表
			loadResources(new OnFailListener() {

				@Override
				public void onFail() {
					resourceList.clear();
				}
			});
		}
	}

	/**
	 * Requires cached user info and asks for pages of 8. The listener is stored for the handler
	 * only when the request succeeds.
	 */
	private void loadResources(final OnFailListener listener) {
		if (PackageCache.userInfo == null)
			return;
		if (loading)
			return;
		UserCallback callback = new UserCallback() {

			@Override
			public void onSuccess(Object result) {
				loading = false;
				if (destroyed)
					return;
				if (handler != null) {
					android.os.Message msg = new android.os.Message();
					msg.obj = result;
					msg.arg1 = 1;
					if (listener != null) {
						refreshCallback = listener;
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				loading = false;
				if (destroyed)
					return;
				if (handler != null) {
					android.os.Message msg = new android.os.Message();
					msg.arg1 = 2;
					handler.sendMessage(msg);

				}
			}
		};
		pageIndex++;
		loading = true;
		UserApi.fetchResource(PackageCache.userInfo.id, 8, pageIndex, DiyResourceList.class, callback);
	}

	// 加载用户缓存的界面小图和顶部背景图，如果没有则去服务器请求下载缓存
	private void loadUserImages() {
		// Prefers avatar and background files cached in userDir under the user id. Otherwise it
		// downloads from the profile URLs; the background shows a default drawable until its
		// download arrives.
		if (PackageCache.userInfo == null)
			return;
		if (new File(StoreConfig.userDir + PackageCache.userInfo.id + "_icon.jpg").exists()) {
			userIconView.setImageBitmap(BitmapFactory.decodeFile(StoreConfig.userDir + PackageCache.userInfo.id + "_icon.jpg"));
		} else {
			if (PackageCache.userInfo.icon_url != null && !PackageCache.userInfo.icon_url.equals("")) {

				BitmapCallback callback = new BitmapCallback() {
					@Override
					public Bitmap onBitmapLoaded(Bitmap bmp, int resId) {
						userIconView.setImageBitmap(bmp);
						return null;
					}
				};
				loadImage(getActivity(), PackageCache.userInfo.icon_url, PackageCache.userInfo.id, "_icon.jpg", callback);
			}
		}

		if (new File(StoreConfig.userDir + PackageCache.userInfo.id + "_background.jpg").exists()) {
			backgroundView.setImageBitmap(BitmapFactory.decodeFile(StoreConfig.userDir + PackageCache.userInfo.id + "_background.jpg"));
		} else {
			backgroundView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.user_diy_background));
			if (PackageCache.userInfo.background_url != null && !PackageCache.userInfo.background_url.equals("")) {

				BitmapCallback callback = new BitmapCallback() {
					@Override
					public Bitmap onBitmapLoaded(Bitmap bmp, int resId) {
						backgroundView.setImageBitmap(bmp);
						return null;
					}
				};
				loadImage(getActivity(), PackageCache.userInfo.background_url, PackageCache.userInfo.id, "_background.jpg", callback);
			}
		}
	}

	/**
	 * The signature is shown in phoneNumberView. A user_sex of 0 or 1 picks the icon, and any
	 * other value leaves it unchanged.
	 */
	private void bindUserInfo() {
		if (PackageCache.userInfo == null)
			return;
		if (PackageCache.userInfo.signature != null) {
			phoneNumberView.setText(PackageCache.userInfo.signature);
		}
		if (PackageCache.userInfo.name != null && !PackageCache.userInfo.name.equals("")) {
			userNameView.setText(PackageCache.userInfo.name);
		} else {
			userNameView.setText(R.string.user_name);
		}
		if (PackageCache.userInfo.user_sex == 0) {
			sexView.setBackgroundResource(R.drawable.user_man);
		} else if (PackageCache.userInfo.user_sex == 1) {
			sexView.setBackgroundResource(R.drawable.user_female);
		}
		ShowWallpaperFragmentActivty.getInstance().refreshUserMenu();
	}

	private void loadImage(Context context, String uri, int id, String appendName, BitmapCallback callback) {

		// Runs on the shared TaskExecutor; the callback sets the bitmap on the matching view.
		ImageLoadTask task = new ImageLoadTask(context, uri, callback, id, appendName, 5, true);
		TaskExecutor.getInstance().execute(task);

	}

	private void showImageSourceDialog() {
		CharSequence[] items = new CharSequence[2];
		items[0] = "相册";
		items[1] = "相机";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Dialog_Style_Meterial);

		// The gallery uses ACTION_PICK on SDK 19 and above, and GET_CONTENT otherwise. The camera
		// writes to a fixed file under storageRoot whose name depends on pickSource.
		builder.setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent;
					if (StoreConfig.sdkVersion >= 19) {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					} else {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
					}
					startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_OPEN_PHOTO);
				} else if (which == 1) {
					String photo = "";
					if (pickSource == 0) {
						photo = StoreConfig.storageRoot + "/camera_Photo.jpg";
					} else if (pickSource == 1) {
						photo = StoreConfig.storageRoot + "/camera_background.jpg";
					}
					File file = new File(photo);
					if (file.exists()) {
						// The old capture file is removed first, so handlePickedImage's file
						// fallback cannot crop a stale photo.
						file.delete();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(getContext(), new File(photo)));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(intent, REQUEST_TAKE_PHOTO);
				}
			}
		});
		builder.create().show();
	}

	private void showUserNameDialog() {
		// After the dialog updates the profile, the card is rebound and the cached fields are sent
		// to the server without images.
		ProfileUpdateListener listener = new ProfileUpdateListener() {
			@Override
			public void onProfileUpdated() {
				bindUserInfo();
				saveUserInfo();
			}
		};
		ModifyUserNameDialog dialog = new ModifyUserNameDialog(getActivity(), R.style.Dialog_Style_Meterial);
		dialog.setListener(listener);
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_OPEN_PHOTO:
		case REQUEST_TAKE_PHOTO:
			// Gallery and camera results share this path, and cancelled results are ignored. The
			// avatar is cropped to 150x150, while the background uses the header view's current
			// size.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			if (pickSource == 0) {
				handlePickedImage(data, "camera_Photo.jpg", 150, 150);
			} else if (pickSource == 1) {
				handlePickedImage(data, "camera_background.jpg", backgroundView.getWidth(), backgroundView.getHeight());
			}
			break;
		case REQUEST_CROP_IMAGE:
			handleCropResult(data);
			break;
		case REQUEST_MESSAGE_LIST: {
			// Clears the badge whatever the message list returned.
			clearRedPoint();
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the image from cropOutputUri because the crop is asked for return-data false. It saves
	 * the image to the per-user cache file that loadUserImages reads, then uploads it.
	 */
	private void handleCropResult(Intent data) {
		Bitmap bitmap = decodeUri(cropOutputUri);
		if (bitmap != null && pickSource == 0) {
			userIconView.setImageBitmap(bitmap);

			StoreUtils.saveBitmapAsJpeg(bitmap, StoreConfig.userDir + PackageCache.userInfo.id + "_icon.jpg");
			uploadImage(new File(StoreConfig.userDir + PackageCache.userInfo.id + "_icon.jpg"), pickSource);
			ShowWallpaperFragmentActivty.getInstance().refreshUserMenu();

		} else if (bitmap != null && pickSource == 1) {

			backgroundView.setImageBitmap(bitmap);
			StoreUtils.saveBitmapAsJpeg(bitmap, StoreConfig.userDir + PackageCache.userInfo.id + "_background.jpg");
			uploadImage(new File(StoreConfig.userDir + PackageCache.userInfo.id + "_background.jpg"), pickSource);

		} else {
			Toast.makeText(getActivity(), "图片获取失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns null when the stream cannot be opened; handleCropResult turns that into the failure
	 * toast.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		try {
			return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImage));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the image as Base64 in the avatar or background slot, chosen by pickSource, and
	 * resends the other profile fields as cached. Errors and server results are ignored.
	 */
	private void uploadImage(File file, int pickSource) {
		if (file.exists()) {
			try {
				String image = StoreUtils.readFileBase64(file);
				UserCallback callback = new UserCallback() {
					@Override
					public void onSuccess(Object result) {
						System.out.println();
					}

					@Override
					public void onError(VolleyError error) {
						System.out.println();
					}
				};
				if (pickSource == 0) {
					UserApi.sendAccountRequest(PackageCache.userInfo.id, PackageCache.userInfo.name, PackageCache.userInfo.signature, PackageCache.userInfo.user_sex, image, null, callback);
				} else if (pickSource == 1) {
					UserApi.sendAccountRequest(PackageCache.userInfo.id, PackageCache.userInfo.name, PackageCache.userInfo.signature, PackageCache.userInfo.user_sex, null, image, callback);
				}
			} catch (Exception e) {
			}
		}
	}

	private void saveUserInfo() {
		UserCallback callback = new UserCallback() {
			@Override
			public void onSuccess(Object result) {
				System.out.println();
			}

			@Override
			public void onError(VolleyError error) {
				System.out.println();
			}
		};
		UserApi.sendAccountRequest(PackageCache.userInfo.id, PackageCache.userInfo.name, PackageCache.userInfo.signature, PackageCache.userInfo.user_sex, null, null, callback);
	}

	/**
	 * A camera result may come back with no intent, or with an intent that has no URI; in both
	 * cases the capture file under storageRoot is cropped instead. A gallery result carries the
	 * URI.
	 */
	private void handlePickedImage(Intent data, String name, int width, int height) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri == null) {
				if (data.getExtras() != null) {
					File file = new File(StoreConfig.storageRoot + "/" + name);
					startCrop(FileProviderUtils.getUriForFile(getContext(), file), width, height);
				}
			} else {
				startCrop(uri, width, height);
			}
		} else {
			File file = new File(StoreConfig.storageRoot + "/" + name);
			if (file.exists()) {
				startCrop(FileProviderUtils.getUriForFile(getContext(), file), width, height);
			}
		}
	}

	/**
	 * The aspect ratio equals the output size, so the crop keeps the target's proportions. Any old
	 * crop file is deleted first. The clip data and grant flags let the crop app write through the
	 * content URI.
	 */
	public void startCrop(Uri inputFile, int width, int height) {
		File dir = new File(StoreConfig.userDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(cropImagePath);
		if (file.exists()) {
			file.delete();
		}
		cropOutputUri = FileProviderUtils.getUriForFile(getContext(), new File(cropImagePath));
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputFile, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutputUri));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	private void openQuickMake() {
		refreshOnResume = true;
		StoreUtils.openDiyMakeActivity(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before refresh, so the list reloads only on the first resume after
		// opening the theme maker.
		if (refreshOnResume) {
			refreshOnResume = false;
			refresh();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only list-row buttons carry a DiyThemeResource tag; for the header and toolbar views it
		// is null and unused.
		final DiyThemeResource resource = (DiyThemeResource) v.getTag();
		if (id == R.id.btn_logout) {
			logout();
		} else if (id == R.id.back) {
			getActivity().finish();
		} else if (id == R.id.message_list) {
			startActivityForResult(new Intent(getActivity(), UserMessageListActivity.class), REQUEST_MESSAGE_LIST);
		} else if (id == R.id.user_icon) {
			pickSource = 0;
			showImageSourceDialog();

		} else if (v == backgroundView) {
			pickSource = 1;
			showImageSourceDialog();
		} else if (id == R.id.user_name_layout) {
			showUserNameDialog();
		} else if (id == R.id.quick_make_theme) {
			openQuickMake();
		} else if (id == R.id.comment_wallpaper) {
			StoreUtils.shareDiyTheme(resource, getActivity());
		} else if (id == R.id.delete) {
			AlertDialog.Builder builder;
			try {
				// Tries the constructor that takes a theme, and falls back to the plain one where
				// that method is missing.
				builder = new AlertDialog.Builder(getActivity(), 3);
			} catch (NoSuchMethodError e) {
				builder = new AlertDialog.Builder(getActivity());
			}
			builder.setTitle("提示：");
			builder.setMessage("确定删除主题?");
			builder.setNeutralButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteResource(resource);
				}
			});
			builder.show();
		} else if (id == R.id.sold_out) {
			// switch availability
			toggleStatus(resource, (Button) v);
		} else if (id == R.id.diy_theme_icon) {
			// Any open detail screen is finished before a new one starts, so at most one is kept.
			if (ResourceDetail.getInstance() != null) {
				ResourceDetail.getInstance().finish();
			}
			// 进入主题详情
			Intent intent = new Intent(getActivity(), ResourceDetail.class);
			intent.putExtra("ResourceId", resource.id);
			// 表示是由我的页面进入
			intent.putExtra("diy_recourse", 1);
			getActivity().startActivity(intent);
		} else if (id == R.id.message_list) {

			Intent intent = new Intent(getActivity(), UserMessageListActivity.class);
			getActivity().startActivity(intent);
		} else if (id == R.id.myAchievement) {
			Intent intent = new Intent(getActivity(), SunAchievementActivity.class);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * Also tells the main activity that there are no unread messages, even if the badge was
	 * already hidden.
	 */
	private void clearRedPoint() {
		if (redPointView.getVisibility() == View.VISIBLE) {
			redPointView.setVisibility(View.GONE);
		}
		ShowWallpaperFragmentActivty.getInstance().setHasMessage(false);
	}

	private void toggleStatus(DiyThemeResource resource, Button button) {
		// Flips 0 to 1 and 1 to 0; a status of 2 becomes 1. The row is redrawn before the server
		// call, whose result is ignored.
		resource.status = (resource.status + 1) % 2;
		// The button's grandparent is the row view that holds the state label.
		View view = (View) button.getParent().getParent();
		TextView textView = (TextView) view.findViewById(R.id.current_state);
		resourceAdapter.bindStatus(resource, textView, button);
		UserCallback callback = new UserCallback() {
			@Override
			public void onError(VolleyError error) {
			}

			@Override
			public void onSuccess(Object result) {
			}
		};
		UserApi.postResource(resource.usid, resource.id, resource.status, UserInfoResourceList.class, callback);
	}

	private void deleteResource(DiyThemeResource resource) {
		// Removes the theme locally before the request is sent. Only on success is the cached
		// theme count, stored as a string, decremented: "5" becomes "4".
		resourceList.remove(resource);
		resourceAdapter.notifyDataSetChanged();
		UserCallback callback = new UserCallback() {

			@Override
			public void onSuccess(Object result) {
			
				System.out.println();
				int count=Integer.valueOf(PackageCache.userInfo.user_theme_count)-1;
				PackageCache.userInfo.user_theme_count=""+count;

			}

			@Override
			public void onError(VolleyError error) {
			
				System.out.println();
			}
		};
		UserApi.postResourceList(PackageCache.userInfo.id, resource.id, UserInfoResourceList.class, callback);
	}

	@Override
	public void onDestroy() {
		// Set first so that any in-flight callback returns early. The list is then nulled and the
		// adapter's image tasks are cancelled.
		destroyed = true;
		StoreUtils.recycleImageViewBitmap(userIconView);
		StoreUtils.recycleImageViewBitmap(backgroundView);
		resourceList.clear();
		resourceList = null;
		resourceAdapter.cancelTasks();
		resourceAdapter = null;

		unregisterReceiver2();
		super.onDestroy();
	}

}
