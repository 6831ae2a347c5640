/*
 * Collects the parts of a DIY theme and uploads them to create it: a wallpaper given either as a
 * store resource or as a local image URI, an icon resource, a disk resource, a name, a message and
 * two checkbox flags. Child views are looked up on the first layout pass, and the host must supply
 * the view pager and DiyMakeActivity, which the failure and restart paths use. Tapping create
 * validates the inputs, shows a progress dialog and sends the request on background threads. On a
 * reply it broadcasts a theme-list refresh, then polls every five seconds until the server reports
 * the wallpaper ready, and opens the theme detail. The generating flag and createdResource are
 * shared between those threads and main-thread callbacks, and UI work from threads is posted
 * through the view's handler.
 */
package com.jalvaza.store.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config2.NetworkLimits;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.DiyMakeActivity;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.fragment.UserInfoFragment;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DiyCreateView extends LinearLayout implements View.OnClickListener {

	private EditText nameEdit, messageEdit;

	private Button createButton;

	/**
	 * wallpaperResource and imageUri are alternative wallpaper sources; setting one through
	 * setWallpaperPreView clears the other.
	 */
	private WallpaperResource wallpaperResource, iconResource, diskResource,
			createdResource;

	private Uri imageUri;

	private ImageView previewBehind1, previewBefore1, previewBehind2,
			previewBefore2;

	/**
	 * True from the moment an upload starts until success, an error or a reset; it also keeps the
	 * fake progress animation running.
	 */
	private boolean generating = false;

	private Context context;

	private StoreDetailProgressBlurDialog progressDialog;

	private ViewPager viewPager;

	private DiyMakeActivity makeActivity;
	
	private Request request;

	/**
	 * Percentage shown in the dialog; updateProgress stops adding once it reaches 90, so it never
	 * exceeds 99.
	 */
	int progress;
	
	Thread createThread;

	/**
	 * 1 when the public box is checked, 0 otherwise; it starts at 0 and only follows the box after
	 * the box's first change.
	 */
	private int publicFlag;

	private CheckBox publicCheckBox;

	private CheckBox zipaiCheckBox;

	private int zipaiFlag;

	/**
	 * The context is cast to Activity here and elsewhere, so the view must be inflated with an
	 * Activity.
	 */
	public DiyCreateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		progressDialog = new StoreDetailProgressBlurDialog(context,
				R.style.Dialog_Fullscreen, "正努力上传数据··");
		progressDialog.setActivity((Activity) context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The null check makes bindViews run only once; preview setters called before the first
		// layout would find the image views still null.
		if (nameEdit == null) {
			bindViews();
		}
	}

	private void bindViews() {
		nameEdit = (EditText) findViewById(R.id.diy_name_et);
		messageEdit = (EditText) findViewById(R.id.diy_message_et);
		publicCheckBox = (CheckBox) findViewById(R.id.public_checkbox);
		zipaiCheckBox = (CheckBox) findViewById(R.id.zipai_checkbox);
		publicCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							publicFlag = 1;
						} else {
							publicFlag = 0;
						}
					}
				});
		zipaiCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							zipaiFlag = 1;
						} else {
							zipaiFlag = 0;
						}
					}
				});

		createButton = (Button) findViewById(R.id.diy_create_bt);
		createButton.setOnClickListener(this);

		previewBehind1 = (ImageView) findViewById(R.id.preview_behind_1);
		previewBefore1 = (ImageView) findViewById(R.id.preview_before_1);
		previewBehind2 = (ImageView) findViewById(R.id.preview_behind_2);
		previewBefore2 = (ImageView) findViewById(R.id.preview_before_2);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setDiyMakeActivity(DiyMakeActivity makeActivity) {
		this.makeActivity = makeActivity;
	}

	public void setIconPreView(WallpaperResource iconResource) {
		// Compared by identity, so passing the same instance again skips the reload. multiplePic
		// must hold at least two URLs, one for each preview.
		if (iconResource != null && iconResource != this.iconResource) {
			this.iconResource = iconResource;
			// Clearing first keeps the previous icon from showing while the new images load.
			previewBefore1.setImageDrawable(null);
			previewBefore2.setImageDrawable(null);
			ImageLoader.getInstance().displayImage(
					this.iconResource.multiplePic[0], previewBefore1);
			ImageLoader.getInstance().displayImage(
					this.iconResource.multiplePic[1], previewBefore2);
		}
	}

	public void setWallpaperPreView(WallpaperResource resource) {
		if (resource != null && resource != wallpaperResource) {
			wallpaperResource = resource;
			imageUri = null;
			ImageLoader.getInstance().displayImage(wallpaperResource.ico_url,
					previewBehind1);
			ImageLoader.getInstance().displayImage(wallpaperResource.ico_url,
					previewBehind2);
		}
	}

	public void setWallpaperPreView(Uri uri) {
		if (uri != null && uri != imageUri) {
			imageUri = uri;
			wallpaperResource = null;
			// Setting null first makes ImageView reload even when the new URI equals the one it
			// already shows.
			previewBehind1.setImageURI(null);
			previewBehind1.setImageURI(imageUri);
			previewBehind2.setImageURI(null);
			previewBehind2.setImageURI(imageUri);
		}
	}

	public void setDisk(WallpaperResource resource) {
		this.diskResource = resource;
	}

	/**
	 * Builds a new dialog on each call. The buttons are bound 100 ms later, after show has been
	 * called.
	 */
	private void showProgressDialog() {
		progressDialog = new StoreDetailProgressBlurDialog(context,
				R.style.Dialog_Fullscreen, "正努力上传数据··");
		progressDialog.setActivity((Activity) context);
		progressDialog.show();

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bindDialogButtons();
			}
		}, 100);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			// Nulling the field makes repeat calls harmless and tells updateProgress and
			// bindDialogButtons that no dialog is up.
			progressDialog.dismiss();
			progressDialog.cancelBlur();
			progressDialog = null;
		}
	}

	private void createTheme() {
		// Zero allowed retries is treated as having no network.
		if (NetworkLimits.maxRetries == 0) {
			showToast("当前无可用网络，请检查网络状态");
			return;
		}

		// A second tap during an upload only reopens the progress dialog and does not start
		// another upload.
		if (generating) {
			showProgressDialog();
			showToast("正在生成，耐心等待");
			return;
		}

		if (wallpaperResource == null && imageUri == null) {
			showToast("请先选择壁纸");
			return;
		}

		if (iconResource == null) {
			showToast("请先选择图标");
			return;
		}

		if (diskResource == null) {
			showToast("请先选择圆盘");
			return;
		}

		final String name = nameEdit.getText().toString();
		final String message = messageEdit.getText().toString();
		// Strips every whitespace character only to test for emptiness: "  " becomes "" and is
		// rejected, while "a b" passes, and the unstripped name is what gets sent.
		Pattern space = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = space.matcher(name);
		String fName = m.replaceAll("");
		if (fName.equals("")) {
			showToast("名字不能为空");
			return;
		}

		showProgressDialog();
		generating = true;
		// The file read and Base64 encoding run off the UI thread. uploadTheme then starts its own
		// thread, so this outer one ends quickly.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (wallpaperResource != null) {
						// A store wallpaper is sent by id with an empty image string; a local
						// image is sent as Base64 with wallpaper id 0. PackageCache.userInfo must
						// already be set.
						uploadTheme(wallpaperResource.id, iconResource.id,
								diskResource.id, "",
								PackageCache.userInfo.id, name, message, zipaiFlag, publicFlag);
					} else {
						String path = imageUri.getPath();
						File sourcFile = new File(path);
						String imageBase64 = StoreUtils.readFileBase64(sourcFile);
						uploadTheme(0, iconResource.id, diskResource.id,
								imageBase64, PackageCache.userInfo.id, name,
								message, zipaiFlag, publicFlag);
					}
				} catch (IOException e) {
					e.printStackTrace();
					generating = false;
					dismissProgressDialog();
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							showToast("当前网络不可用,数据上传失败");
						}
					});
				}
			}
		}).start();
	}

	private void uploadTheme(final int wallpaperId, final int iconId,
			final int diskId, final String imageBase64, final int userId,
			final String name, final String message, final int zipaiFlag, final int publicFlag) {
		createThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						// Blocking network call; a null result is treated as a network failure.
						String result = StoreApiUrls.createDiyTheme(context, wallpaperId, iconId,
								diskId, imageBase64, userId, name, message, zipaiFlag, publicFlag);
						
						if (result == null) {
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									showToast("当前网络太差");
									// returnToEdit resets the form, which clears generating and
									// dismisses the dialog.
									returnToEdit();
								}
							});
						} else {
							try {
								// The message is only logged; a reply without msg, or one that is
								// not JSON, is ignored here.
								JSONObject obj = new JSONObject(result);
								String msg = obj.getString("msg");
								Logger.log("create theme result --- > " + msg);
							} catch (Exception e) {
							}

							// The refresh broadcast is sent as soon as the server replies, before
							// the wallpaper is confirmed ready.
							getContext()
									.sendBroadcast(
											new Intent(
													"com.jalvaza.picturestore.ACTION_REFRESH_THEME_LIST"));
							Gson gson = new Gson();
							// The reply is parsed into the created resource; its id and user_id
							// drive the polling in uploadWallpaper.
							createdResource = gson.fromJson(result,
									WallpaperResource.class);

							// getHandler returns null once the view is detached, and then the
							// follow-up steps are skipped.
							if (getHandler() != null) {
								getHandler().post(new Runnable() {
									@Override
									public void run() {
										updateProgress();
										uploadWallpaper();
										bindDialogButtons();
									}
								});
							}
						}
						// Cleared so a later reset does not interrupt a thread that has already
						// finished.
						createThread = null;
					}
				});
		createThread.start();
	}

	/**
	 * Each call waits 5000 ms and then asks the server about the created resource. A reply with
	 * is_success false calls this method again, so polling repeats every five seconds until
	 * success, an error, or a reset clears createdResource.
	 */
	private void uploadWallpaper() {
		if(createdResource == null){
			return;
		}
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked again because a reset may clear the resource during the five-second
				// wait.
				if(createdResource == null){
					return;
				}
				UserApi.UserCallback callback = new UserApi.UserCallback() {
	                @Override
	                public void onSuccess(Object response) {
	                	WallpaperResource info = (WallpaperResource) response;
	                    Logger.log("wallpepr upload success --- > " + info.is_success);
	                    if (info.is_success) {
	                    	try {
	                    		// The count is stored as a string, so "3" becomes "4"; a value
	                    		// that does not parse is left unchanged.
	                    		int count = Integer.valueOf(PackageCache.userInfo.user_theme_count) + 1;
	                    		PackageCache.userInfo.user_theme_count = count + "";
							} catch (Exception e) {
							}
	                        generating = false;
	                        openResourceDetail(createdResource.id); // 跳转到主题详情
	                    } else {
	                        uploadWallpaper();
	                    }
	                }

	                @Override
	                public void onError(VolleyError error) {
	                	generating = false;
						dismissProgressDialog();
						showToast("当前网络出错");
						returnToEdit();
	                }
	            };
				StoreApiUrls.requestFirstAsync(ShowWallpaperFragmentActivty.requestQueue,
						createdResource.id, createdResource.user_id,
						WallpaperResource.class, callback);
			}
		}, 5000);
	}

	/**
	 * Fake progress: every 1500 ms it adds a random step while the value is below 90. For example,
	 * 88 plus a step of 10 gives 98, after which it stops. When generating turns false it resets
	 * to 0.
	 */
	private void updateProgress() {
		if (!generating) {
			progress = 0;
			return;
		}

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!generating) {
					progress = 0;
					return;
				}
				if (progress < 90) {
					// Math.random()*10 lies in [0, 10); adding 1 and flooring gives a whole step
					// from 1 to 10.
					int increase = (int) Math.floor(Math.random() * 10 + 1);
					progress += increase;
					if (progressDialog != null) {
						progressDialog.setProgress(progress);
					}
					progressDialog.setMessage("努力打包中，请耐心等待...");
					updateProgress();
				}
			}
		}, 1500);
	}

	/**
	 * Finishing the host activity after starting the detail screen keeps back navigation from
	 * returning to the form.
	 */
	private void openResourceDetail(int rcId) {
		Intent intent = new Intent(context, ResourceDetail.class);
		intent.putExtra("ResourceId", rcId);
		intent.putExtra("diy_recourse", 1);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private void bindDialogButtons() {
		// The INVISIBLE check binds the buttons once per dialog, although both showProgressDialog
		// and the upload reply call this method.
		if (progressDialog != null
				&& progressDialog.getNetFalseLayout().getVisibility() == INVISIBLE) {
			progressDialog.getNetFalseLayout().setVisibility(VISIBLE);
			progressDialog.getRestartButton().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Restart sends the user back to the first page with a cleared form,
							// like returnToEdit.
							viewPager.setCurrentItem(0);
							makeActivity.resetWallpaper();
							resetForm();
						}
					});
			progressDialog.getSelfCenterButton().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							openMoreActivity();
						}
					});
		}
	}
	

	private void openMoreActivity() {
		Intent intent = new Intent(context, ContentMoreActivity.class);
		intent.putExtra("fragment_name", UserInfoFragment.class.getName());
		context.startActivity(intent);
		((Activity) context).finish();
	}

	private void returnToEdit() {
		viewPager.setCurrentItem(0);
		makeActivity.resetWallpaper();
		resetForm();
	}

	/**
	 * Clearing createdResource also stops any pending wallpaper poll at its next check.
	 */
	private void resetForm() {
		dismissProgressDialog();
		nameEdit.setText("");
		messageEdit.setText("");
		generating = false;
		wallpaperResource = null;
		iconResource = null;
		diskResource = null;
		createdResource = null;
		imageUri = null;
		wallpaperResource = null;
		previewBehind1.setImageURI(null);
		previewBehind2.setImageURI(null);
		if(createThread != null){
			createThread.interrupt();
			createThread = null;
		}
	}

	/**
	 * Unlike resetForm, this keeps the typed text but recycles the preview bitmaps and cancels any
	 * pending request.
	 */
	public void clearState() {
		generating = false;
		iconResource = null;
		wallpaperResource = null;
		diskResource = null;
		createdResource = null;
		
		StoreUtils.recycleImageViewBitmap(previewBehind1);
		StoreUtils.recycleImageViewBitmap(previewBefore1);
		StoreUtils.recycleImageViewBitmap(previewBehind2);
		StoreUtils.recycleImageViewBitmap(previewBefore2);
		if(request != null){
			request.cancel();
			request = null;
		}
		
		if(createThread != null){
			createThread.interrupt();
			createThread = null;
		}
		
		if(progressDialog != null){
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.diy_create_bt) {
			createTheme();
		}
	}

	/**
	 * Posting to the handler lets background threads call this; it needs the view to be attached
	 * so that getHandler is not null.
	 */
	private void showToast(final String message) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
