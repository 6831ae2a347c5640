package com.nordenex.quwensdk.ui.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.jalvaza.android.utils.app.BRApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.widgets.CircularProgressBar;
import com.nordenex.quwensdk.ui.widgets.HackyViewPager;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoView;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.nordenex.quwensdk.utils.StorageUtils;
import com.nordenex.quwensdk.utils.glide.progress.ProgressModelLoader;
import com.nordenex.quwensdk.utils.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 图片查看器
 */
public class PhotoViewActivity extends Activity implements View.OnClickListener {

    /**
     * Callers put ArrayList<String> URL lists under EXTRA_PIC and EXTRA_SMALL_PIC, matched by
     * index, and the index to open under EXTRA_POSITION.
     */
    public final static String EXTRA_PIC = "extra_pic";
    public final static String EXTRA_SMALL_PIC = "extra_small_pic";
    public final static String EXTRA_POSITION = "extra_position";

    /**
     * Bundle key that carries the pager's locked state across recreation.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    private ArrayList<String> mPicList;

    /**
     * Thumbnail URLs, read by the same index as mPicList for every remote page, so they must cover
     * each remote position.
     */
    private ArrayList<String> mSmallPicList;

    private int mPositon;
    private ViewPager mViewPager;
    private CirclePageIndicator indicator;

    private void initData() {
        mPicList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_PIC);
        mSmallPicList = (ArrayList<String>) getIntent()
                .getSerializableExtra(EXTRA_SMALL_PIC);
        // -1 means no start position; with the range checks below, a missing or out-of-range index
        // (say 5 with three images) leaves the pager on page 0.
        mPositon = getIntent().getIntExtra(EXTRA_POSITION, -1);
        // A missing list becomes empty so getCount returns 0 and the pager shows nothing.
        if (mPicList == null) {
            mPicList = new ArrayList<String>();
        }
        mViewPager.setAdapter(new SamplePagerAdapter());
        indicator.setViewPager(mViewPager);
        if (mPositon != -1 && mPositon < mPicList.size()) {
            mViewPager.setCurrentItem(mPositon);
        }

        // The page listener is attached only after setCurrentItem, so the starting page's button
        // visibility has to be set here.
        if (mPositon != -1 && mPositon < mPicList.size()) {

            if (mPicList.get(mPositon).startsWith("file://")) {
                findViewById(R.id.imv_photo_view_download).setVisibility(View.GONE);
            } else {
                findViewById(R.id.imv_photo_view_download).setVisibility(View.VISIBLE);
            }
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mPicList.get(position).startsWith("file://")) {
                    findViewById(R.id.imv_photo_view_download).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.imv_photo_view_download).setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        findViewById(R.id.imv_photo_view_download).setOnClickListener(this);
    }

    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.imv_photo_view_download == id) {
            if (!NetworkHelper.isNetworkAvailable(PhotoViewActivity.this)) {
                ActivityHelper.showToast("\u7f51\u7edc\u4e0d\u53ef\u7528\u2026");
            }

            // Downloads the full-size URL of the page currently on screen.
            String url = mPicList.get(mViewPager.getCurrentItem());
            new ImageDownloadTask(PhotoViewActivity.this).execute(url);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
        initData();

        // Restores the lock state saved in onSaveInstanceState; on a fresh start the pager keeps
        // its default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * One page per full-size URL; pages are inflated on demand and removed in destroyItem, and
     * isViewFromObject works because instantiateItem returns the page view itself as its key.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPicList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(PhotoViewActivity.this, R.layout.listitem_photo_view,
                    null);
            // 代表原图
            final PhotoView ivPhotoView = (PhotoView) view.findViewById(R.id.ivPhotoView);

            final ImageView ivSamllPhotoView = (ImageView) view.findViewById(R.id.ivSamllPhotoView);

            // Tapping the full image closes the viewer with no animation.
            ivPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
            final CircularProgressBar pbLoading = (CircularProgressBar) view
                    .findViewById(R.id.pbLoading);
            // Local images load straight into the full view through ImageLoaderHelper with
            // progress; the thumbnail step is skipped.
            if (mPicList.get(position).startsWith("file://")) { // 图片浏览第当前显示本地图片
                ImageLoaderHelper.displayImageFull(ivPhotoView, mPicList.get(position),
                        false, 4, null, new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View progressView, int current, int total) {
                                // Progress is a percentage: 300 of 1200 gives 25. Float division
                                // avoids truncation to 0; a zero total with a nonzero current
                                // gives Infinity, which the int cast clamps to Integer.MAX_VALUE.
                                pbLoading.setProgress((int) (current * 1.0f / total * 100));
                            }
                        });
            } else {
                // Remote pages start with the thumbnail and spinner shown and the full view hidden
                // until showOriginalImage runs.
                ivSamllPhotoView.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
                ivPhotoView.setVisibility(View.GONE);
                ImageLoader2.loadImage(PhotoViewActivity.this, mSmallPicList.get(position),
                        ivSamllPhotoView, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object o, Target target, boolean b) {
                                // The full image is requested whether the thumbnail fails or
                                // succeeds, so a bad thumbnail URL does not block the page.
                                showOriginalImage(ivPhotoView, ivSamllPhotoView, pbLoading, mPicList.get(position));
                                // Returning false leaves Glide to handle the thumbnail target in
                                // its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object o, Object o2, Target target, boolean b, boolean b2) {
                                showOriginalImage(ivPhotoView, ivSamllPhotoView, pbLoading, mPicList.get(position));
                                return false;
                            }
                        });
            }

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Makes the full view visible and loads url through ProgressModelLoader, whose Handler
         * messages drive the progress bar. The thumbnail and progress bar are hidden only when the
         * full image is ready, so if it fails the thumbnail stays on screen.
         */
        private void showOriginalImage(final ImageView ivPhotoView,final ImageView ivSamllPhotoView,final CircularProgressBar pbLoading, String url) {
            ivPhotoView.setVisibility(View.VISIBLE);
            Glide.with(PhotoViewActivity.this)
                    .using(new ProgressModelLoader(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (Helper.isNull(PhotoViewActivity.this)) {
                                return;
                            }
                            // Only messages with what equal to 1 carry progress; arg1 over arg2
                            // becomes a percentage, so 50 and 200 give 25.
                            switch (msg.what) {
                                case 1:
                                    int progress = (int) (msg.arg1 * 1.0f / msg.arg2 * 100);
                                    pbLoading.setProgress(progress);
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
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b2) {
                            ivSamllPhotoView.setVisibility(View.GONE);
                            pbLoading.setVisibility(View.GONE);
                            // Returning false lets Glide set the drawable into ivPhotoView as
                            // usual.
                            return false;
                        }
                    })
                    .into(ivPhotoView);
        }
    }

    /**
     * Fetches one URL as a Bitmap off the main thread, then saves it and notifies the media
     * scanner back on the main thread, with a progress dialog shown in between.
     */
    public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

        private Context mContext;
        private String mUrl;
        private ProgressDialog mProgressDialog;

        public ImageDownloadTask(Context context) {
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            mUrl = params[0];
            Bitmap bitmap = null;

            // A plain GET: only status 200 yields a bitmap, and any other status or any exception
            // leaves it null.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(mUrl);
            try {
                HttpResponse response = httpClient.execute(httpget);
                if (response.getStatusLine().getStatusCode() == 200) {
                    byte[] buffer = EntityUtils.toByteArray(response.getEntity());
                    // decodeByteArray returns null when the bytes are not a decodable image.
                    bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                }
            } catch (Exception e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // Exceptions while dismissing the dialog are only printed, so saving still goes
                // ahead.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String imageName = null;
            try {
                Uri uri = Uri.parse(mUrl);
                uri.getLastPathSegment();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(imageName)) {
                // The URL's hashCode names the file, so a URL maps to the same name on every
                // download (a hash of -42 gives -42.jpg) and saveBitmap replaces the earlier copy.
                imageName = mUrl.hashCode() + "";
            }

            imageName = imageName + ".jpg";

            // saveBitmap returns null when writing fails, and then no scan request is sent.
            File path = saveBitmap(bitmap, imageName);
            if (Helper.isNotNull(path)) {
                try {
                    // ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri asks the media scanner to
                    // index the saved image.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(path);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setMessage("\u4e0b\u8f7d\u4e2d\u2026");
                mProgressDialog.show();
            }
        }

        /**
         * Writes the bitmap into StorageUtils' directory under name, replacing any existing file,
         * then registers it with MediaStore and shows a toast. Any exception while writing,
         * including the NullPointerException a null bitmap causes, returns null before the
         * MediaStore step. A FileNotFoundException from insertImage is only printed, and the file
         * is still returned.
         */
        public File saveBitmap(Bitmap bitmap, String name) {
            File file = new File(StorageUtils.getDirectory(mContext), name);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // The format is PNG, which is lossless, so the quality value 90 has no effect on
                // the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
                return file;
            }
            try {
                // insertImage adds the file's image to MediaStore's image collection under name,
                // so it shows up alongside other device pictures.
                MediaStore.Images.Media.insertImage(BRApplication.getInstance()
                                .getContentResolver(), file.getAbsolutePath(), name,
                        null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            ActivityHelper.showToast("\u56fe\u7247\u5df2\u4fdd\u5b58\u5230\u76f8\u518c\u4e2d");
            return file;
        }
    }
}
