/*
 * Shows a swipeable full-screen viewer for a list of PhotoInfo passed in the launching Intent,
 * starting at a given index, and saves the current remote image to the device gallery. onCreate
 * binds the views, then initData reads the extras and attaches PhotoAdpater, then initEvents shows
 * or hides the save button per page. Each page first shows a thumbnail, animates it from its
 * source rectangle when it is the starting page, then picks a GIF, long-image or ordinary loader,
 * each feeding a circular progress bar. Back presses and taps animate the visible image back to
 * its source rectangle when one is known, then finish with no window transition.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.jalvaza.android.utils.app.BRApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.widgets.CircularProgressBar;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoView;
import com.nordenex.quwensdk.ui.widgets.xImageView.InitTypes;
import com.nordenex.quwensdk.ui.widgets.xImageView.XImageView;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.nordenex.quwensdk.utils.ImageUtils;
import com.nordenex.quwensdk.utils.StorageUtils;
import com.nordenex.quwensdk.utils.glide.progress.ProgressModelLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivityNew extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent key for the Parcelable ArrayList of PhotoInfo that initData reads.
     */
    public static final String EXTRA_PHOTO_INFO = "extra_photo_info";
    /**
     * Intent key for the starting page index; initData falls back to 0 when it is absent.
     */
    public static final String EXTRA_POSITION = "extra_position";

    /**
     * initData replaces this list with the Intent extra, so it becomes null when the extra is
     * missing; the adapter, the page listener and onClick all index into it.
     */
    private List<PhotoInfo> mList = new ArrayList<>();
    private ViewPager mVpPhotoView;
    private PhotoAdpater mAdpater;
    /**
     * instantiateItem compares each page against this index so only the starting page plays the
     * entry animation from its source rectangle.
     */
    private int mPosition;
    /**
     * Root container that fades in when the first page is built and fades out when a tap animates
     * an image back to its source.
     */
    private RelativeLayout mLlPhotoView;

    /**
     * Shared fade-in and fade-out; initData gives both a 500 ms duration.
     */
    AlphaAnimation mIn = new AlphaAnimation(0.0f, 1.0f);
    AlphaAnimation mOut = new AlphaAnimation(1.0f, 0.0f);
    /**
     * Cleared by the first instantiateItem call, so the fade-in plays once per activity and not
     * once per page.
     */
    private boolean isFirst = true;

    /**
     * Downloads url into the app image directory, then registers the file with the media store and
     * the media scanner; a null or empty url returns without doing anything.
     */
    private void downImageFile(final String url) {
        if (Helper.isNull(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The name comes from the url's String.hashCode in hex, so the same url always maps to the
        // same path, for example IMG_ plus the hex digits plus .jpg; two urls with equal hash
        // codes also share one path.
        String urlHash = "" + Integer.toHexString(url.hashCode());

        // Only a url ending in .gif keeps that extension; any other, for example one ending in
        // .png, is saved with a .jpg name.
        String suffix = url.endsWith(".gif") ? ".gif" : ".jpg";

        File file = new File(StorageUtils.getImageDir(this) + File.separator + "IMG_" + urlHash + suffix);

        // setCallbackProgressTimes asks FileDownloader for at most 1000 progress callbacks;
        // start() queues the task, and the listener methods below report its outcome.
        FileDownloader.getImpl().create(url).setPath(file.getAbsolutePath()).setCallbackProgressTimes(1000).setListener(new FileDownloadSampleListener() {
            @Override
            protected void started(BaseDownloadTask task) {
                super.started(task);
                Logger.debug("save image or gif to file --- >  " + url + " " + file.getAbsolutePath());
                // Toast shown as soon as the transfer begins, before any bytes arrive.
                ActivityHelper.showToast("正在保存。。。");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                if (Helper.isNull(file)) {
                    return;
                }
                if (file.exists()) {
                    try {
                        // insertImage copies the file into the MediaStore images collection under
                        // its file name; if the file can't be opened it throws
                        // FileNotFoundException, and the scan broadcast and success toast are then
                        // skipped.
                        MediaStore.Images.Media.insertImage(BRApplication.getInstance().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        // Asks the media scanner to index the file at its own path as well, so
                        // gallery apps list the downloaded copy.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    Logger.debug("save image or gif to file --- >  " + url + " " + file.getAbsolutePath());
                    ActivityHelper.showToast("图片已保存到相册中");
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            // Error, warning, pause and progress callbacks only delegate to the superclass, so
            // none of them changes the UI.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
            }

        }).start();
    }

    /**
     * Must run after initView because it uses mVpPhotoView; when the list extra is missing it
     * returns before creating the adapter, leaving mAdpater null.
     */
    private void initData() {
        mList = this.getIntent().getParcelableArrayListExtra(PhotoViewActivityNew.EXTRA_PHOTO_INFO);
        mPosition = this.getIntent().getIntExtra(PhotoViewActivityNew.EXTRA_POSITION, 0);

        if (mList == null) {
            return;
        }
        mAdpater = new PhotoAdpater();
        mVpPhotoView.setAdapter(mAdpater);
        // Guards the index: -1 or a value past the end leaves the pager on page 0, for example
        // index 5 with three photos.
        if (mPosition != -1 && mPosition < mList.size()) {
            mVpPhotoView.setCurrentItem(mPosition);
        }
        mIn.setDuration(500);
        mOut.setDuration(500);
    }

    /**
     * The page listener is attached after initData's setCurrentItem, so the starting page's
     * save-button state has to be set by hand here first.
     */
    private void initEvents() {
        if (mList == null) {
            return;
        }
        if (mPosition != -1 && mPosition < mList.size()) {
            if (mList.get(mPosition).getImageInfo().getUrl().startsWith("file://")) {
                findViewById(R.id.imv_photo_view_download).setVisibility(View.GONE);
            } else {
                findViewById(R.id.imv_photo_view_download).setVisibility(View.VISIBLE);
            }
        }
        // setOnPageChangeListener replaces any listener set earlier on this pager.
        mVpPhotoView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mList.get(position).getImageInfo().getUrl().startsWith("file://")) {
                    findViewById(R.id.imv_photo_view_download).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.imv_photo_view_download).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.imv_photo_view_download).setOnClickListener(this);
    }

    private void initView() {
        mVpPhotoView = (ViewPager) findViewById(R.id.vp_photo_view);
        mLlPhotoView = (RelativeLayout) findViewById(R.id.ll_photo_view);
    }

    /**
     * When the current page's big PhotoView holds a drawable and a source rectangle exists, the
     * image animates back to that rectangle and the activity finishes from the completion
     * callback; otherwise it finishes at once. overridePendingTransition(0, 0) suppresses the
     * default exit animation.
     */
    @Override
    public void onBackPressed() {
        int position = mVpPhotoView.getCurrentItem();
        // Set by the adapter's setPrimaryItem; null until the pager has chosen a primary page, in
        // which case the plain finish path runs.
        View view = mAdpater.getCurrentView();
        if (view != null) {
            PhotoView imageView = (PhotoView) view.findViewById(R.id.imv_big_image);
            // Long images are shown in the XImageView while this PhotoView stays GONE with no
            // drawable, so those pages also take the plain finish path.
            if (imageView.getDrawable() != null && mList.get(position).getSourceInfo() != null) {
                imageView.animateTo(mList.get(position).getSourceInfo());
                imageView.setCompleteCallBack(new Runnable() {
                    @Override
                    public void run() {
                        PhotoViewActivityNew.this.finish();
                        PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                    }
                });
                return;
            }
        }
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; when the network is unavailable a toast is shown and
        // the download is still started.
        int viewId = v.getId();
        if (R.id.imv_photo_view_download == viewId) {
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ActivityHelper.showToast("网络不可用…");
            }
            // Saves the url of the page the pager currently shows, not the starting page.
            downImageFile(mList.get(mVpPhotoView.getCurrentItem()).getImageInfo().getUrl());
        }
    }

    /**
     * The order matters: initView binds the pager, initData needs the pager, and initEvents needs
     * the list and start index that initData sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_new);
        initView();
        initData();
        initEvents();
    }

    /**
     * Builds one inflated page per PhotoInfo, keyed by the root view itself, and remembers the
     * primary page for onBackPressed.
     */
    private class PhotoAdpater extends PagerAdapter {

        /**
         * Root view of the page ViewPager last passed to setPrimaryItem.
         */
        private View mCurrentView;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            // Inflated with no parent; the root is attached to the pager at the end of this
            // method.
            View rootView = View.inflate(PhotoViewActivityNew.this, R.layout.item_photo_view, null);
            final PhotoView imv_big_Image = (PhotoView) rootView.findViewById(R.id.imv_big_image);
            // Three image views share one page: the big PhotoView for ordinary images and GIFs,
            // the XImageView for very long images, and the small PhotoView for the thumbnail
            // placeholder.
            final XImageView imv_large_Image = (XImageView) rootView.findViewById(R.id.imv_large_image);
            final PhotoView imv_small_Image = (PhotoView) rootView.findViewById(R.id.imv_small_image);
            final CircularProgressBar pb_loading = (CircularProgressBar) rootView.findViewById(R.id.pbLoading);
            imv_big_Image.setAdjustViewBounds(true);
            imv_big_Image.enable();
            imv_small_Image.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final PhotoInfo photoInfo = mList.get(position);
            ImageInfo imageInfo = photoInfo.getImageInfo();

            // When the image info is null the page is still added, but left empty.
            if (Helper.isNotNull(imageInfo)) {

                // Local files load the full url straight into the thumbnail view; remote images
                // load getThumbnailUrl through Glide with every disk cache layer enabled.
                if (imageInfo.getUrl().startsWith("file://")) {
                    ImageLoader2.loadImage(PhotoViewActivityNew.this, photoInfo.getImageInfo().getUrl(), imv_small_Image);
                } else {
                    ImageLoader2.getRequestManager(PhotoViewActivityNew.this).load(photoInfo.getImageInfo().getThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imv_small_Image.setImageDrawable(resource);
                        }
                    });
                }

                // A ratio below 0.33, for example 0.25, anchors the big image at the top with
                // FIT_START and also stops a thumbnail tap from animating back to the source.
                final boolean isVerticalImage = imageInfo.getRatio() < 0.33;

                imv_big_Image.setScaleType(isVerticalImage ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);

                // The big view stays hidden and the spinner stays visible until a loader's
                // onResourceReady swaps them.
                imv_big_Image.setVisibility(View.GONE);
                pb_loading.setVisibility(View.VISIBLE);

                if (isFirst) {
                    mLlPhotoView.startAnimation(mIn);
                    isFirst = false;
                }

                // Only the starting page with a source rectangle animates in from it, and its
                // full-size load starts from the completion callback, after the animation ends;
                // every other page starts loading at once.
                if (mPosition == position && photoInfo.getSourceInfo() != null) {
                    imv_small_Image.animateFrom(photoInfo.getSourceInfo());
                    imv_small_Image.setCompleteCallBack(new Runnable() {
                        @Override
                        public void run() {
                            actionBigImage(imv_big_Image, imv_small_Image, pb_loading, imv_large_Image, photoInfo);
                        }
                    });
                } else {
                    actionBigImage(imv_big_Image, imv_small_Image, pb_loading, imv_large_Image, photoInfo);
                }

                // Tapping the thumbnail while the full image is still loading closes the viewer,
                // animating back first unless the image counts as vertical or has no source
                // rectangle.
                imv_small_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (photoInfo.getSourceInfo() != null && !isVerticalImage) {
                            mLlPhotoView.startAnimation(mOut);
                            imv_small_Image.animateTo(photoInfo.getSourceInfo());
                            imv_small_Image.setCompleteCallBack(new Runnable() {
                                @Override
                                public void run() {
                                    PhotoViewActivityNew.this.finish();
                                    PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                    if (pb_loading.getVisibility() == View.VISIBLE) {
                                        pb_loading.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            PhotoViewActivityNew.this.finish();
                            PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                            if (pb_loading.getVisibility() == View.VISIBLE) {
                                pb_loading.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            viewGroup.addView(rootView);
            return rootView;
        }

        /**
         * Chooses a loader: a GIF url goes to showGifImage; a ratio in (0, 0.33] or at least 3
         * goes to the XImageView; anything else goes to the big PhotoView. Every loader gets the
         * url with the suffix appended. For example ratio 0.2 or 4 uses the XImageView, while 1.5
         * or 0 uses the big PhotoView.
         */
        private void actionBigImage(final PhotoView imv_big_Image, final PhotoView imv_small_Image, final CircularProgressBar pb_loading, XImageView imv_large_Image, final PhotoInfo photoInfo) {
            ImageInfo imageInfo = photoInfo.getImageInfo();
            if (ImageUtils.isGif(imageInfo.getUrl())) {
                showGifImage(imv_big_Image, imv_small_Image, pb_loading, imageInfo.getUrl() + imageInfo.getSuffix(), photoInfo);
            } else if (imageInfo.getRatio() > 0 && imageInfo.getRatio() <= 0.33 || imageInfo.getRatio() >= 3) {
                imv_large_Image.setVisibility(View.VISIBLE);
                // Only the wide case (ratio at least 3) switches to FIT_VIEW_MIN; tall images keep
                // the view's default init type.
                if (imageInfo.getRatio() > 1) {
                    imv_large_Image.setInitType(InitTypes.InitType.FIT_VIEW_MIN);
                }
                imv_big_Image.setVisibility(View.GONE);
                showLargeImageView(imv_large_Image, imv_small_Image, pb_loading, imageInfo.getUrl() + imageInfo.getSuffix());
            } else {
                imv_large_Image.setVisibility(View.GONE);
                imv_big_Image.setVisibility(View.VISIBLE);
                showOriginalImage(imv_big_Image, imv_small_Image, pb_loading, imageInfo.getUrl() + imageInfo.getSuffix(), photoInfo);
            }
        }

        /**
         * Loads url through Glide with a progress-reporting model loader, converts the result to a
         * bitmap for XImageView.setImage, and makes a single tap finish the viewer with no return
         * animation.
         */
        private void showLargeImageView(final XImageView imv_big_Image, final ImageView imv_small_Image, final CircularProgressBar pb_loading, String url) {
            Glide.with(PhotoViewActivityNew.this)
                    .using(new ProgressModelLoader(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (Helper.isNull(PhotoViewActivityNew.this)) {
                                return;
                            }
                            switch (msg.what) {
                                case 1:
                                    int current = msg.arg1;
                                    int total = msg.arg2;
                                    // Example: arg1 512 and arg2 2048 give 0.25, so the bar is set
                                    // to 25.
                                    float percent = current * 1.f / total;
                                    int result = (int) (percent * 100);
                                    pb_loading.setProgress(result);
                                    break;
                            }
                        }
                    }))
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            // Returning false leaves failures to Glide's default handling; the
                            // spinner and thumbnail stay as they are.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Hides the thumbnail and spinner and shows the XImageView once the
                            // decoded image is available.
                            imv_small_Image.setVisibility(View.GONE);
                            imv_big_Image.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                            imv_big_Image.setActionListener(new XImageView.ActionListener() {
                                @Override
                                public void onSingleTapped(XImageView view, MotionEvent event, boolean triggeredByRelease) {
                                    PhotoViewActivityNew.this.finish();
                                    PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                    if (pb_loading.getVisibility() == View.VISIBLE) {
                                        pb_loading.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // Returning false lets Glide also deliver the resource to the
                            // SimpleTarget below, which actually sets the image.
                            return false;
                        }
                    }).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The drawable is converted to a bitmap for XImageView.setImage.
                    imv_big_Image.setImage(ImageUtils.drawableToBitmap(resource));
                }
            });
        }

        /**
         * Loads the GIF straight into the PhotoView via into(ImageView), so Glide sets the
         * drawable on the view itself.
         */
        private void showGifImage(final PhotoView imv_big_Image, final ImageView imv_small_Image, final CircularProgressBar pb_loading, String url, final PhotoInfo photoInfo) {

            // Made visible before the load starts, while the thumbnail still covers the page.
            imv_big_Image.setVisibility(View.VISIBLE);
            Glide.with(PhotoViewActivityNew.this)
                    .using(new ProgressModelLoader(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (Helper.isNull(PhotoViewActivityNew.this)) {
                                return;
                            }
                            switch (msg.what) {
                                case 1:
                                    int current = msg.arg1;
                                    int total = msg.arg2;
                                    float percent = current * 1.f / total;
                                    int result = (int) (percent * 100);
                                    pb_loading.setProgress(result);
                                    break;
                            }
                        }
                    }))
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable gifDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imv_small_Image.setVisibility(View.GONE);
                            imv_big_Image.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                            // The tap-to-close listener is attached 300 ms after the resource is
                            // ready; taps before that reach whatever listener the view already
                            // has.
                            imv_big_Image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imv_big_Image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // With a source rectangle the root fades out and the
                                            // image animates back before finishing; without one
                                            // the viewer finishes at once.
                                            if (photoInfo.getSourceInfo() != null) {
                                                mLlPhotoView.startAnimation(mOut);
                                                imv_big_Image.animateTo(photoInfo.getSourceInfo());
                                                imv_big_Image.setCompleteCallBack(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PhotoViewActivityNew.this.finish();
                                                        PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                                        if (pb_loading.getVisibility() == View.VISIBLE) {
                                                            pb_loading.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                            } else {
                                                PhotoViewActivityNew.this.finish();
                                                PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                                if (pb_loading.getVisibility() == View.VISIBLE) {
                                                    pb_loading.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 300);

                            return false;
                        }
                    })
                    .into(imv_big_Image);
        }

        /**
         * Same flow as showGifImage, but the result goes through a SimpleTarget that sets the
         * drawable by hand.
         */
        private void showOriginalImage(final PhotoView imv_big_Image, final ImageView imv_small_Image, final CircularProgressBar pb_loading, String url, final PhotoInfo photoInfo) {
            Glide.with(PhotoViewActivityNew.this)
                    .using(new ProgressModelLoader(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (Helper.isNull(PhotoViewActivityNew.this)) {
                                return;
                            }
                            switch (msg.what) {
                                case 1:
                                    int current = msg.arg1;
                                    int total = msg.arg2;
                                    float percent = current * 1.f / total;
                                    int result = (int) (percent * 100);
                                    pb_loading.setProgress(result);
                                    break;
                            }
                        }
                    }))
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imv_small_Image.setVisibility(View.GONE);
                            imv_big_Image.setVisibility(View.VISIBLE);
                            pb_loading.setVisibility(View.GONE);
                            imv_big_Image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imv_big_Image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (photoInfo.getSourceInfo() != null) {
                                                mLlPhotoView.startAnimation(mOut);
                                                imv_big_Image.animateTo(photoInfo.getSourceInfo());
                                                imv_big_Image.setCompleteCallBack(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PhotoViewActivityNew.this.finish();
                                                        PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                                        if (pb_loading.getVisibility() == View.VISIBLE) {
                                                            pb_loading.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                            } else {
                                                PhotoViewActivityNew.this.finish();
                                                PhotoViewActivityNew.this.overridePendingTransition(0, 0);
                                                if (pb_loading.getVisibility() == View.VISIBLE) {
                                                    pb_loading.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 300);
                            return false;
                        }
                    })
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imv_big_Image.setImageDrawable(resource);
                        }
                    });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page root that instantiateItem added, keyed by the object it returned.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls this with the page it currently treats as primary; onBackPressed
            // reads it through getCurrentView.
            mCurrentView = (View) object;
        }

        public View getCurrentView() {
            return mCurrentView;
        }
    }
}
