/*
 * Shows a prompt inviting the user to open or download a companion app, with an optional profile
 * card, and tracks the download in place. onCreate reads the intent extras, initView builds the
 * views and chooses the target package and button labels, and initData then sets the tip text and
 * logs a show event. The download button opens the installed app by deep link or launch intent, or
 * hands off to DordafenShareManager.launchApp. For one package it passes a download listener whose
 * callbacks drive a three-step indicator and a progress notification through the shared handler,
 * runnable and notification builder fields.
 */
package com.nordenex.quwensdk.ui.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.meet.UserInfo2;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nordenex.quwensdk.ui.widgets.MyCircleImageView;
import com.nordenex.quwensdk.ui.widgets.SexAgeView;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.DisplayUtils;
import com.nordenex.quwensdk.utils.ImageLoader2;
import com.nordenex.quwensdk.utils.StorageUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import java.io.File;
import java.util.Date;

public class AppDownLoadActivity extends BaseActivity {
    /**
     * Event codes passed to logInstallState: one when the screen is shown, one when the download
     * or open button falls through to launchApp.
     */
    private static final int ALOG_SHOW = 1200;
    private static final int ALOG_INSTALL_OPEN = 1201;

    private RelativeLayout rlDownloading;

    private TextView tvDownloading;
    ImageView ivDownloading1, ivDownloading2, ivDownloading3;
    TextView tvDownload;
    private TextView tvTips;
    /**
     * Package the screen checks for and launches; set in initView and read by initData, so
     * initView must run first.
     */
    String checkPkg;

    private NotificationCompat.Builder mBuilder;
    private NotificationManagerCompat mNotificationManager;
    private TextView mTvName;
    private SexAgeView mIvSexAge;
    private ImageView mImvIcon;
    private UserInfo2 mUserInfo;
    private TextView mTvAppName;

    private String uri = "";
    /**
     * Read from the intent but not used by any code shown here.
     */
    private int openMethod = 0;
    private boolean isApk;
    int type;
    /**
     * Current indicator step; only ever 0 or one of 0.4, 0.8 or 1, set by updateDownloadProgress
     * and read by the blinking runnable.
     */
    private float mCurDownloadProgress;

    @Override
    protected int setContainerViewId() {
        // Returns 0 rather than a container id; the whole layout is set directly in initView.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("oncreate download --- > " + getIntent().toUri(0));
        uri = getIntent().getStringExtra("extra_uri");
        openMethod = getIntent().getIntExtra("open_method", 0);
        isApk = getIntent().getBooleanExtra("is_apk", false);
        mUserInfo = (UserInfo2) getIntent().getSerializableExtra("user_info");
        // A missing "from" extra becomes 6, which none of the tip branches in initData or the
        // appId check in initView match.
        type = getIntent().getIntExtra("from", 6);
        // initView must come before initData, which uses tvTips, tvDownload, mTvAppName and
        // checkPkg assigned there.
        initView();
        initData();
    }

    private void initData() {
        String tips = null;
        if (type == 3) {
            tips = "想认识 Ta？快来合拍吧~";
        } else if (type == 7) {
            tips = "为 Ta 点赞？快来合拍吧~";
        } else if (type == 8) {
            tips = "为 Ta 评论？快来合拍吧~";
        } else if (type == 9) {
            tips = "分享更多优质内容？快来合拍吧~";
        } else if (type == 5 || type == 10) {
            tips = "发现身边新奇、有趣的事物\r\n与新朋旧友一同分享";
        } else if (type == 11 && !hasPackage(this, "com.nordenex.hepaiandroid")) {
            tips = "下载合拍，来同城活动约我吧！";
            tvDownload.setText("立即下载");
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setPadding(0, DisplayUtils.dp2px(this, 15), 0, DisplayUtils.dp2px(this, 15));
            mTvAppName.setVisibility(View.GONE);
        }
        if (tips != null)
            tvTips.setText(tips);

        DordafenShareManager.getInstance().logInstallState(this, ALOG_SHOW, type, hasPackage(this, checkPkg));
    }

    private void initView() {
        setContentView(R.layout.fragment_app_down_load);
        rlDownloading = (RelativeLayout) findViewById(R.id.rl_downloading);
        tvDownloading = (TextView) findViewById(R.id.tv_downloading);
        ivDownloading1 = (ImageView) findViewById(R.id.iv_downloading_1);
        ivDownloading2 = (ImageView) findViewById(R.id.iv_downloading_2);
        ivDownloading3 = (ImageView) findViewById(R.id.iv_downloading_3);
        tvTips = (TextView) findView(R.id.tv_tips_download);
        mTvAppName = (TextView) findViewById(R.id.tv_nordenex_id_tips);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mIvSexAge = (SexAgeView) findViewById(R.id.iv_sex_age);
        mImvIcon = (ImageView) findViewById(R.id.imv_icon);

        // Consumes clicks on the content so they don't reach the root's close handler
        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // appId 1 (types 5 and 10) selects the second app: its package, its icon, its fixed name
        // line and its download and open labels; 0 selects the other app.
        int appId = 0;
        if (type == 5 || type == 10) {
            appId = 1;
        }


        // With user info, shows the profile card and hides the tip; without it, hides name and age
        // and shows the app icon instead.
        if (Helper.isNotNull(mUserInfo)) {
            mTvName.setText(mUserInfo.getUser_nickname());
            mIvSexAge.setAge(mUserInfo.getAge());
            mIvSexAge.setSex(mUserInfo.getSex());
            mTvAppName.setText("合拍ID:" + mUserInfo.getUser_id());

            tvTips.setVisibility(View.GONE);
            if (mImvIcon instanceof MyCircleImageView) {
                ((MyCircleImageView) mImvIcon).setBorderColor(Color.WHITE);
                ((MyCircleImageView) mImvIcon).setBorderWidth(DisplayUtils.dp2px(this, 3));
            }
            ImageLoader2.loadImage(this, mUserInfo.getUser_pic(), mImvIcon);
        } else {
            mTvName.setVisibility(View.GONE);
            mIvSexAge.setVisibility(View.GONE);
            if (appId != 0) { // dordafen
                mImvIcon.setImageResource(R.mipmap.ic_dordafen);
            } else { // nordenex
                mImvIcon.setBackgroundResource(R.mipmap.ic_nordenex);
            }
        }


        findViewById(R.id.imv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDownload = (TextView) findViewById(R.id.txv_download);
        checkPkg = appId != 0 ? "com.nordenex.dordafen" : "com.nordenex.hepaiandroid";

        final String nameDownload = appId != 0 ? "立即下载" : "开始聊天";
        final String nameOpen = appId != 0 ? "立即打开" : "开始聊天";

        if (appId != 0) {
            mTvName.setText("趣闻天下");

            mTvName.setTextColor(getResources().getColor(R.color.color_989898));
            mTvName.setVisibility(View.VISIBLE);
            mTvAppName.setVisibility(View.GONE);
        }

        // The label reflects install state only when the screen is built; it is not refreshed if
        // the app is installed while the screen stays open.
        if (hasPackage(this, checkPkg))
            tvDownload.setText(nameOpen);
        else
            tvDownload.setText(nameDownload);

        tvDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First branch: appId 1 app is installed; opens a moment detail deep link when a
                // "dynamic" extra is present, otherwise the app's launch intent.
                if (checkPkg.equals("com.nordenex.dordafen") && hasPackage(AppDownLoadActivity.this, checkPkg)) {
                    Intent intent = null;
                    String dynamic = getIntent().getStringExtra("dynamic");
                    if (dynamic != null) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(uri + "moment/detail?id=" + getIntent().getStringExtra("dynamic")));
                        intent.setPackage(checkPkg);
                    } else {
                        intent = getPackageManager().getLaunchIntentForPackage(checkPkg);
                    }
                    Logger.log("download app url --- > " + intent);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.log("download app url --- > " + e + " " + checkPkg);
                        // If the deep link fails, retries with the plain launch intent; a second
                        // failure is ignored and the screen still finishes.
                        try {
                            Intent intent1 = getPackageManager().getLaunchIntentForPackage(checkPkg);
                            startActivity(intent1);
                        } catch (Exception e1) {
                        }
                        e.printStackTrace();
                    }

                } else if (!TextUtils.isEmpty(uri) && hasPackage(AppDownLoadActivity.this, checkPkg)) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (uri.startsWith("nordenex://")) {
                            // A user detail link is rebuilt with the profile's id; if mUserInfo is
                            // null the exception is caught and the plain launch intent is used
                            // instead.
                            if (uri.startsWith("nordenex://user/detail?id="))
                                uri = "nordenex://user/detail?id=" + mUserInfo.getUser_id();
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setPackage(checkPkg);
                        }
                        intent.setData(Uri.parse(uri));
                        Logger.log("download app url --- > " + uri + " \r\n" + intent + " " + checkPkg);
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.log("download app url --- > " + e + " " + checkPkg);
                        e.printStackTrace();
                        try {
                            Intent intent1 = getPackageManager().getLaunchIntentForPackage(checkPkg);
                            startActivity(intent1);
                        } catch (Exception e1) {

                        }
                    }
                } else {
                    // Third branch: the app is not installed, or the other app is installed but no
                    // uri was given; logs the event and hands off to launchApp.
                    DordafenShareManager.getInstance().logInstallState(AppDownLoadActivity.this, ALOG_INSTALL_OPEN, type, hasPackage(AppDownLoadActivity.this, checkPkg));
                    // A download listener is passed only for the other app; for the appId 1 app
                    // null is passed and a toast is shown instead.
                    DordafenShareManager.getInstance().launchApp(AppDownLoadActivity.this, getIntent().getIntExtra("from", 0), checkPkg.equals("com.nordenex.dordafen") ? null : new FileDownloadSampleListener() {
                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                            Logger.log("downloading --- > connect " + etag + " " + isContinue);
                        }

                        @Override
                        protected void started(BaseDownloadTask task) {
                            super.started(task);
                            updateStateOnStart();
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            super.completed(task);
                            String currentDate = DateUtils.formatDate(new Date(), "yyyyMMdd");
                            // Expects the finished file at "nordenex_" plus today's date as
                            // yyyyMMdd plus ".apk" in the download directory; installs it only if
                            // that file exists and passes isValidApk.
                            File apkFile = new File(StorageUtils.getDownloadDir(AppDownLoadActivity.this), "nordenex_" + currentDate + ".apk");
                            if (apkFile.exists()) {
                                try {
                                    if (ApkInstallUtils.isValidApk(AppDownLoadActivity.this, apkFile)) {
                                        Uri uri = Uri.fromFile(apkFile);
                                        ApkInstallUtils.installApk(AppDownLoadActivity.this, uri);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            updateStateOnDownloadComplete();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.paused(task, soFarBytes, totalBytes);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);
                            // Fraction done, for example 300 of 1000 bytes gives 0.3; the
                            // indicator then steps to 0.4 and the notification bar shows (int)(0.3
                            // * 100) = 30.
                            float progress = soFarBytes / (float) totalBytes;
                            Logger.log("downloading --- > " + progress);
                            updateDownloadProgress(progress);
                            // mBuilder is created in updateStateOnStart, so this relies on started
                            // having been delivered before any progress callback.
                            mBuilder.setContentText("下载中")
                                    .setProgress(100, (int) (soFarBytes * 1.0 / totalBytes * 100), false);
                            updateNotification();
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            super.warn(task);
                        }
                    });
                    // When a listener was given, returns without finishing so the screen stays
                    // open to show the download progress.
                    if (!checkPkg.equals("com.nordenex.dordafen"))
                        return;
                    Toast.makeText(AppDownLoadActivity.this, "正在下载【趣闻天下】", Toast.LENGTH_LONG).show();
                }
                finish();
            }
        });

        findViewById(R.id.lin_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Every 500 ms cycles the dots ".", "..", "..." after the status text and blinks the current
     * step's icon; it reposts itself until removed on completion or in onDestroy.
     */
    Runnable repeatProgressRunnable = new Runnable() {
        String curStr = ".";

        @Override
        public void run() {
            tvDownloading.setText("合拍组件正在下载中" + curStr);
            curStr = curStr.length() > 2 ? "." : curStr + ".";

            updateStateOnDownloading(mCurDownloadProgress);
            mHandler.postDelayed(repeatProgressRunnable, 500);
        }
    };

    /**
     * Created on the UI thread with the activity, so posted runnables run there and may touch the
     * views.
     */
    private Handler mHandler = new Handler();

    /**
     * Snaps progress up to the next step at or above it, and only when it exceeds the current
     * step: 0.3 gives 0.4, a later 0.35 returns early, 0.5 gives 0.8. Each change restarts the
     * blink loop immediately.
     */
    private void updateDownloadProgress(float progress) {

        if (progress <= .4f && progress > mCurDownloadProgress) {
            mCurDownloadProgress = .4f;
        } else if (progress > .4f && progress <= .8f && progress > mCurDownloadProgress) {
            mCurDownloadProgress = .8f;
        } else if (progress > .8f && progress <= 1f && progress > mCurDownloadProgress) {
            mCurDownloadProgress = 1f;
        } else {
            return;
        }

        mHandler.removeCallbacks(repeatProgressRunnable);
        mHandler.post(repeatProgressRunnable);
    }

    /**
     * Icons before the current step stay on, the current step's icon toggles on each call, and in
     * the first step the later two are forced off.
     */
    private void updateStateOnDownloading(float progress) {
        if (progress <= .4f) {
            ivDownloading1.setSelected(!ivDownloading1.isSelected());
            ivDownloading2.setSelected(false);
            ivDownloading3.setSelected(false);
        } else if (progress > .4f && progress <= 0.8f) {
            ivDownloading1.setSelected(true);
            ivDownloading2.setSelected(!ivDownloading2.isSelected());
        } else if (progress > .8f && progress <= 1f) {
            ivDownloading1.setSelected(true);
            ivDownloading2.setSelected(true);
            ivDownloading3.setSelected(!ivDownloading3.isSelected());
        }

    }

    /**
     * Switches the button to a gray waiting state and creates the notification objects that the
     * progress and completion callbacks reuse.
     */
    private void updateStateOnStart() {
        rlDownloading.setVisibility(View.VISIBLE);
        mTvAppName.setVisibility(View.GONE);
        tvDownload.setText("马上就好");
        tvDownload.setBackgroundResource(R.drawable.bg_gray_radius_d5d5d5);

        mNotificationManager = NotificationManagerCompat.from(this);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.pic_null)
                .setContentTitle("合拍")
                .setContentText("连接中")
                .setProgress(100, 0, false);

    }

    /**
     * Stops the blinking, restores the button, and if a download was started posts a final 100%
     * notification and then cancels it by the same id 1001.
     */
    private void updateStateOnDownloadComplete() {
        mHandler.removeCallbacks(repeatProgressRunnable);
        rlDownloading.setVisibility(View.GONE);
        mTvAppName.setVisibility(View.VISIBLE);
        tvDownload.setText("开始聊天");
        tvDownload.setBackgroundResource(R.drawable.bg_green_radius);

        if (Helper.isNotNull(mBuilder)) {
            mBuilder.setContentText("完成")
                    .setProgress(100, 100, false);
            updateNotification();
            mNotificationManager.cancel(1001);
        }


    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops the self-reposting runnable from keeping the destroyed
        // activity's views alive.
        mHandler.removeCallbacks(repeatProgressRunnable);
        super.onDestroy();
    }

    private void updateNotification() {
        // Posts nothing until updateStateOnStart has created the manager.
        if (Helper.isNotNull(mNotificationManager)) {
            mNotificationManager.notify(1001, mBuilder.build());
        }
    }

    /**
     * True only when getPackageInfo finds the package; an empty or null name, or a not-found
     * exception, gives false.
     */
    public boolean hasPackage(Context context, String pakageN) {
        boolean result = false;
        if (!TextUtils.isEmpty(pakageN)) {
            PackageInfo pinfo = null;
            try {
                pinfo = context.getPackageManager().getPackageInfo(pakageN, 0);
            } catch (PackageManager.NameNotFoundException e) {

            }
            if (pinfo != null) {
                result = true;
            }
        }
        return result;
    }

}
