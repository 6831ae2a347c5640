/*
 * Hosts a wallpaper DIY screen where the user picks an image, crops it, can lay a decoration image
 * over it, and saves the result. Each picked or passed-in URI goes to CropLauncher. The cropped
 * output is decoded at a reduced sample size into cropWallpaper and shown in cropImageView.
 * Decorations come back from DiyDecorateActivity as an image URI and are added as a selectable
 * overlay. Saving follows wallpaperType: type 1 writes a JPEG into the wallpaper directory and
 * offers view or share, and type 2 writes to the caller's output URI and returns it. cropWallpaper
 * being null marks that nothing is loaded, which drives the cancel, decorate and back-key
 * behaviour.
 */
package com.jalvaza.store.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.crop.CropBaseActivity;
import com.jalvaza.store.crop.CropBitmap;
import com.jalvaza.store.crop.CropImageView;
import com.jalvaza.store.crop.CropImageViewBase;
import com.jalvaza.store.crop.CropLauncher;
import com.jalvaza.store.crop.CropSource;
import com.jalvaza.store.crop.CropUtils;
import com.jalvaza.store.network.HttpCommunicator;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.example.imageloader.utils.FileProviderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * 选择wallpaper
 */
public class DiyWallpaperActivity extends CropBaseActivity implements
		View.OnClickListener {

	// 单例
	private static DiyWallpaperActivity instance;
	/**
	 * Decoded crop result shown in the view; null until a crop succeeds and again after "continue
	 * DIY", and cancels only finish the screen while it is null.
	 */
	private CropSource cropWallpaper;// 裁切后的图片
	private Button selectButton;
	private Button decorateButton;
	private Button saveButton;
	private CropImageView cropImageView;

	/**
	 * Power-of-two divisor used to decode the crop, passed again to getOutputBitmap so the output
	 * is built at that scale.
	 */
	private int sampleSize;
	/**
	 * Rotation in degrees read from the cropped file and handed to CropSource with the bitmap.
	 */
	private int sourceRotation;

	/**
	 * 1 crops a free 9:8 rectangle and saves to the wallpaper directory; 2 crops a fixed 9:8
	 * circle and writes to outputUri; any other value starts no crop and saves nothing.
	 */
	private int wallpaperType;// wallpaper type
	private static final int WALLPAPER_TYPE_NORMAL = 1;
	private static final int WALLPAPER_TYPE_LOCKSCREEN = 2;
	private Uri sourceUri;
	private Uri outputUri;

	/**
	 * When true the screen opens the image picker at once instead of cropping sourceUri.
	 */
	private boolean toPicture;
	/**
	 * Set only after a save to the directory succeeds; onKeyUp treats a non-empty value as
	 * "already saved" and skips the exit prompt.
	 */
	private String savedPath;

	/**
	 * Created while the activity is constructed, so its posts run on the main thread; applyCrop
	 * relies on this to touch the view.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setContentView(R.layout.diy_wallpaper_layout);
		instance = this;
		wallpaperType = getIntent().getIntExtra("diy_wallpaper_type",
				WALLPAPER_TYPE_NORMAL);
		toPicture = getIntent().getBooleanExtra("to_picture", false);
		outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		sourceUri = getIntent().getParcelableExtra("source_uri");
		// Views must exist before any crop result arrives, because loadCropSource sets the select
		// button's text.
		initViews();
		if (toPicture) {
			pickImage();
		} else if (sourceUri != null) {
			startCropFromUri(Activity.RESULT_OK, sourceUri);
		}
	}

	private void initViews() {

		// Sizes a spacer view to the status bar offset so content starts below the status bar.
		ImageView iv_stroke = (ImageView) findViewById(R.id.image_padding_wallpaperdiy);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				StoreUtils.getStatusBarOffset(this));
		iv_stroke.setLayoutParams(params);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		selectButton = (Button) findViewById(R.id.select_wallpaper);
		selectButton.setOnClickListener(this);
		decorateButton = (Button) findViewById(R.id.decorate);
		decorateButton.setOnClickListener(this);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		if (wallpaperType == WALLPAPER_TYPE_LOCKSCREEN) {
			// For lock-screen type the save button reads "next step", since saving returns the
			// image to the caller instead of finishing here.
			saveButton.setText("下一步");
		}
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		cropImageView.host = this;
		cropImageView.setCenterBasedZoom(false);
		// Bitmaps the view drops are recycled immediately to release their pixel memory.
		cropImageView.setRecycler(new CropImageViewBase.Recycler() {

			@Override
			public void recycle(Bitmap b) {
				b.recycle();
				System.gc();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the view's bitmaps and clears the static reference so the finished activity is not
		// kept reachable.
		cropImageView.release();
		cropWallpaper = null;
		instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Results for 9162 carry an image URI to crop, 6709 carries the crop result, and 100 is
		// the request openDecorate starts.
		if (requestCode == 9162) {
			if (result == null) {
				startCropFromUri(resultCode, (Uri) null);
			} else {
				startCropFromUri(resultCode, result.getData());
			}
		} else if (requestCode == 6709) {
			onCropResult(resultCode, result);
		} else if (requestCode == 100) {
			// A null result intent is passed on as a null URI so cancels still reach the finish
			// check.
			loadImageFromResult(resultCode, result);
		}
	}

	private void loadImageFromResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The decorate screen returns the decoration as a URI string under "output"; once
			// ImageLoader has loaded it, it becomes an overlay, and load failures or cancels are
			// ignored.
			String uri = data.getStringExtra("output");
			ImageLoader.getInstance().loadImage(uri,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap loadedImage) {
							updateCropRect(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
		}
	}

	private void startCropFromUri(int resultCode, Uri sourceUri) {
		if (resultCode == Activity.RESULT_OK) {
			// Every crop writes to the same "cropped" file in the cache directory, exposed through
			// a FileProvider URI, so each new crop overwrites the last.
			Uri bbUri = FileProviderUtils.getUriForFile(this,new File(getCacheDir(), "cropped"));
			switch (wallpaperType) {
			case WALLPAPER_TYPE_NORMAL:
				CropLauncher.create(sourceUri, bbUri).aspect(9, 8)
						.fixed(false).circle(false).start(this);
				break;
			case WALLPAPER_TYPE_LOCKSCREEN:
				CropLauncher.create(sourceUri, bbUri).aspect(9, 8).fixed(true)
						.circle(true).start(this);
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Cancelling before anything has been loaded, for example backing out of the picker
			// opened by to_picture, closes the screen; with an image already shown, the user stays
			// on it.
			if (cropWallpaper == null)
				finish();
		}
	}

	private void onCropResult(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			// The image is decoded first so applyCrop can hand the new cropWallpaper to the view.
			loadCropSource(CropLauncher.getOutput(result));
			applyCrop();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (cropWallpaper == null) {
				finish();
			}
		} else if (resultCode == 404) {
			Toast.makeText(this, "文件获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 从裁切的存放uri中加载图片
	private void loadCropSource(Uri input) {
		if (input == null)
			return;

		// The orientation is read before decoding because BitmapFactory does not apply it;
		// CropSource receives it separately.
		int rotation = CropUtils.readOrientation(this, getContentResolver(),
				input);
		sourceRotation = CropUtils.toDegrees(rotation);
		InputStream in = null;

		try {
			// The sample size comes from a bounds-only pass, so the full decode fits within the
			// GPU texture limit.
			sampleSize = calcSampleSize(input);
			in = getContentResolver().openInputStream(input);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			cropWallpaper = new CropSource(bitmap, sourceRotation);
			setSelectText("更换壁纸");
		} catch (IOException e) {
		} catch (OutOfMemoryError oom) {
		} finally {
			CropUtils.closeQuietly(in);
		}
	}

	private void setSelectText(String text) {
		selectButton.setText(text);
	}

	/**
	 * Reads only the image bounds, then doubles the scale until both sides fit maxTextureSize.
	 * Example: 5000x3000 with a 4096 limit gives 5000/1 > 4096, so scale becomes 2, and 2500 and
	 * 1500 both fit, returning 2.
	 */
	private int calcSampleSize(Uri uri) throws FileNotFoundException {
		BitmapFactory.Options ort = new BitmapFactory.Options();
		ort.inJustDecodeBounds = true;

		InputStream input = null;
		try {
			input = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(input, null, ort);
		} finally {
			CropUtils.closeQuietly(input);
		}
		int scale = 1;
		int maxTextureSize = maxTextureSize();
		while ((ort.outHeight / scale > maxTextureSize)
				|| (ort.outWidth / scale > maxTextureSize)) {
			scale <<= 1;
		}
		return scale;
	}

	/**
	 * Uses 2048 when the GL query yields 0 (for example without a current GL context), and
	 * otherwise caps at 4096.
	 */
	private int maxTextureSize() {
		int size = queryGlMaxTextureSize();
		if (size == 0)
			return 2048;
		else
			return Math.min(size, 4096);
	}

	private int queryGlMaxTextureSize() {
		int[] values = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, values, 0);
		return values[0];
	}

	private void applyCrop() {
		if (isFinishing())
			return;
		// The second argument resets the view for the new source before the zoom below is decided.
		cropImageView.setCropSource(cropWallpaper, true);

		CropUtils.runWithProgress(this, null,
				getResources().getString(R.string.crop__wait), new Runnable() {

					@Override
					public void run() {
						// The progress task blocks on this latch until the posted fit has run on
						// the handler's thread, so the wait dialog stays up until the fit is done.
						final CountDownLatch latch = new CountDownLatch(1);

						handler.post(new Runnable() {

							public void run() {
								// The crop is fitted only while the view is still at scale 1,
								// which leaves an existing zoom alone.
								if (cropImageView.getScale() == 1f)
									cropImageView.fitCrop(true, true);
								latch.countDown();
							}
						});

						try {
							latch.await();
						} catch (InterruptedException e) {
							// An interrupted wait is rethrown unchecked, which ends the task.
							throw new RuntimeException(e);
						}
					}
				}, handler);

	}

	/**
	 * Places the decoration as a centred box three fifths of the wallpaper's shorter side,
	 * narrowed to the decoration's aspect. Example: a 1080x960 wallpaper gives size 576; a 200x100
	 * decoration gives height 576*100/200 = 288; left (1080-576)/2 = 252 and top (960-288)/2 =
	 * 336. A zero-sized bitmap keeps the square box.
	 */
	private void updateCropRect(Bitmap bitmap) {
		if (cropWallpaper == null)
			return;
		// 设置裁切框
		CropBitmap cb = new CropBitmap(cropImageView, bitmap);
		int w = cropWallpaper.getWidth();
		int h = cropWallpaper.getHeight();
		Rect imgRect = new Rect(0, 0, w, h);
		int size = Math.min(w, h) * 3 / 5;
		int bw = cb.getBitmap().getWidth();
		int bh = cb.getBitmap().getHeight();
		int cropWidth = size;
		int cropHeight = size;
		if (bw != 0 && bh != 0) {
			if (bw > bh)
				cropHeight = size * bh / bw;
			else
				cropWidth = size * bw / bh;
		}
		int l = (w - cropWidth) / 2;
		int t = (h - cropHeight) / 2;
		RectF cropRect = new RectF(l, t, l + cropWidth, t + cropHeight);
		cb.setTransform(cropImageView.getUnrotatedMatrix(), imgRect, cropRect,
				(bw != 0 && bh != 0));
		cb.setSelected(true);
		cropImageView.addOverlay(cb);
	}

	/**
	 * 保存图片到壁纸目录下
	 */
	private void saveWallpaperToDir() {
		// Null means nothing is loaded to export.
		Bitmap bitmap = cropImageView.getOutputBitmap(sampleSize);
		if (bitmap == null) {
			StoreUtils.showToastOnUiThread(this, "请选择图片资源");
			return;
		}
		// The saving flag stops a second save from starting while one is in progress.
		if (isSaving()) {
			StoreUtils.showToastOnUiThread(this, "正在保存中");
			return;
		}
		setSaving(true);
		String nameWithTimestamp = StoreUtils.buildTimestampName();
		File out = new File(StoreConfig.brWallpaperDir, nameWithTimestamp
				+ ".jpg");
		writeBitmapToFile(out, bitmap);
		bitmap.recycle();
		System.gc();
		// writeBitmapToFile deletes the file on any failure, so existence is the success check
		// here.
		if (!out.exists()) {
			setSaving(false);
			StoreUtils.showToastOnUiThread(this, "保存失败");
			return;
		}
		savedPath = StoreConfig.brWallpaperDir + nameWithTimestamp + ".jpg";
		// Only a saved file is announced and added to the gallery.
		notifyWallpaperSaved(nameWithTimestamp, savedPath);
		setSaving(false);
		showSaveDialog(savedPath);
	}

	/**
	 * 保存壁纸到uri路径，加入锁屏壁纸
	 */
	private void saveWallpaperToUri() {
		Bitmap bitmap = cropImageView.getOutputBitmap(sampleSize);
		if (bitmap == null) {
			StoreUtils.showToastOnUiThread(this, "请选择图片资源");
			return;
		}
		if (isSaving()) {
			StoreUtils.showToastOnUiThread(this, "正在保存中");
			return;
		}
		setSaving(true);
		boolean saved = false;
		OutputStream outputStream = null;
		try {
			// saved stays false if the stream cannot be opened, compress fails, or an IOException
			// is thrown; the flag is cleared in every case before the result is reported.
			outputStream = getContentResolver().openOutputStream(outputUri);
			if (outputStream != null) {
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
			}
		} catch (IOException e) {
		} finally {
			CropUtils.closeQuietly(outputStream);
		}
		setSaving(false);
		if (!saved) {
			StoreUtils.showToastOnUiThread(this, "保存失败");
			return;
		}
		// The caller receives the same URI it passed in, now holding a quality-60 JPEG.
		setResult(Activity.RESULT_OK, new Intent().putExtra("output",
				outputUri));
		finish();
	}

	/**
	 * 保存回调对话框
	 */
	@SuppressLint("NewApi")
	private void showSaveDialog(final String savedPath) {
		AlertDialog.Builder builder;
		try {
			// The themed constructor can be missing on older platforms, so NoSuchMethodError falls
			// back to the default builder.
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}
		builder.setTitle("提示");
		builder.setMessage("保存成功，可以在本地壁纸查看");
		builder.setNegativeButton("查看图片", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				openWallpaperList();
			}
		});
		builder.setNeutralButton("分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				StoreUtils.shareContent(
						DiyWallpaperActivity.this,
						"diy壁纸分享",
						"壁纸diy",
						"这是我DIY的一张高清壁纸，制作过程简单快速，想玩的看这里~地址"+PackageCache.shareUrl,
						savedPath);
			}
		});
		builder.setPositiveButton("继续DIY",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						// Clears the image and savedPath so the next back press or save starts
						// from an empty screen.
						DiyWallpaperActivity.this.savedPath = null;
						cropImageView.release();
						setSelectText("选择壁纸");
						cropWallpaper = null;
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 打开壁纸列表
	 */
	private void openWallpaperList() {
		Intent intent = new Intent();
		intent.setClass(this, ShowWallpaperFragmentActivty.class);
		// CLEAR_TOP reuses an existing list activity below this one rather than stacking a new
		// one; this screen then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	// 将bitmap 写入文件
	private void writeBitmapToFile(File file,
			Bitmap bitmap) {
		OutputStream outputStream = null;
		try {
			// The wallpaper directory is created on first save.
			file.getParentFile().mkdirs();
			outputStream = new FileOutputStream(file);
			if (outputStream != null
					&& !bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream))
				throw new IOException();
			outputStream.flush();
		} catch (Exception e) {
			// Any failure, including compress returning false, removes the partial file so callers
			// see no file.
			file.delete();
		} finally {
			CropUtils.closeQuietly(outputStream);
		}
	}

	private void notifyWallpaperSaved(String fileName, String path) {
		Intent wallpaperIntent = new Intent();
		wallpaperIntent
				.setAction("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER");
		wallpaperIntent.putExtra("fileName", fileName);
		sendBroadcast(wallpaperIntent);
		// Moves the name from the theme list to the wallpaper list in the shared cache, so the
		// list shows it without a rescan.
		PackageCache.themeNames.remove(fileName);
		PackageCache.wallpaperNames.add(fileName);
		// 加入媒体库
		StoreUtils.addImageToGallery(this, path);
	}

	/**
	 * 进入装饰图片界面
	 */
	private void openDecorate() {
		if (cropWallpaper == null) {
			StoreUtils.showToastOnUiThread(this, "请先选择壁纸");
			return;
		}
		boolean hasNetWork = HttpCommunicator.isNetworkConnected(this);
		// A missing network only shows a warning; the decorate screen still opens.
		if (!hasNetWork) {
			StoreUtils.showToastOnUiThread(this, "当前网络不好。请检查网络");
		}
		Intent intent = new Intent(this, DiyDecorateActivity.class);
		startActivityForResult(intent, 100);
	}

	// 选择图片
	private void pickImage() {
		CropLauncher.pick(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.select_wallpaper) {
			pickImage();
		} else if (id == R.id.decorate) {
			openDecorate();
		} else if (id == R.id.save) {
			if (wallpaperType == WALLPAPER_TYPE_NORMAL) {
				saveWallpaperToDir();
			} else if (wallpaperType == WALLPAPER_TYPE_LOCKSCREEN) {
				saveWallpaperToUri();
			}
		} else if (id == R.id.iv_back) {
			finish();
		}

	}

	// back键
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// 4 is KeyEvent.KEYCODE_BACK. With nothing loaded the key goes to the default handling.
		boolean pressBack = (keyCode == 4);
		if (pressBack && cropWallpaper != null) {
			if (!TextUtils.isEmpty(savedPath)) {
				// 已保存到本地
				File file = new File(savedPath);
				// If savedPath is set but the file is gone, the key is consumed and the screen
				// stays open.
				if (file.exists()) {
					finish();
				}
			} else {
				AlertDialog.Builder builder;
				try {
					builder = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_LIGHT);
				} catch (NoSuchMethodError nsme) {
					builder = new AlertDialog.Builder(this);
				}
				builder.setTitle("提示");
				builder.setMessage("DIY图片还未保存，确定要退出吗？");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
							}
						});
				builder.setPositiveButton("退出",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int arg1) {
								finish();
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// Returning true consumes the back press so the activity does not close before the
			// dialog choice.
			return true;
		} else {
			return super.onKeyUp(keyCode, e);
		}
	}
}
