/*
 * Shows a store web page in a WebView and bridges it to the app: .apk downloads go to the app's
 * download executor, non-http links open through an ACTION_VIEW intent, and load failures swap the
 * page for an error panel with retry and network-settings buttons. The page URL is a static field
 * shared by all instances, replaced from PackageCache.module in onCreate and reportShow. The last
 * created fragment is published through the static instance field. The root view and WebView are
 * built once per view lifetime and torn down in onDestroyView.
 */
package com.jalvaza.store.context.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.download.DownloadTask2;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

public class WebStoreFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private WebView webView;
    boolean resumed;
    /**
     * Set in onCreate to the most recently created fragment, giving other code static access to
     * it.
     */
    public static WebStoreFragment instance;
    private View loadingView;

    /**
     * Static, so setUrl, onCreate or reportShow change the page for every instance; onCreate
     * overwrites it whenever PackageCache.module is set.
     */
    private static String url = StoreApiUrls.getHomeTopUrl("tinkle");

    boolean reloadPending = false;

    public static void setUrl(String urlIn) {
        WebStoreFragment.url = urlIn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (PackageCache.module != null) {
            url = PackageCache.module.url;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; if it still has a parent from an earlier container
        // it is detached first, since a view with a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ring_store_layout, container, false);
            initWebView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroyView has nulled webView, this does nothing.
        if (webView != null) {
            webView.destroy();
        }
    }

    private Handler handler = new Handler();

    private boolean initialized = false;

    @SuppressLint("NewApi")
    private void initWebView() {
        loadingView = rootView.findViewById(R.id._loading);
        webView = (WebView) rootView.findViewById(R.id.ring_webview);
        webView.requestFocus();
        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setSupportMultipleWindows(false);
        ws.setLoadWithOverviewMode(true);
        // The display-zoom setting is only applied above API level 11.
        if (Build.VERSION.SDK_INT > 11) {
            ws.setDisplayZoomControls(false);
        }
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);

        ws.setAppCacheMaxSize(Long.MAX_VALUE);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(true);

        webView.getSettings().setBuiltInZoomControls(false);
        ws.setPluginState(WebSettings.PluginState.ON);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // App cache and database storage go to the private app directories "netCache" and
        // "databases"; the 5 MB limit (1024*1024*5 bytes) set below comes after the earlier
        // Long.MAX_VALUE call.
        String cacheDirPath = getActivity().getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        // 设置Application Caches缓存目录
        ws.setAppCacheEnabled(true);
        //缓存路径
        ws.setAppCachePath(cacheDirPath);
        ws.setAppCacheMaxSize(1024 * 1024 * 5);

        // 数据库存储路径设置
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.log("page finish cost time --- > download " + url + " " + contentDisposition + " " + mimetype + " " + contentLength);
                // Only URLs ending in ".apk" are handled. The name is the text after the last '/',
                // cut at a later '?' if any; for .../dl/game.apk there is no '?', endIndex is -1,
                // and the name becomes "game.apk" once the leading slash is removed.
                if (url.endsWith(".apk")) {
                    String appName = null;
                    int startIndex = url.lastIndexOf("/");
                    int endIndex = url.lastIndexOf("?");
                    if (endIndex > startIndex) {
                        appName = url.substring(startIndex, endIndex);
                    } else {
                        appName = url.substring(startIndex);
                    }
                    appName = appName.replace("/", "");
                    appName = appName.replace("?", "");

                    File appFile = new File(StoreConfig.appsDir + (appName == null ? "铃声" : appName) + ".apk");
                    // The existence check only decides whether the start toast appears; the
                    // download task is created and queued either way.
                    if (!appFile.exists()) {
                        Toast.makeText(getActivity(), "开始下载！", Toast.LENGTH_SHORT).show();
                    }
                    Resource resource = new Resource();
                    resource.resourceName = appName == null ? "铃声" : appName;
                    resource.downloadUrl = url;
                    DownloadTask2 downloadTask = DownloadTaskFactory.createAppDownload(getActivity(), resource, true);
                    TaskExecutor.getInstance().execute(downloadTask);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Logger.log("page finish cost time --- > progress" + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new WebViewClient() {
            long pageStartTime;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {
                Logger.log("override url --- > " + url2);
                // http and https links stay inside the WebView by returning false, and when hosted
                // in ShowWallpaperFragmentActivty each such navigation pushes another back-key
                // listener onto that activity.
                if (url2.startsWith("http")) {
                    if (getActivity() instanceof ShowWallpaperFragmentActivty) {
                        ((ShowWallpaperFragmentActivty) getActivity()).pushBackKeyListener(new ShowWallpaperFragmentActivty.BackKeyListener() {
                            @Override
                            public boolean handleBack() {
                                Logger.log("override url --- > " + webView.getUrl() + " " + url + " " + webView.canGoBack());
                                // Back is consumed only when the WebView is away from the start
                                // URL and has history; otherwise false lets the activity handle
                                // it.
                                if (webView != null && !webView.getUrl().equals(url) && webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                    }
                    return false;
                }
                // Other schemes are handed to the system as an ACTION_VIEW intent; if no activity
                // accepts it the exception is swallowed, and returning true keeps the WebView from
                // loading it either way.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url2));
                    startActivity(intent);
                } catch (Exception e) {

                }

                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.log("page finish cost time --- > error " + error + " " + request);
                // This overload only logs; the super call lets the framework's default forward
                // main-frame failures to the older onReceivedError overload below, which shows the
                // error panel.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStartTime = System.currentTimeMillis();
                loadingView.setVisibility(View.VISIBLE);
                Logger.log("page finish cost time --- >  start " + (System.currentTimeMillis() - pageStartTime));

                // The spinner is hidden after 1000 ms even if the page is still loading, and again
                // in onPageFinished.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.log("page finish cost time --- > " + (System.currentTimeMillis() - pageStartTime));
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // The error panel is hidden only when PackageCache.module is set; the
                        // WebView's visibility is not changed here.
                        if (PackageCache.module != null) {
                            rootView.findViewById(R.id.new_false).setVisibility(View.GONE);
                        }
                    }
                });

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.log("receive error --- >" + errorResponse.getMimeType());
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-frame HTTP error replaces the page with the error panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.new_false).setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Posted to the handler so the view changes run on the thread that created the
                // fragment.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.new_false).setVisibility(View.VISIBLE);
                    }
                });
            }

        });
        // Each WebView setup reports an analytics event carrying the URL before the first load.
        HashMap<String, String> map = new HashMap();
        map.put("url", url);
        MobclickAgent.onEvent(getActivity(), "webview_click", map);
        webView.loadUrl(url);
        // Below API 19, a touch-down makes the WebView request focus from touch, except on devices
        // whose brand contains any of the three listed names; returning false leaves the touch to
        // the WebView.
        if (Build.VERSION.SDK_INT < 19) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (!StoreConfig.deviceBrand.toLowerCase().contains("samsung".toLowerCase())
                                    && !StoreConfig.deviceBrand.toLowerCase().contains("meizu".toLowerCase())
                                    && !StoreConfig.deviceBrand.toLowerCase().contains("vivo".toLowerCase())
                                    ) {
                                v.requestFocusFromTouch();
                            }
                            break;
                    }
                    return false;
                }
            });
        }


        rootView.findViewById(R.id.new_set_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StoreUtils.openSettings(getActivity());

            }
        });

        // Retry hides the error panel, shows the WebView again and reloads the current start URL.
        rootView.findViewById(R.id.new_reflash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    rootView.findViewById(R.id.new_false).setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
        // On API 11 and above the WebView is paused and resumed with the fragment; below that,
        // onResume reloads the page instead.
        if (webView != null && Build.VERSION.SDK_INT >= 11) {
            Logger.log("page finish cost time --- > pause ");
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onResume();
            } else {
                webView.reload();
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    public void reportShow() {
        // When a module is present, the WebView is switched to its URL if that changed, and then a
        // request is sent to its stat_url on a new thread.
        if (PackageCache.module != null) {
            if (!url.equals(PackageCache.module.url)) {
                url = PackageCache.module.url;
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Logger.log("need show --- > " + PackageCache.module.stat_url);
                    HttpURLConnection connection = null;
                    Proxy proxy = null;
                    try {
                        // The connection goes through the proxy from StoreUtils when one is
                        // returned, otherwise direct; only connect is called, no response is read,
                        // and failures are just printed.
                        proxy = StoreUtils.getProxy(getActivity());
                        if (proxy == null) {
                            connection = (HttpURLConnection) new URL(PackageCache.module.stat_url).openConnection();
                        } else {
                            connection = (HttpURLConnection) new URL(PackageCache.module.stat_url).openConnection(proxy);
                        }
                        connection.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying and nulling both views makes the next onCreateView inflate and configure a
        // fresh WebView instead of reusing a destroyed one.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        rootView = null;
    }


    /**
     * Unlike the listeners pushed in shouldOverrideUrlLoading, this one returns true in every
     * case, consuming Back even when there is no history to go back to.
     */
    ShowWallpaperFragmentActivty.BackKeyListener backListener = new ShowWallpaperFragmentActivty.BackKeyListener() {
        @Override
        public boolean handleBack() {
            Logger.log("override url --- > " + webView.getUrl() + " " + url + " " + webView.canGoBack());
            if (webView != null && !webView.getUrl().equals(url) && webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
    };
}
