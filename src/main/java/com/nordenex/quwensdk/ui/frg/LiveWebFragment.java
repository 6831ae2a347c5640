/*
 * Shows a web page in a fragment through a bridge-enabled WebView, with a toolbar title and a
 * page-load progress bar. When the page starts a download, the fragment does one of three things:
 * open a specific external app package at a live room, open an app-store page, or download the APK
 * itself with a notification. onCreate reads the URL, optional title and live info from the
 * arguments. onCreateView binds the views and calls initWebSettings, which wires the clients and
 * loads that URL, so the arguments must be read first. downloadApk and its callbacks share the
 * downloading flag, the notification objects and the in-page download bar.
 */
package com.nordenex.quwensdk.ui.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.github.dordafen.jsbridge.BridgeWebView;
import com.github.dordafen.jsbridge.BridgeWebViewClient;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.live.LiveUserInfo;
import com.nordenex.quwensdk.utils.ApkDownloader;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

public class LiveWebFragment extends Fragment {
    private BridgeWebView webView;
    private ProgressBar pageProgressBar;
    private String url;
    private String pageTitle;
    private TextView titleView;
    private ImageButton backButton;
    /**
     * Live-room info taken from the arguments; its id becomes the room_id query value of the app
     * link built in DownloadRedirectListener.
     */
    private LiveUserInfo liveInfo;
    private NotificationManagerCompat notificationManager;
    /**
     * Both are created fresh by each downloadApk call; updateNotification posts the builder only
     * once the manager has been set.
     */
    private NotificationCompat.Builder notificationBuilder;
    private View downloadProgressLayout;
    ProgressBar downloadProgressBar;
    /**
     * Set true just before a download starts and cleared on completion or failure; while true,
     * further downloadApk calls only show a toast.
     */
    boolean downloading;

    /**
     * Starts an APK download into the storage download directory, reporting progress both in a
     * notification and in the in-page bar, and on success hands the file to the installer.
     */
    private void downloadApk(final Context context, String apkUrl) {
        if (Helper.isNull(context)) {
            return;
        }
        if (downloading) {
            ActivityHelper.showToast("正在加载，请稍候...");
            return;
        }
        notificationManager = NotificationManagerCompat.from(context);
        notificationBuilder = new NotificationCompat.Builder(context);
        // The notification starts as determinate progress at 0 of 100 before any bytes arrive.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("合拍").setContentText("连接中").setProgress(100, 0, false);
        updateNotification();
        String time = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        // The name is a fixed prefix plus a 14-digit yyyyMMddHHmmss stamp, so downloads started in
        // different seconds never share a file.
        final File apkFile = new File(StorageUtils.getDownloadDir(context), "nordenex_" + time + ".apk");
        downloading = true;
        ApkDownloader.getInstance().download(apkFile, apkUrl, new ApkDownloader.DownloadCallback() {
            @Override
            public void onProgress(int progress) {
                if (Helper.isNotNull(notificationBuilder)) {
                    notificationBuilder.setContentText("下载中");
                    notificationBuilder.setProgress(100, progress, false);
                    // Progress is on a 0 to 100 scale, so a callback with 40 puts both the
                    // notification bar and the in-page bar at 40 of 100.
                    downloadProgressBar.setProgress(progress);
                    updateNotification();
                }
            }

            @Override
            public void onCompleted() {
                final Activity activity = getActivity();
                if (Helper.isNotNull(activity)) {
                // The view updates and the flag reset are posted to the UI thread; if the fragment
                // has no activity, downloading stays true.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressLayout.setVisibility(View.GONE);
                        downloadProgressBar.setProgress(0);
                        downloading = false;
                    }
                });
                }
                if (Helper.isNull(apkFile)) {
                    return;
                }
                // Installation is attempted only when the file exists and ApkInstallUtils accepts
                // it as a valid APK; otherwise the notification is still finished below.
                if (apkFile.exists() && ApkInstallUtils.isValidApk(context, apkFile)) {
                    Uri apkUri = Uri.fromFile(apkFile);
                    ApkInstallUtils.installApk(context, apkUri);
                }
                if (Helper.isNotNull(notificationBuilder)) {
                    notificationBuilder.setContentText("完成");
                    notificationBuilder.setProgress(100, 100, false);
                    updateNotification();
                    // The finished state is posted and then removed at once, using the same id
                    // 1001 that updateNotification uses.
                    notificationManager.cancel(1001);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failure only clears the flag, so the download layout and notification keep
                // their last state.
                downloading = false;
            }
        });
    }

    /**
     * Configures the WebView, attaches the chrome, bridge and download handlers, and then loads
     * the URL from the arguments, so webView must already be bound.
     */
    private void initWebSettings() {
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setSupportZoom(false);
        webViewSettings.setBuiltInZoomControls(false);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setSaveFormData(true);
        webViewSettings.setSavePassword(true);
        webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webViewSettings.setSupportMultipleWindows(false);
        webViewSettings.setDefaultTextEncodingName("UTF-8");
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String userAgent = webViewSettings.getUserAgentString();
        // Appends a product token and the app version name to the default user agent so pages can
        // recognise this host.
        webViewSettings.setUserAgentString(userAgent + " NordeNex/" + ActivityHelper.getCurrentVersionName());
        LiveWebViewClient webViewClient = new LiveWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setDownloadListener(new DownloadRedirectListener());
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        loadUrl(url);
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides; any lower value shows it again, so a new navigation reporting
            // 10 makes it reappear at 10.
            if (newProgress == 100) {
                pageProgressBar.setVisibility(View.GONE);
            } else {
                if (pageProgressBar.getVisibility() == View.GONE) {
                    pageProgressBar.setVisibility(View.VISIBLE);
                }
                pageProgressBar.setProgress(newProgress);
            }
        }
    }

    /**
     * Intercepts page downloads and routes them: an installed target app is opened at the room,
     * else the store is tried, else an https URL is downloaded directly.
     */
    private class DownloadRedirectListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            boolean installed = ApkInstallUtils.isPackageInstalled(getActivity(), "com.nordenex.hepaiandroid");
            if (installed) {
                // The deep link carries the live room id so the external app can open that room.
                String schemeUrl = "nordenex://live/room?room_id=" + liveInfo.getId();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.nordenex.hepaiandroid");
                intent.setData(Uri.parse(schemeUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.VIEW");
                intent.setClassName("com.nordenex.hepaiandroid", "com.nordenex.hepaiandroidnew.ui.act.SchemaActivity");
                getContext().startActivity(intent);
            } else {
                boolean opened = DordafenShareManager.getInstance().openMarket(getActivity(), "com.nordenex.hepaiandroid");
                // Nothing more happens if the store opened or the URL is not https, so a plain
                // http URL with no store available is dropped.
                if (opened || !url.startsWith("https:")) {
                    return;
                }
                downloadProgressLayout.setVisibility(View.VISIBLE);
                downloadApk(getActivity(), url);
            }
        }
    }

    private boolean isHttpUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * Bridge WebView client that sets the toolbar title when a page finishes and decides which
     * links stay inside the WebView.
     */
    public class LiveWebViewClient extends BridgeWebViewClient {
        public LiveWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);

            final Activity activity = getActivity();
            if (Helper.isNull(activity)) {
                return;
            }
            // Blank pages are ignored so they never overwrite the toolbar title.
            if ("about:blank".equals(url)) {
                return;
            }
            try {
                Logger.info("video tag list --- > " + url);
                if (url.startsWith("http://video-share.example/l/")) {
                    Logger.info("video tag list --- > " + url);
                }
            } catch (Exception e) {
                Logger.info("video tag list --- > " + e);
                Logger.info("on webview start load --- > " + e);
            }

            String title = view.getTitle();
            // A title passed in the arguments takes precedence; only when it is empty is the
            // page's own title shown.
            if (TextUtils.isEmpty(pageTitle)) {
                titleView.setText(view.getTitle());
            } else {
                titleView.setText(pageTitle);
            }
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Helper.isNull(activity) && activity.isFinishing()) {
                        return;
                    }
                }
            }, 2000);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Any reported resource error stops the current load.
            view.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // By default the hook returns false, so only subclasses that enable it route links
            // through the bridge client's handling.
            if (isOverrideEnabled()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Web links load in this same WebView; any other scheme is handed to the system as a
            // VIEW intent.
            if (isHttpUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    // Exceptions from a scheme that no app handles are swallowed, and true is
                    // still returned below, so the WebView never navigates there itself.
                    getActivity().startActivity(intent);
                } catch (Exception ignored) {
                }
            }
            return true;
        }
    }

    /**
     * Posts the builder under id 1001, so each call replaces the previous notification instead of
     * adding another.
     */
    private void updateNotification() {
        if (Helper.isNotNull(notificationManager)) {
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }

    /**
     * Resumes the WebView with a direct call and then a reflective one; exceptions are only
     * printed.
     */
    private void resumeWebView() {
        if (Helper.isNull(webView)) {
            return;
        }
        try {
            webView.onResume();
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseWebView() {
        if (Helper.isNull(webView)) {
            return;
        }
        try {
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field makes later pause, resume and load calls return early after destruction.
     */
    private void destroyWebView() {
        if (Helper.isNull(webView)) {
            return;
        }
        webView.destroy();
        webView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (Helper.isNull(bundle)) {
            return;
        }
        // Missing keys leave url null, in which case loadUrl does nothing.
        url = bundle.getString("WEB_PAGE_URL");
        pageTitle = bundle.getString("WEB_PAGE_TITLE");
        liveInfo = (LiveUserInfo) bundle.getSerializable("EXTRA_LIVE_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_live_web, null, false);
        View shadowView = view.findViewById(R.id.rel_toolbar);
        shadowView.setBackgroundResource(R.drawable.shape_toolbar_22000000);
        webView = (BridgeWebView) view.findViewById(R.id.wb_live_web_fragment);
        pageProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_web);
        downloadProgressBar = (ProgressBar) view.findViewById(R.id.pb_download_live_detail);
        downloadProgressLayout = view.findViewById(R.id.rl_download_progress_live_detail);
        titleView = (TextView) view.findViewById(R.id.txv_toolbar_title);
        backButton = (ImageButton) view.findViewById(R.id.imb_toolbar_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Must run after webView is assigned above, since initWebSettings dereferences it and
        // loads the page.
        initWebSettings();
        return view;
    }

    /**
     * Subclasses return true to send link handling to the bridge client's own logic.
     */
    protected boolean isOverrideEnabled() {
        return false;
    }

    /**
     * Loads the given URL only when it is non-empty and the WebView still exists.
     */
    protected void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Helper.isNull(webView)) {
            return;
        }
        Logger.info("load url --- > " + this.url);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the fragment's own teardown.
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }
}
