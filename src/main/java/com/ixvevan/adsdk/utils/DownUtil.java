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

import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdResponse2;
import com.ixvevan.adsdk.model.DeviceInfo;
import com.ixvevan.adsdk.listener.DownloadCallbackHolder;
import com.ixvevan.adsdk.events.AdEvents;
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

    public static final int DOWN_OVER = 0x01;
    public static final int DOWN_ERROR = 0x02;
    public static final int DOWN_START = 0x03;
    public static final int START_INSTALL = 0x04;
    public static final String DOWNLOADWHAT = "what";

    public static Map<String,AdResponse2> map_downloadtask = new HashMap<>();
    public static Map<String,AdResponse2> map_downloadsuccess = new HashMap<>();

    Context context;
    private Handler handler;
    private ExecutorService executor;
    private int taskSerial = 1;
    private PackageAddedReceiver packageReceiver;
    private static boolean receiverRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        executor = Executors.newFixedThreadPool(3);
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
                        AdResponse2 adResponse = (AdResponse2) msg.getData().getSerializable("what");
                        if (adResponse == null) {
                            return;
                        }

                        AdInfo2 ad = adResponse.getAd() ;

                        //通知app开启安装
                        if(DownloadCallbackHolder.getCallback() != null) {
                            ad.setPlayMode(2);
                            DownloadCallbackHolder.getCallback().downSuccess(ad);
                        }
                        //开始安装
                        String targetText = TextUtils.isEmpty(ad.getCoverUrl()) ? ad.getPkgName() : ad.getCoverUrl();
                        Intent i = IntentUtils.createInstallIntent(context, targetText);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                        //下载成功，从下载进行中map删除
                        if (map_downloadtask.containsKey(adResponse.getAd().getEndUrl())) {
                            map_downloadtask.remove(adResponse.getAd().getEndUrl());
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
        AdInfo2 ad = null;

        try {
            ad = intent.getExtras().getParcelable("AL");
            Logger.log("on download start --- > " + ad);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);

        }

        if (ad != null) {
            Logger.log("DownUtils",".............cu==="+ad.getEndUrl());
            Logger.log("on download start --- > " + ad.getEndUrl());
            boolean hasTask = map_downloadtask.containsKey(ad.getEndUrl());
            if(hasTask){
                Toast.makeText(context, "已存在下载任务", Toast.LENGTH_SHORT).show();
            }else {
                AdResponse2 adResponse = createTask(ad);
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
                filter.addDataScheme("package");
                getApplicationContext().registerReceiver(packageReceiver, filter);
            }

        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }

        return super.onStartCommand(intent,flags, startId);
    }

    private Message buildMessage(AdResponse2 adResponse,int what){
        Message msg = handler.obtainMessage();

        Bundle bund = new Bundle();
        bund.putSerializable(DOWNLOADWHAT, adResponse);
        msg.setData(bund);
        msg.what = what;

        return msg;
    }

    private AdResponse2 createTask(AdInfo2 ad){
        AdResponse2 adResponse = new AdResponse2();
        adResponse.setAd(ad);
        adResponse.code = taskSerial;
        taskSerial++;
        if (!map_downloadtask.containsKey(ad.getEndUrl())) {
            map_downloadtask.put(ad.getEndUrl(), adResponse);
        }

        return adResponse;
    }

    private String getApkPackageName(String path) {
        try {

            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            return packageInfo.packageName;

        } catch (Exception e) {
        }

        return "";
    }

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
            InetSocketAddress proxyAddress = InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(proxyPortStr));
            return new Proxy(Proxy.Type.HTTP, proxyAddress);
        }
        return null;
    }

    class DownApkRunnable implements Runnable {

        AdResponse2 adResponse;
        AdInfo2 ad;
        String url;
        private String fileName;
        File apkFile;
        File tmpFile;

        public DownApkRunnable(AdResponse2 adResponse) {
            super();
            this.adResponse = adResponse;
            this.ad = adResponse.getAd();
            this.url = ad.getEndUrl();

            this.fileName = TextUtils.isEmpty(ad.getCoverUrl()) ? ad.getPkgName() : ad.getCoverUrl();
            apkFile = new File(StorageUtils.getDownloadDir(DownUtil.this.context), fileName + ".apk");
            tmpFile = new File(StorageUtils.getDownloadDir(DownUtil.this.context), fileName + ".tmp");

        }

        @Keep
        @Override
        public void run() {
            Logger.log("on download start --- > " + url + " " + apkFile);
            if (apkFile.exists()) {
                adResponse.setAd(ad);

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
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(20 * 1000);
                con.connect();

                int code = ((HttpURLConnection)con).getResponseCode();
                Logger.log("on download start --- > response code " + code);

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

                if (file_size == -1) {
                    throw new Exception("length==-1");
                }
                String path = tmpFile.getPath();
                InputStream inputStream = ((HttpURLConnection)con).getInputStream();

                int bytesum = 0;
                int byteread = 0;
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                FileOutputStream fso = new FileOutputStream(path);

                byte[] buffer = new byte[1024];

                int tick = 0;
                int percent = 0;
                while ((byteread = inputStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    percent = (int) (((float) bytesum * 100) / file_size);
                    Logger.log("on download start --- > progress " + bytesum + " " + percent + " " + file_size + " " + (percent == 100));

                    fso.write(buffer, 0, byteread);

                    if (tick == 0 || percent - 1 > tick || percent == 100) {
                        tick++;
                        ad.setRewardCount(tick);
                        adResponse.setAd(ad);
                        Message msg = buildMessage(adResponse,DOWN_START);
                        msg.arg1 = adResponse.code;
                        handler.sendMessage(msg);
                    }

                    if (bytesum == file_size) { //下载成功
                        tmpFile.renameTo(apkFile);

                        if(TextUtils.isEmpty(ad.getPkgName())){
                            ad.setSourceName(getApkPackageName(apkFile.getPath()));
                        }
                        Logger.log(DownUtil.class.getName(),"========packageName===" + ad.getPkgName());

                        Message msg = buildMessage(adResponse,DOWN_OVER);
                        ad.setPlayMode(1);
                        adResponse.setAd(ad);
                        handler.sendMessage(msg);

                        //通知app下载成功
                        Logger.log("download complete listener --- > " + DownloadCallbackHolder.getCallback() + " " + ad);
                        if(DownloadCallbackHolder.getCallback() != null) {
                            DownloadCallbackHolder.getCallback().downSuccess(ad);
                        } else{
                            Logger.log("download complete listener --- > is null " + ad);
                            DeviceInfo deviceInfo = ad.getDeviceInfo();
                            Map<String, Object> map = RequestParamUtils.getParams(context, deviceInfo, ad,
                                    AdEvents.ReportEvent.DOWNLOAD_REPORT_AD, 0);
                            HttpUtils.requestGet(context, "https://api.example/v1/adsense/download", map, null);
                        }

                        map_downloadsuccess.put(url, adResponse);
                        if (map_downloadtask.containsKey(url)) {
                            map_downloadtask.remove(url);
                        }

                        adResponse.setAd(ad);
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
