/*
 * A single shared instance that sends the user on to one of two companion apps and reports usage
 * events. openAppOrDownload and shareUser first pick a target package and store it in
 * currentPackage. They then ask the OPEN_TARGET endpoint where to go, and the response decides
 * whether to open an app store, download an APK with a progress notification, show a web page in
 * ContentActivity, or fire a view intent. downloadApk reads currentPackage for the file name and
 * the notification title, so the target must be chosen before a download starts. The log methods
 * post JSON events to the ACTION_LOG endpoint and only log the reply.
 */
package com.nordenex.quwensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jalvaza.android.utils.Helper;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.ApiClient;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.config.ApiConfig;
import com.nordenex.quwensdk.b.model.OpenTarget;
import com.nordenex.quwensdk.ui.act.AppDownLoadActivity;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.StorageUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外链相关的封装，对外提供打开外链类型
 */

public class DordafenShareManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DordafenShareManager instance;

    //当前分享的包名
    private String currentPackage = "合拍";

    /**
     * Replaced on each downloadApk call. The default download listener reads it to update
     * progress, so a later download takes over the notification of an earlier one.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManagerCompat notificationManager;

    /**
     * Maps a name, passed as apkName to addMarketPackage, to an app-store package. openMarket uses
     * only the values.
     */
    private Map<String, String> marketPackages = new HashMap<>();

    private DordafenShareManager() {

    }

    /**
     * Skips the network when today's file already exists and passes the APK check; in that case it
     * installs straight away. Otherwise it posts a "connecting" notification and starts the
     * download. A caller-supplied listener replaces the built-in one entirely. The connecting
     * notification is still posted, but its progress updates, the install and the clearing of the
     * notification are then left to that listener.
     */
    private void downloadApk(Context context, String url, FileDownloadSampleListener listener) {
        if (Helper.isNull(context)) {
            return;
        }
        Logger.log("download app url --- > " + url);
        String dateString = DateUtils.formatDate(new Date(), "yyyyMMdd");
        // The name is the prefix plus an eight-digit date plus ".apk", so at most one file per
        // prefix per day. A second call on the same day reuses or overwrites that file.
        String fileName = currentPackage.equals("com.nordenex.dordafen") ? "dordafen" : "nordenex_";
        String fileSuffix = ".apk";
        String storageDir = StorageUtils.getDownloadDir(context);
        String fileNameStr = fileName + dateString + fileSuffix;
        final File file = new File(storageDir, fileNameStr);
        if (file.exists()) {
            try {
                // The result is treated as "the file is a usable APK". Any exception from the
                // check or the install is printed and falls through to a fresh download.
                boolean isInstalled = ApkInstallUtils.isValidApk(context, file);
                if (isInstalled) {
                    ApkInstallUtils.installApk(context, Uri.fromFile(file));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notificationManager = NotificationManagerCompat.from(context);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.pic_null)
                .setContentTitle(currentPackage.equals("com.nordenex.dordafen") ? "趣闻天下" : "合拍")
                .setContentText("连接中")
                .setProgress(100, 0, false);
        updateNotification();
        // setCallbackProgressTimes caps how often FileDownloader calls progress. The path is the
        // absolute path of the dated file built above.
        FileDownloader.getImpl()
                .create(url).setPath(file.getAbsolutePath())
                .setCallbackProgressTimes(1000)
                .setListener(listener == null ? new FileDownloadSampleListener() {
                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        if (Helper.isNotNull(notificationBuilder)) {
                            notificationBuilder.setContentText("下载中");
                            // Converts bytes to a percentage. For example, 250 of 1000 bytes gives
                            // (250 × 1.0 / 1000) × 100 = 25.
                            notificationBuilder.setProgress(100, (int) ((soFarBytes * 1.0 / totalBytes) * 100), false);
                            updateNotification();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        if (Helper.isNull(file)) {
                            return;
                        }
                        // Installs only when the downloaded file passes the same APK check used
                        // before the download.
                        if (file.exists()) {
                            //安装新的apk
                            try {
                                boolean isInstalled = ApkInstallUtils.isValidApk(context, file);
                                if (isInstalled) {

                                    Uri uri = Uri.fromFile(file);
                                    ApkInstallUtils.installApk(context, uri);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Posts a "complete" notification at 100 percent and then cancels id 1001
                        // right away, so the finished notification disappears at once.
                        if (Helper.isNotNull(notificationBuilder)) {
                            notificationBuilder.setContentText("完成");
                            notificationBuilder.setProgress(100, 100, false);
                            updateNotification();
                            notificationManager.cancel(1001);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                } : listener).start();
    }

    /**
     * Lazy creation with no locking, meant for calls from the UI thread.
     */
    public static DordafenShareManager getInstance() {
        if (Helper.isNull(instance)) {
            instance = new DordafenShareManager();
        }
        return instance;
    }

    /**
     * All posts use id 1001, so each update replaces the previous one. It does nothing until
     * downloadApk has set notificationManager.
     */
    private void updateNotification() {
        if (Helper.isNotNull(notificationManager)) {
            notificationManager.notify(1001, notificationBuilder.build());
        }
    }

    /**
     * A case-sensitive prefix check, so "HTTP:" does not match. A null url throws.
     */
    private boolean isHttpUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * 优先跳转应用市场，否则拉取URL地址，判断是下载APK、内部打开网页还是直接打开链接
     *
     * @param type 拉起来源类型
     */
    private void openAppOrDownload(final Activity activity, final int type, final FileDownloadSampleListener listener) {
        // If a put fails, the JSONException is printed and the request is still sent with whatever
        // fields were added.
        final JSONObject req = new JSONObject();
        try {
            String packageType = "com.nordenex.hepaiandroid";
            // Type 5 or 10 selects the "dordafen" package. Every other type selects the
            // "hepaiandroid" package.
            if (type == 5 || type == 10) {
                packageType = "com.nordenex.dordafen";
            }
            currentPackage = packageType;
            // If an app store opens for this package, no server request is made at all.
            if (openMarket(activity, packageType)) {
                return;
            }
            req.put("is_installed", isPackageInstalled(activity, packageType) ? 1 : 0);
            req.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getJson(ApiConfig.ApiPaths.OPEN_TARGET, req, new ApiCallback(OpenTarget.class) {
            @Override
            public boolean onFail(int code) {
                // Returns false on failure and takes no other action, so the user sees no
                // navigation.
                return false;
            }

            public boolean handleResult(OpenTarget entity) {
                if (Helper.isNull(entity)) {
                    return false;
                }

                //是否下载APK
                if (isHttpUrl(entity.getUri()) && entity.getOpenMethod() == 1) {

                    Logger.log("is apk --- > " + type + " " + entity.getApkFlag() + " " + entity.getUri());
                    if (entity.getApkFlag() == 1) {//链接是一个APK，直接下载或者更新APK
                        String downloadUrl = entity.getUri();
                        // Uses the package chosen in the enclosing method, held in currentPackage,
                        // for the file name and the title.
                        downloadApk(activity, downloadUrl, listener);
                        return true;
                    } else {//链接是一个H5页面，内部打开
                        // ContentActivity is told which fragment to host through FRG_NAME, and the
                        // page URL is passed inside the FRG_BUNDLE bundle.
                        Intent intent = new Intent(activity, ContentActivity.class);
                        intent.putExtra("FRG_NAME", TimelineWebFragment.class.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_PAGE_URL", entity.getUri());
                        intent.putExtra("FRG_BUNDLE", bundle);
                        activity.startActivity(intent);
                        return true;
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getUri()));
                        Logger.log("start activity ? --- > " + entity.getUri() + " " + entity);
                        if (entity.getUri().startsWith("nordenex://")) {
                            intent.addCategory("android.intent.category.VIEW");
                            intent.setClassName("com.nordenex.hepaiandroid", "com.nordenex.hepaiandroidnew.ui.act.SchemaActivity");
                        }
                        activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returns true even when starting the activity fails, such as when no app
                        // handles the URI. The failure is only printed.
                        return true;
                    }
                }
            }

            @Override
            public boolean onSuccess(Object o) {
                return handleResult((OpenTarget) o);
            }
        });

    }

    /**
     * Returns false for a null or empty name, and for a package the PackageManager reports as not
     * found.
     */
    private boolean isPackageInstalled(Context mContext, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            return packageInfo != null;
        } else {
            return false;
        }
    }

    /**
     * Sends a detail-view event with "from" fixed at 2. Null id or class values are passed to put
     * as they are.
     */
    public void logDetail(final int t, String id, String tagClass, String subClass) {
        Logger.log("detail id --- > " + id);
        JSONObject req = new JSONObject();
        try {
            req.put("t", t);
            req.put("from", 2);
            req.put("id", id);
            req.put("tag_class", tagClass);
            req.put("sub_class", subClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.postJson(ApiConfig.ApiPaths.ACTION_LOG, req, new ApiCallback(BaseResponse2.class) {
            @Override
            public boolean onFail(int code) {
                return false;
            }

            public boolean handleResult(BaseResponse2 entity) {
                if (Helper.isNull(entity)) {
                    return false;
                }
                Logger.log("alog --- > " + entity.getCode() + " " + entity.getMessage() + " " + t);
                return true;
            }

            @Override
            public boolean onSuccess(Object o) {
                return handleResult((BaseResponse2) o);
            }
        });
    }

    // 上报Tab统计，为空的参数不上传
    public void logTab(final int t, String tagClass, String subClass, String pos1, String pos2) {
        // Leaves out each null argument, so the server sees only the fields that were supplied. An
        // empty string is still sent.
        JSONObject req = new JSONObject();
        try {
            req.put("t", t);
            if (pos1 != null) {
                req.put("pos1", pos1);
            }
            if (pos2 != null) {
                req.put("pos2", pos2);
            }
            if (tagClass != null) {
                req.put("tag_class", tagClass);
            }
            if (subClass != null) {
                req.put("sub_class", subClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiClient.postJson(ApiConfig.ApiPaths.ACTION_LOG, req, new ApiCallback(BaseResponse2.class) {
            @Override
            public boolean onFail(int code) {
                return false;
            }

            public boolean handleResult(BaseResponse2 entity) {
                if (Helper.isNull(entity)) {
                    return false;
                }
                Logger.log("alog tab --- > " + pos1 + " " + pos2+" "+entity.getCode()+" "+entity.getMessage());
                return true;
            }

            @Override
            public boolean onSuccess(Object o) {
                return handleResult((BaseResponse2) o);
            }
        });
    }

    /**
     * The from value is passed to AppDownLoadActivity under the "from" extra.
     */
    public void openDownloadActivity(Activity activity, int from) {
        activity.startActivity(new Intent(activity, AppDownLoadActivity.class)
                .putExtra("from", from));
    }

    /**
     * Records the install state as 1 or 0 together with t and type. The activity argument is not
     * read.
     */
    public void logInstallState(Activity activity, final int t, int type, boolean isInstalled) {
        JSONObject req = new JSONObject();
        try {
            req.put("t", t);
            req.put("is_installed", isInstalled ? 1 : 0);
            req.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postJson(ApiConfig.ApiPaths.ACTION_LOG, req, new ApiCallback(BaseResponse2.class) {
            @Override
            public boolean onFail(int code) {
                return false;
            }

            public boolean handleResult(BaseResponse2 entity) {
                if (Helper.isNull(entity)) {
                    return false;
                }
                Logger.log("alog --- > " + entity.getCode() + " " + entity.getMessage());
                return true;
            }

            @Override
            public boolean onSuccess(Object o) {
                return handleResult((BaseResponse2) o);
            }
        });
    }

    /**
     * 拉取外链启动合拍APP
     *
     * @param from 从哪里拉起(对应服务器接口里面的type)
     */
    public void launchApp(Activity activity, int from, FileDownloadSampleListener listener) {
        // A null activity makes this a no-op. from sets both the target package and the request
        // type.
        if (Helper.isNull(activity)) {
            return;
        }
        openAppOrDownload(activity, from, listener);
    }

    /**
     * The dynamic id becomes target_id in the OPEN_TARGET request.
     */
    public void shareUserId(Activity activity, int from, String dynamicId, String userId) {
        Logger.log("share user id --- > " + dynamicId + " " + userId);
        shareUser(activity, from, dynamicId, userId);
    }

    public void openRedPacket(FragmentActivity activity, int from) {
        // The red-packet URL carries the channel id as "ref" plus the shared query string from
        // ApiClient.
        String url = "https://redpacket.example/prp/0?ref="+ DordafenSDKApplication.getChannelId()+"&"+ ApiClient.getCommonQuery();
        Logger.log("red packaged url --- > " + url);
        Intent intent = new Intent(activity, ContentActivity.class);
        intent.putExtra("FRG_NAME", TimelineWebFragment.class.getName());
        Bundle bundle = new Bundle();
        // Passes false for EXTRA_CAN_PULL in the fragment bundle, alongside the page URL.
        bundle.putBoolean("EXTRA_CAN_PULL", false);
        bundle.putString("WEB_PAGE_URL", url);
        intent.putExtra("FRG_BUNDLE", bundle);
        activity.startActivity(intent);
    }

    /**
     * Unlike openAppOrDownload, this never tries an app store first. It always asks OPEN_TARGET,
     * sending target_id and user_id as well.
     */
    private void shareUser(final Activity activity, final int from, final String id, String userId) {
        final JSONObject obj = new JSONObject();
        try {
            String packageType = "com.nordenex.hepaiandroid";
            if (from == 5 || from == 10) {
                packageType = "com.nordenex.dordafen";
            }
            currentPackage = packageType;
            obj.put("is_installed", isPackageInstalled(activity, packageType) ? 1 : 0);
            obj.put("type", from);
            obj.put("target_id", id);
            obj.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getJson(ApiConfig.ApiPaths.OPEN_TARGET, obj, new ApiCallback(OpenTarget.class) {
            @Override
            public boolean onFail(int code) {
                return false;
            }

            public boolean handleResult(OpenTarget entity) {
                if (Helper.isNull(entity)) {
                    return false;
                }
                // Always checks the hepaiandroid package, even when from chose the other package
                // for the request.
                boolean isInstalled = isPackageInstalled(activity, "com.nordenex.hepaiandroid");
                Logger.log("result entity --- > " + entity);
                if (isInstalled) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Deep-links to the user detail screen by the user id from the response.
                        // The intent is limited to the hepaiandroid package.
                        String data = "nordenex://user/detail?id=" + entity.getUser().getUser_id();
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setPackage("com.nordenex.hepaiandroid");
                        intent.setData(Uri.parse(data));
                        activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {

                        // Any exception, including a missing user in the response or no matching
                        // activity, falls back to the download screen with the same extras as the
                        // not-installed path.
                        Intent intent = new Intent(activity, AppDownLoadActivity.class);
                        intent.putExtra("extra_uri", entity.getUri());
                        intent.putExtra("open_method", entity.getOpenMethod());
                        intent.putExtra("is_apk", entity.isApk());
                        intent.putExtra("user_info", entity.getUser());
                        intent.putExtra("from", from);
                        intent.putExtra("dynamic", "" + id);
                        activity.startActivity(intent);
                        return true;
                    }
                }
                Logger.log("share user id --- > " + entity.getUri());
                // Passes the server's URI, open method, APK flag, user and source to
                // AppDownLoadActivity, with the dynamic id as a string.
                Intent intent = new Intent(activity, AppDownLoadActivity.class);
                intent.putExtra("extra_uri", entity.getUri());
                intent.putExtra("open_method", entity.getOpenMethod());
                intent.putExtra("is_apk", entity.isApk());
                intent.putExtra("user_info", entity.getUser());
                intent.putExtra("from", from);
                intent.putExtra("dynamic", "" + id);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean onSuccess(Object o) {
                return handleResult((OpenTarget) o);
            }
        });
    }

    /**
     * 应用已安装时直接打开
     */
    public boolean openAppIfInstalled(FragmentActivity activity, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // entry; the method then returns false without starting anything.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public void addMarketPackage(String apkName, String packageName) {
        // Adding the same name again replaces its store package.
        marketPackages.put(apkName, packageName);
    }

    public boolean openMarket(Context context, String apkName)
    {
        // With no store packages registered, returns false at once.
        if (marketPackages.size() > 0)
        {
            Collection<String> set = marketPackages.values();
            try
            {
                // Returns after the first store package, so only one is tried. HashMap gives no
                // fixed order, so with several entries the chosen store is not predictable.
                for (String pkg : set)
                {
                    // apkName is used as the app id on the store details page, so it must be an
                    // application package name.
                    Uri uri = Uri.parse("market://details?id=" + apkName);
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    goMarket.setPackage(pkg);
                    context.startActivity(goMarket);
                    return true;
                }
            } catch (Exception e)
            {
            }
            // Reached when startActivity throws, for example when the chosen store is not
            // installed. The caller then falls back to the server request.
            return false;
        } else
        {
            return false;
        }

    }

}
