/*
 * A started Android service that downloads an APK for each ad passed in an intent extra and then
 * launches its installation. onStartCommand keys each job by the ad's download URL in the static
 * map_downloadtask, wraps the ad in a DownloadTask with a serial notify ID, and runs a
 * DownApkRunnable on a pool of three threads. The runnable streams the file to a .tmp file in the
 * disk cache and renames it to .apk once the byte count equals Content-Length. Along the way it
 * posts progress, completion, error and install messages to a main-thread Handler. The handler
 * passes the first three to DownloadEventHandler; for install it notifies the listener and starts
 * the install intent, while a package-added receiver is registered on the first accepted request
 * and unregistered in onDestroy.
 */
package com.ixvevan.adsdk.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.DownLoadInterface;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.DownloadTask;
import com.calroza.adsdk.utils.DownloadEventHandler;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.RequestParamUtils;
import com.calroza.adsdk.utils.StorageUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.receiver.PackageAddedReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class DownUtil extends Service {

    /**
     * Message what codes posted to the handler; DOWN_START is sent repeatedly as a progress
     * update, not only once when the download begins.
     */
    public static final int DOWN_OVER = 0x01;
    public static final int DOWN_ERROR = 0x02;
    public static final int DOWN_START = 0x03;
    public static final int START_INSTALL = 0x04;
    /**
     * Bundle key under which buildMessage stores the DownloadTask; the START_INSTALL branch reads
     * the same key back as the literal "what".
     */
    public static final String DOWNLOADWHAT = "what";

    /**
     * Static maps keyed by the ad's download URL (getCu). A URL stays in map_downloadtask from
     * createTask until success, error or install removes it, which is how onStartCommand turns
     * away a second request for the same URL. map_downloadsuccess only gains entries in this
     * class.
     */
    public static Map<String,DownloadTask> map_downloadtask = new HashMap<>();
    public static Map<String,DownloadTask> map_downloadsuccess = new HashMap<>();

    Context context;
    private Handler handler;
    private ExecutorService executor;
    /**
     * Handed out as notifyID, starting at 1 and rising by one per task; it restarts at 1 whenever
     * the service is created again.
     */
    private int taskSerial = 1;
    private PackageAddedReceiver packageReceiver;
    /**
     * Static, so the registered state outlives a service instance, while packageReceiver belongs
     * to one instance; onDestroy unregisters only when both the flag is set and this instance
     * holds a receiver.
     */
    private static boolean receiverRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // At most three downloads run at once; further tasks wait in the executor's queue.
        executor = Executors.newFixedThreadPool(3);
        // Created in onCreate on the main thread, so toasts, listener callbacks and startActivity
        // run on the UI thread even though messages arrive from download threads.
        handler = new Handler() {

            @Keep
            @Override
            public void handleMessage(Message msg) {

                Logger.log("download handle messge --- > " + msg.what + "\r\n" + msg.getData());

                switch (msg.what) {
                    case DOWN_OVER:
                        DownloadEventHandler.onDownloadComplete(context, msg);
                        break;
                    case DOWN_ERROR:
                        DownloadEventHandler.onDownloadError(context, msg);
                        break;
                    case DOWN_START:
                        DownloadEventHandler.onDownloadStart(context, msg);
                        break;
                    case START_INSTALL:
                        DownloadTask adResponse = (DownloadTask) msg.getData().getSerializable("what");
                        if (adResponse == null) {
                            return;
                        }

                        ADModel ad = adResponse.getAdModel() ;

                        //通知app开启安装
                        if(DownLoadInterface.getDownloadListener() != null) {
                            // Type 2 marks the install stage; the download-complete path sets type
                            // 1 before its own downSuccess call, so the listener can receive the
                            // same ad at both stages.
                            ad.setType(2);
                            DownLoadInterface.getDownloadListener().downSuccess(ad);
                        }
                        //开始安装
                        String targetText = TextUtils.isEmpty(ad.getAn()) ? ad.getPn() : ad.getAn();
                        Intent i = Utils.getInstallIntent(context, targetText);
                        // NEW_TASK is required because startActivity is called from a service
                        // context rather than an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                        //下载成功，从下载进行中map删除
                        if (map_downloadtask.containsKey(adResponse.getAdModel().getCu())) {
                            map_downloadtask.remove(adResponse.getAdModel().getCu());
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        //注销应用安装广播
        if(receiverRegistered && packageReceiver != null){
            getApplicationContext().unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.log("on download start --- > " + intent);
        ADModel ad = null;

        try {
            // Any failure reading the extras, such as a null intent or missing bundle, is caught
            // and the service returns the default start result without starting a download.
            ad = intent.getExtras().getParcelable("AL");
            Logger.log("on download start --- > " + ad);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);

        }

        if (ad != null) {
            Logger.log("DownUtils",".............cu==="+ad.getCu());
            Logger.log("on download start --- > " + ad.getCu());
            // Duplicates are detected by URL only; a duplicate request shows a toast and starts no
            // new runnable.
            boolean hasTask = map_downloadtask.containsKey(ad.getCu());
            if(hasTask){
                Toast.makeText(context, "已存在下载任务", Toast.LENGTH_SHORT).show();
            }else {
                DownloadTask adResponse = createTask(ad);
                Logger.log("on download start --- > " + adResponse);
                executor.execute(new DownApkRunnable(adResponse));
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            }

            //注册应用安装广播
            if( !receiverRegistered) {
                receiverRegistered = true;
                packageReceiver = new PackageAddedReceiver();

                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                // PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this data
                // scheme to match them.
                filter.addDataScheme("package");
                getApplicationContext().registerReceiver(packageReceiver, filter);
            }

        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }

        return super.onStartCommand(intent,flags, startId);
    }

    /**
     * Every message carries the whole DownloadTask as a Serializable in its Bundle; callers set
     * arg1 themselves where they need it.
     */
    private Message buildMessage(DownloadTask adResponse,int what){
        Message msg = handler.obtainMessage();

        Bundle bund = new Bundle();
        bund.putSerializable(DOWNLOADWHAT, adResponse);
        msg.setData(bund);
        msg.what = what;

        return msg;
    }

    private DownloadTask createTask(ADModel ad){
        DownloadTask adResponse = new DownloadTask();
        adResponse.setAdModel(ad);
        adResponse.notifyID = taskSerial;
        taskSerial++;
        // Keeps an existing entry; onStartCommand calls this only after finding no task for the
        // URL, so on that path the put always happens.
        if (!map_downloadtask.containsKey(ad.getCu())) {
            map_downloadtask.put(ad.getCu(), adResponse);
        }

        return adResponse;
    }

    /**
     * Reads the package name from the archive at path; any failure, including a null PackageInfo
     * for a file that cannot be parsed, yields an empty string.
     */
    private String getApkPackageName(String path) {
        try {

            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            return packageInfo.packageName;

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Builds a GET connection with automatic redirects turned off, so the caller follows 302
     * responses itself; the proxy branch takes its proxy from getProxy.
     */
    private HttpURLConnection openConnection(URL url, boolean connectedViaProxy) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (connectedViaProxy ? url.openConnection(
                getProxy()) : url.openConnection());
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", "Demo Launcher");
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /**
     * From Ice Cream Sandwich on, host and port come from the JVM system properties, before that
     * from the android.net.Proxy API; returns null when no host is set.
     */
    private Proxy getProxy() {
        final Context context = getApplicationContext();
        String proxyHost;
        String proxyPortStr;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = System.getProperties().getProperty("http.proxyHost");
            proxyPortStr = System.getProperties().getProperty("http.proxyPort");
        }
        else {
            proxyHost = android.net.Proxy.getHost(context);
            proxyPortStr = String.valueOf(android.net.Proxy.getPort(context));
        }
        if (proxyHost != null) {
            // The port string is parsed as an int; createUnresolved leaves the DNS lookup to the
            // connection.
            InetSocketAddress proxyAddress = InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(proxyPortStr));
            return new Proxy(Proxy.Type.HTTP, proxyAddress);
        }
        return null;
    }

    /**
     * One download job per ad; the URL and both file paths are fixed at construction from the
     * task's ad model.
     */
    class DownApkRunnable implements Runnable {

        DownloadTask adResponse;
        ADModel ad;
        String url;
        private String fileName;
        File apkFile;
        File tmpFile;

        public DownApkRunnable(DownloadTask adResponse) {
            super();
            this.adResponse = adResponse;
            this.ad = adResponse.getAdModel();
            this.url = ad.getCu();

            // Base name is an when non-empty, otherwise pn; for pn "game" the data goes to
            // game.tmp during download and becomes game.apk when complete.
            this.fileName = TextUtils.isEmpty(ad.getAn()) ? ad.getPn() : ad.getAn();
            apkFile = new File(StorageUtils.getDiskCacheDir(DownUtil.this.context), fileName + ".apk");
            tmpFile = new File(StorageUtils.getDiskCacheDir(DownUtil.this.context), fileName + ".tmp");

        }

        @Keep
        @Override
        public void run() {
            Logger.log("on download start --- > " + url + " " + apkFile);
            // An existing .apk counts as a finished download: the network is skipped and
            // installation is requested at once.
            if (apkFile.exists()) {
                adResponse.setAdModel(ad);

                Message msg = buildMessage(adResponse,START_INSTALL);
                handler.sendMessage(msg);
                return;
            }

            try {
                URL mURL = new URL(url);
                URLConnection con;
                if (url.startsWith("https://")) {
                    con = (HttpsURLConnection) mURL.openConnection();
                } else {
                    con = (HttpURLConnection) mURL.openConnection();
                }
                // These timeouts apply only to this first connection; redirect connections built
                // by openConnection keep their defaults.
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(20 * 1000);
                con.connect();

                int code = ((HttpURLConnection)con).getResponseCode();
                Logger.log("on download start --- > response code " + code);

                // Only 302 triggers redirect handling. Each hop opens the Location header of the
                // previous response, and the loop leaves on the first non-302 response or after
                // three 302 hops.
                if (code == 302) {
                    int tries = 0;
                    // follow up to three redirects manually
                    while (tries < 3 && con != null) {
                        URL redirectUrl = new URL(con.getHeaderField("location"));
                        con = openConnection(redirectUrl, false);
                        if (con == null) {
                            tries++;
                            continue;
                        }

                        con.connect();
                        int redirectCode = ((HttpURLConnection)con).getResponseCode();
                        if (redirectCode == 302) {
                            tries++;
                            continue;
                        }
                        break;
                    }
                    if (con == null) {
                        Toast.makeText(DownUtil.this, "下载失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                int file_size = ((HttpURLConnection)con).getContentLength();

                // Completion is detected by matching bytesum to the length, so an unknown length
                // aborts through the catch block.
                if (file_size == -1) {
                    throw new Exception("length==-1");
                }
                String path = tmpFile.getPath();
                InputStream inputStream = ((HttpURLConnection)con).getInputStream();

                int bytesum = 0;
                int byteread = 0;
                // A leftover .tmp from an earlier attempt is discarded, so every download starts
                // from byte zero.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                FileOutputStream fso = new FileOutputStream(path);

                byte[] buffer = new byte[1024];

                int tick = 0;
                int percent = 0;
                while ((byteread = inputStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    // Computed in float so bytesum * 100 cannot overflow an int; 512 of 2048 bytes
                    // gives 25.
                    percent = (int) (((float) bytesum * 100) / file_size);
                    Logger.log("on download start --- > progress " + bytesum + " " + percent + " " + file_size + " " + (percent == 100));

                    fso.write(buffer, 0, byteread);

                    // Throttles progress messages: one on the first chunk, then whenever percent
                    // exceeds tick + 1, and at 100. The stored progress is tick, which rises by
                    // one per message; after the first message tick is 1, so the next needs
                    // percent 3 and sets tick to 2.
                    if (tick == 0 || percent - 1 > tick || percent == 100) {
                        tick++;
                        ad.setProgress(tick);
                        adResponse.setAdModel(ad);
                        Message msg = buildMessage(adResponse,DOWN_START);
                        msg.arg1 = adResponse.notifyID;
                        handler.sendMessage(msg);
                    }

                    // The final check compares the running count with Content-Length exactly; on a
                    // match the file is renamed and the loop breaks.
                    if (bytesum == file_size) { //下载成功
                        tmpFile.renameTo(apkFile);

                        // An empty pn is filled from the downloaded archive so later steps have a
                        // package name.
                        if(TextUtils.isEmpty(ad.getPn())){
                            ad.setPn(getApkPackageName(apkFile.getPath()));
                        }
                        Logger.log(DownUtil.class.getName(),"========packageName===" + ad.getPn());

                        Message msg = buildMessage(adResponse,DOWN_OVER);
                        ad.setType(1);
                        adResponse.setAdModel(ad);
                        handler.sendMessage(msg);

                        //通知app下载成功
                        Logger.log("download complete listener --- > " + DownLoadInterface.getDownloadListener() + " " + ad);
                        // With no listener registered, an asynchronous download report with device
                        // and ad parameters is sent to the server instead.
                        if(DownLoadInterface.getDownloadListener() != null) {
                            DownLoadInterface.getDownloadListener().downSuccess(ad);
                        } else{
                            Logger.log("download complete listener --- > is null " + ad);
                            ADRequestModel deviceInfo = new ADRequestModel(context, null, null, 0, 0);
                            Map<String, Object> map = RequestParamUtils.getParams(deviceInfo, ad,
                                    Constant.REQUEST_TYPE.DOWNLOAD_REPORT_AD, 0);
                            HttpUtils.doGetAsyn("https://api.example/v1/adsense/download", map, null);
                        }

                        // The URL moves from the in-progress map to the success map before
                        // installation is posted.
                        map_downloadsuccess.put(url, adResponse);
                        if (map_downloadtask.containsKey(url)) {
                            map_downloadtask.remove(url);
                        }

                        adResponse.setAdModel(ad);
                        Message downMsg=buildMessage(adResponse,START_INSTALL);
                        handler.sendMessage(downMsg);

                        break;
                    }
                }

                fso.close();
                inputStream.close();
            } catch (Exception e) {
                Message msg = buildMessage(adResponse, DOWN_ERROR);
                handler.sendMessage(msg);
                e.printStackTrace();
                tmpFile.delete();
                map_downloadtask.remove(url);
            }
        }

    }
}
