/*
 * Hosts a JS-bridge web view inside a pull-to-refresh layout and drives it from the fragment
 * lifecycle callbacks. onCreate reads the URL, title and force-refresh flag from the arguments.
 * onContentViewCreated then finds the views, configures the settings and clients, lets the
 * subclass register its JS handlers, and loads the URL. Page progress drives the progress bar,
 * while finished or failed loads update mIsLoadError, the refresh layout and the fragment status.
 * Pull-to-refresh and the network retry button reload mUrl, page downloads go to ApkDownloader2
 * unless a given app can be opened, and the web view is paused, resumed and destroyed along with
 * the fragment.
 */
package com.nordenex.quwensdk.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.MD5Helper;
import com.github.dordafen.jsbridge.BridgeWebView;
import com.github.dordafen.jsbridge.BridgeWebViewClient;
import com.github.dordafen.jsbridge.CallBackFunction;
import com.nordenex.base.log.Logger;
import com.nordenex.hepaiandroid.libpulltorefresh.PullToRefreshLayout;
import com.nordenex.quwensdk.DordafenShareManager;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.widgets.DisableRefreshWebView;
import com.nordenex.quwensdk.utils.ApkDownloader;
import com.nordenex.quwensdk.utils.ApkDownloader2;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * <p>
 *  BaseWebView基类。
 * </p>
 */

public abstract class BaseWebFragment extends BaseFragment {

    private static final String TAG = "BaseWebFragment";

    /**
     * Page address taken from the WEB_PAGE_URL argument; initDatas, refresh and the download
     * listener all load this value.
     */
    protected String mUrl;

    /**
     * Pull-to-refresh container around the web view; its refresh listener is installed only when
     * isEnableRefresh() returns true.
     */
    protected PullToRefreshLayout mPrtRefresh;
    private ProgressBar mProgressBarWeb;
    /**
     * Assigned in initViews and set to null in destoryWebView, so methods that can run after
     * onDestroy check it for null first.
     */
    private BridgeWebView mWebView;
    /**
     * Toolbar title from the arguments; when it is empty or null, onPageFinished shows the page's
     * own title instead.
     */
    private String mTitle = "";
    /**
     * Read from WEB_IS_FORCE_REFRESH, defaulting to true when the argument is absent; subclasses
     * read it through isForceRefresh().
     */
    private boolean mIsForceRefresh = true;
    /**
     * Set by onReceivedError or by a not-found page title, and cleared before each user-triggered
     * reload, so onPageFinished skips the title and status update for a failed load.
     */
    private boolean mIsLoadError = false;


    /**
     * <pre>
     *   销毁web view
     * </pre>
     */
    private void destoryWebView() {
        // Returns early when the view is already destroyed, so a second call does nothing.
        if (Helper.isNull(mWebView)) {
            return;
        }
        mWebView.destroy();
        // Dropping the reference makes later calls such as loadUrl and pauseWebView return early
        // instead of touching a destroyed view.
        mWebView = null;
    }

    private NotificationManagerCompat mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    private void downloadApkNew(Context context, String url) {
        if (Helper.isNull(context)) {
            return;
        }
        mNotificationManager = NotificationManagerCompat.from(context);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("乐享")
                .setContentText("连接中")
                .setProgress(100, 0, false);
        updateNotification();
        String currentTimeString = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
        final File file = new File(StorageUtils.getDownloadDir(context), "lexiang_" + currentTimeString + ".apk");
        ApkDownloader.getInstance().download(file,
                url,
                new ApkDownloader.DownloadCallback() {
                    public void onCompleted() {
                        if (Helper.isNull(file)) {
                            return;
                        }
                        if (file.exists()) {
                            if (ApkInstallUtils.isValidApk(context, file)) {
                                Uri packageUri = Uri.fromFile(file);
                                ApkInstallUtils.installApk(context, packageUri);
                            }
                        }
                        if (Helper.isNotNull(mBuilder)) {
                            mBuilder.setContentText("完成");
                            mBuilder.setProgress(100, 100, false);
                            updateNotification();
                            mNotificationManager.cancel(1001);
                        }
                    }

                    public void onProgress(int progress) {
                        if (Helper.isNotNull(mBuilder)) {
                            mBuilder.setContentText("下载中");
                            mBuilder.setProgress(100, progress, false);
                            updateNotification();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    /**
     * <pre>
     *   初始化下拉刷新的界面
     * </pre>
     */
    private void initRefreshView() {
        // The pull-down gesture of a DisableRefreshWebView is set to match isEnableRefresh(), even
        // when the listener below is not installed.
        if (mWebView instanceof DisableRefreshWebView) {
            ((DisableRefreshWebView) mWebView).setEnablePullDown(isEnableRefresh());
        }
        if (!isEnableRefresh()) {
            return;
        }
        // A pull clears the error flag before reloading, so the next onPageFinished can report
        // success again.
        mPrtRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout parent) {
                mIsLoadError = false;
                refresh();
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout parent) {
            }
        });
    }

    /**
     * <pre>
     *   初始化界面
     * </pre>
     *
     * @param parentView 根布局
     */
    private void initViews(View parentView) {
        // Looks up the three views in the inflated fragment_base_webview layout; the web view must
        // be assigned before initWebView and initRefreshView run.
        mProgressBarWeb = findView(parentView, R.id.progress_bar_web);
        mPrtRefresh = findView(parentView, R.id.ptr_layout_web_base);
        mWebView = findView(parentView, R.id.web_base);
        initWebView();
        initRefreshView();
    }

    /**
     * Configures the settings, then picks the subclass's client or a default one, installs the
     * chrome and download handlers, and finally hands the view to setupWebViewJsEvent so handlers
     * are registered on a fully configured view.
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 如果访问的页面中有Javascript，则webView必须设置支持Javascript
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        // 设置默认页面大小
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置是不是支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean,
        // Message)
        webSettings.setSupportMultipleWindows(false);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Appends " Lexiang/" plus the app version name to the default user agent, so pages can
        // tell that they run inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " Lexiang/" + ActivityHelper.getCurrentVersionName());
        // A subclass may return null from obtainWebViewClient to get the default BaseWebViewClient
        // bound to this web view.
        BaseWebViewClient real = obtainWebViewClient();
        if (Helper.isNull(real)) {
            real = new BaseWebViewClient(mWebView);
        }
        mWebView.setWebViewClient(real);
        mWebView.setWebChromeClient(new NewWebChromeClient());
        mWebView.setDownloadListener(new WebVeiwDownloadListner());
        // Returning true consumes every long press, so the web view's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setupWebViewJsEvent(mWebView);
    }

    private boolean isHttp(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * <pre>
     *   分析择取参数
     * </pre>
     */
    private void obtainParams() {
        // Missing arguments leave mUrl null, mTitle empty and force-refresh true, so the later
        // loadUrl call does nothing.
        Bundle bundle = getArguments();
        if (Helper.isNull(bundle)) {
            return;
        }
        // getString returns null for an absent key, so mTitle can become null here; later checks
        // use TextUtils.isEmpty, which treats null as empty.
        mUrl = bundle.getString("WEB_PAGE_URL");
        mTitle = bundle.getString("WEB_PAGE_TITLE");
        mIsForceRefresh = bundle.getBoolean("WEB_IS_FORCE_REFRESH", true);
    }

    /**
     * Called from initWebView after mWebView is assigned, so an implementation can use the
     * no-argument BaseWebViewClient constructor, which binds to mWebView.
     */
    protected abstract BaseWebViewClient obtainWebViewClient();

    /**
     * <pre>
     *   暂停webview
     * </pre>
     */
    private void pauseWebView() {
        if (Helper.isNull(mWebView)) {
            return;
        }
        // onPause is looked up and invoked by reflection; any failure is printed and ignored, so
        // the fragment's own pause still completes.
        try {
            Class c = mWebView.getClass();
            Method m = c.getMethod("onPause");
            m.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     *   恢复webview
     * </pre>
     */
    private void resumeWebView() {
        if (Helper.isNull(mWebView)) {
            return;
        }
        mWebView.onResume();
        try {
            Class c = mWebView.getClass();
            Method m = c.getMethod("onResume");
            m.invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNotification() {
        if (Helper.isNotNull(mNotificationManager)) {
            mNotificationManager.notify(1001, mBuilder.build());
        }
    }

    /**
     * Exposes the bridge view to subclasses; it is null before initViews and after onDestroy.
     */
    protected BridgeWebView getWebView() {
        return mWebView;
    }

    /**
     * <pre>
     *   初始化数据
     * </pre>
     */
    protected void initDatas() {
        // Runs once from onContentViewCreated after the views are set up; subclasses can override
        // it to load something other than mUrl.
        loadUrl(mUrl);
    }

    /**
     * <pre>
     *   是否默认加载
     * </pre>
     *
     * @return boolean true，默认加载；false否则
     */
    protected boolean isDefaultLoading() {
        // Subclasses return true to have onContentViewCreated call setStatus(10001) after the
        // first load has started.
        return false;
    }

    /**
     * Default true; overriding it with false skips the refresh listener, disables pull-down on a
     * DisableRefreshWebView, and makes onPageFinished leave the refresh layout's state unchanged.
     */
    protected boolean isEnableRefresh() {
        return true;
    }

    /**
     * <pre>
     *   是否开启强制刷新
     * </pre>
     *
     * @return boolean 默认true
     */
    protected boolean isForceRefresh() {
        return mIsForceRefresh;
    }

    /**
     * <pre>
     *   需要处理Hyperlink时重写此方法，默认不处理
     * </pre>
     *
     * @return boolean true时触发Hyperlink操作， 否则不触发
     */
    protected boolean isUrl() {
        // The default false means shouldOverrideUrlLoading handles every link itself; true defers
        // each link to BridgeWebViewClient's handling instead.
        return false;
    }

    /**
     * <pre>
     *   加载url
     * </pre>
     *
     * @param url ,非空且非null
     */
    protected void loadUrl(String url) {
        // Empty or null URLs and a destroyed web view are ignored, and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (Helper.isNull(mWebView)) {
            return;
        }
        Logger.log("load url --- > " + mUrl);
        boolean forceRefresh = mIsForceRefresh;
        mWebView.loadUrl(url);
    }

    @Override
    public void onContentViewCreated(View contentView, Bundle savedInstanceState) {
        // Order matters: the argument title is shown first and may later be replaced by the page
        // title, the views must exist before initDatas loads the URL, and the status is set only
        // after loading has started.
        mToolbarAction.setTitle(mTitle);
        mToolbarAction.setToolbarLeftImbVisibily(View.VISIBLE);
        initViews(contentView);
        initDatas();
        if (isDefaultLoading()) {
            setStatus(10001);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here, before onContentViewCreated uses mTitle and mUrl.
        super.onCreate(savedInstanceState);
        obtainParams();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_webview, container, false);
    }

    @Override
    protected View onCreateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inherited empty view and only replaces its text when the view contains
        // txv_empty.
        View emptyView = super.onCreateEmptyView(inflater, container, savedInstanceState);
        TextView text2 = (TextView) emptyView.findViewById(R.id.txv_empty);
        if (Helper.isNotNull(text2)) {
            text2.setText("哎呀,您访问的网页出错了");
        }
        return emptyView;
    }

    @Override
    protected View onCreateInvalidNetworkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inValid = super.onCreateInvalidNetworkView(inflater, container, savedInstanceState);
        // Retry clears the error flag, sets the status, blanks the page and then reloads mUrl;
        // onPageFinished ignores the about:blank load, so the blank page never changes the status.
        inValid.findViewById(R.id.btn_invalid_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsLoadError = false;
                setStatus(10001);
                mWebView.loadUrl("about:blank");
                refresh();
            }
        });

        return inValid;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the superclass teardown runs.
        destoryWebView();
        super.onDestroy();
    }

    protected abstract void onJsHandlerBack(int requestCode, String url, CallBackFunction jsCallback);

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused after the fragment's own pause, and in onResume it is resumed
        // after the fragment's own resume.
        pauseWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * Public reload of mUrl, used by pull-to-refresh and by the network retry button; it does
     * nothing when mUrl is empty.
     */
    public void refresh() {
        loadUrl(mUrl);
    }

    /**
     * Called last in initWebView, so subclasses register their JS bridge handlers on an already
     * configured view.
     */
    protected abstract void setupWebViewJsEvent(BridgeWebView webView);

    /**
     * Mirrors load progress in the top bar: any value below 100 shows the bar and sets its
     * progress, and 100 hides it. For example, 40 makes the bar visible at 40, and a later 100
     * sets it to GONE until the next partial value.
     */
    private class NewWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.log("on page progress changed --- > " + newProgress);

            if (newProgress == 100) {
                mProgressBarWeb.setVisibility(View.GONE);
            } else {
                if (mProgressBarWeb.getVisibility() == View.GONE) {
                    mProgressBarWeb.setVisibility(View.VISIBLE);
                }
                mProgressBarWeb.setProgress(newProgress);
            }
        }
    }

    /**
     * Default client that adds page-finished, error and link handling on top of the JS bridge
     * client; subclasses may extend it and return it from obtainWebViewClient.
     */
    public class BaseWebViewClient extends BridgeWebViewClient {

        /**
         * The no-argument form binds to the enclosing fragment's mWebView, so it must be
         * constructed after initViews has assigned that field.
         */
        public BaseWebViewClient() {
            super(mWebView);
        }

        public BaseWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // No status work is done once the fragment is detached from its activity.
            final Activity activity = getActivity();
            if (Helper.isNull(activity)) {
                return;
            }
            // The retry button loads about:blank before reloading; skipping it here keeps the
            // blank page from ending the refresh or setting the status.
            if ("about:blank".equals(url)) {
                return;
            }
            if (isEnableRefresh()) {
                // The refresh layout is touched only when refresh is enabled.
                mPrtRefresh.setState(5);
            }
            String pageTitle = view.getTitle();
            // Once set, the error flag stays set: either onReceivedError fired during this load,
            // or the page title equals the page_not_found string. For example, a page with that
            // title is treated as failed even when there was no network error.
            mIsLoadError = mIsLoadError || getString(R.string.page_not_found).equals(pageTitle);
            if (mIsLoadError) {
                return;
            }
            // The page title fills the toolbar only when no title came from the arguments.
            if (TextUtils.isEmpty(mTitle)) {
                mToolbarAction.setTitle(view.getTitle());
            }
            // After 2000 ms the status is set to 10006, unless the activity is finishing by then;
            // BaseWebFragment.super calls the inherited setStatus directly.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Helper.isNull(activity)) {
                        return;
                    }
                    if (activity.isFinishing()) {
                        return;
                    }
                    BaseWebFragment.super.setStatus(10006);
                }
            }, 2000);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Marks the load as failed so onPageFinished skips its success handling, then stops
            // the current load.
            mIsLoadError = true;
            view.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When isUrl() is true the bridge client decides; otherwise every URL is handled here
            // and true is returned, so the web view never navigates on its own.
            if (isUrl()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // http and https links load in this web view; other schemes such as tel: or mailto:
            // are sent to an ACTION_VIEW intent, and any exception while starting it, such as
            // having no matching app, is swallowed.
            if (isHttp(url)) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {

                }
            }
            return true;
        }

    }

    /**
     * Handles downloads that the page starts; a null or empty URL is ignored.
     */
    private class WebVeiwDownloadListner implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            if (!TextUtils.isEmpty(url)) {
                Logger.log("start download --- >" + url);
                // If the given package is installed and gets opened, the download is skipped.
                if (DordafenShareManager.getInstance().openAppIfInstalled(getActivity(), "com.nordenex.hepaiandroid")) {
                    return;
                }
                // Otherwise the URL goes to ApkDownloader2 with the URL's MD5 hash as the third
                // argument, a toast is shown, and mUrl is loaded again.
                ApkDownloader2.download(getContext(), url, MD5Helper.md5(url));
                Toast.makeText(getContext(), "下载中...", Toast.LENGTH_LONG).show();
                mWebView.loadUrl(mUrl);
            }
        }
    }

}
