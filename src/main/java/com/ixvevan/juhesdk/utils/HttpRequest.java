package com.ixvevan.juhesdk.utils;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.NetUtils;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.juhe_sdk.Constant.REQUEST_TYPE;
import com.ixvevan.adsdk.utils.LocationUtils2;
import com.ixvevan.adsdk.utils.StringUtils;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.interfaces.RequestListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;
import com.ixvevan.juhesdk.model.AdRation2;
import com.ixvevan.juhesdk.model.AdResponse2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpRequest {

    public static final String PARAMETERS_SEPARATOR = "&";
    public static final String EQUAL_SIGN = "=";
    public static final String HTTP_USER_AGENT = "User-Agent";

    private Context context;
    /**
     * 设备标识
     */
    private String deviceNo = "";
    /**
     * 手机品牌
     */
    private String deviceBrand = "";
    /**
     * 系统
     */
    private String os = "";
    /**
     * 系统版本（SDK_INT）
     */
    private String osVersion = "";
    /**
     * 屏幕宽度
     */
    private String screenWidth = "";
    /**
     * 屏幕高度
     */
    private String screenHeight = "";
    /**
     * IMEI 手机imei号
     */
    private String imei = "";
    /**
     * CellID 基站ID
     */
    private String cellInfo = "";
    /**
     * 运营商代码
     */
    private String carrier = "";
    /**
     * 纬度
     */
    private String latitude = "";
    /**
     * 经度
     */
    private String longitude = "";
    /**
     * 是否是wifi网络，wifi为1，否则为0
     */
    private String wifi = "";
    /**
     * 客户端获取的本地ip地址
     */
    private String localIp = "";
    /**
     * 手机卡sim唯一标识号
     */
    private String imsi = "";
    /**
     * 设备aid
     */
    private String androidId = "";
    /**
     * wifi的MAC地址
     */
    private String mac = "";
    /**
     * 预留扩展字段, 透传字段
     */
    private String extraParams = "";
    /**
     * 是否是测试模式
     */
    private String testMode = "";
    /**
     * 应用包名
     */
    private String packageName = "";
    /**
     * 手机号码
     */
    private String mobileNumber = "";
    /**
     * sdk版本号
     */
    private String sdkVersion = "";
    /**
     * 应用版本号
     */
    private String appVersion = "";
    /**
     * 用户User-Agent
     */
    private String userAgent;

    private String appChannel = "";

    private ScheduledExecutorService scheduler;
    private static HttpRequest instance;

    public static HttpRequest getHttpRequest(Context context) {
        if (null == instance) {
            instance = new HttpRequest(context);
        }
        return instance;
    }

    private HttpRequest(Context context) {
        long time=System.currentTimeMillis();
        this.context = context.getApplicationContext();
        AdLog.logMessage("init  pool time --- > "+(System.currentTimeMillis()- time)+"");
        try {
            if (null != this.context) {
                Location location = LocationUtils2.getBestLocation(this.context);
                this.deviceNo = DeviceUtils.getDeviceNo();
                this.deviceBrand = DeviceUtils.getDeviceBrand();
                this.os = "android";
                this.osVersion = String.valueOf(DeviceUtils.getDeviceSDK_INT());
                this.screenWidth = String.valueOf(ScreenUtils.getScreenWidth(this.context));
                this.screenHeight = String.valueOf(ScreenUtils.getScreenHeight(this.context));
                this.imei = DeviceUtils.getIMEI(this.context);
                this.cellInfo = DeviceUtils.getGSMORCDMAInfo(this.context);
                this.carrier = DeviceUtils.getNetWorkOperator(this.context);
                this.latitude = String.valueOf(null == location ? "" : location.getLatitude());
                this.longitude = String.valueOf(null == location ? "" : location.getLongitude());
                this.wifi = String.valueOf(NetUtils.isWifi(this.context) ? "1" : "0");
                this.localIp = NetUtils.getIP();
                this.imsi = DeviceUtils.getIMSI(this.context);
                this.androidId = DeviceUtils.getAid(this.context);
                this.mac = DeviceUtils.getMAC(this.context);
                this.extraParams = "";
                this.testMode = "0";
                this.packageName = this.context.getPackageName();
                this.mobileNumber = DeviceUtils.getNativePhoneNumber(this.context);
                this.sdkVersion = "1.1.2";
                this.appVersion = DeviceUtils.getVersionName(this.context);

                this.userAgent = getCurrentUserAgent(this.context);
                AdLog.logMessage("init  pool time --- > 2 " + (System.currentTimeMillis() - time) + " "+userAgent);
            }
            AdLog.logMessage("init  pool time --- > 2 " + (System.currentTimeMillis() - time) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDn() {
        return deviceNo;
    }

    public String getDb() {
        return deviceBrand;
    }

    public String getOs() {
        return os;
    }

    public String getOv() {
        return osVersion;
    }

    public String getSw() {
        return screenWidth;
    }

    public String getSh() {
        return screenHeight;
    }

    public String getSn() {
        return imei;
    }

    public String getCid() {
        return cellInfo;
    }

    public String getCr() {
        return carrier;
    }

    public String getLat() {
        return latitude;
    }

    public String getLng() {
        return longitude;
    }

    public String getIsw() {
        return wifi;
    }

    public String getLip() {
        return localIp;
    }

    public String getSim() {
        return imsi;
    }

    public String getAid() {
        return androidId;
    }

    public String getMac() {
        return mac;
    }

    public String getAp() {
        return extraParams;
    }

    public String getIst() {
        return testMode;
    }

    public String getPn() {
        return packageName;
    }

    public String getMn() {
        return mobileNumber;
    }

    public String getSv() {
        return sdkVersion;
    }

    public String getAppv() {
        return appVersion;
    }

    public String getAppc() {
        return appChannel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public static String getCurrentUserAgent(Context context) {
        String userAgent = null;
        try {
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            try {
                // 取不到系统UA时改用WebView的UA
                if (Build.VERSION.SDK_INT < 19) {
                    WebView webView = new WebView(context);
                    userAgent = webView.getSettings().getUserAgentString();
                } else {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return userAgent;
    }

    public String doGet(String url) {
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            StringUtils.utf8Encode(url);
            URL getUrl = new URL(url);
            connection = url.startsWith("https://") ? (HttpsURLConnection) getUrl.openConnection() : (HttpURLConnection) getUrl.openConnection();
            if (url.startsWith("https://")) {
                HttpUtils.configureSsl(connection);
            }

            connection.setReadTimeout(15 * 1000);
            connection.setConnectTimeout(15 * 1000);
            connection.setRequestMethod("GET");

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty(HTTP_USER_AGENT, userAgent);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED || connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                is = connection.getInputStream();

                baos = new ByteArrayOutputStream();

                byte[] b = new byte[128];
                int len;
                while ((len = is.read(b)) != -1)
                    baos.write(b, 0, len);

                baos.flush();

                String response = baos.toString();

                AdLog.logMessage("request success get --- > " + response);

                return response;
            } else
                throw new RuntimeException(" responseCode is not 304 or 200 ... ");
        } catch (Exception e) {
            AdLog.logMessage("request success get --- > " + e+" " + url);
        } finally {
            try {
                if (null != is)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (null != baos)
                    baos.close();
            } catch (IOException e) {
            }
            try {
                if (null != connection)
                    connection.disconnect();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public final ScheduledExecutorService getScheduler() {
        if (this.scheduler == null) {
            this.scheduler = Executors.newScheduledThreadPool(3);
        }
        return this.scheduler;
    }

    public void reportGet(String reportUrl, AdModel2 model, String middleFix, String algoType2) {
        sendReport(reportUrl, model, model.getAdSource(), model.getTitle(), middleFix, model.getScore() + "", model.getAdId(), algoType2);
    }

    private void sendReport(final String reportUrl, final AdModel2 missModel,
                            final String adSource, final String adTitle, final String adType, final String algoType, final String adId,
                            String algoType2) {

        int adTypeInt = 0;
        if ("_banner".equals(adType)) {
            adTypeInt = 1;
        } else if ("_instl".equals(adType)) {
            adTypeInt = 4;
        } else if ("_native".equals(adType)) {
            adTypeInt = 3;
        } else if ("_spread".equals(adType)) {
            adTypeInt = 2;
        } else if ("_native_express".equals(adType)) {
            adTypeInt = 5;
        } else if ("_video".equals(adType)) {
            adTypeInt = 6;
        }

        String url = "";
        if (null != missModel) {
            Map<String, Object> params = getParams(missModel, String.valueOf(adTypeInt), REQUEST_TYPE.REPORT_AD);
            String content = joinParas(params);
            url = reportUrl + "?" + content;
        } else {
            Map<String, Object> missParams = getParams(adSource, adTitle, String.valueOf(adTypeInt), algoType, adId, algoType2, REQUEST_TYPE.REPORT_AD);
            String missContent = joinParas(missParams);
            url = reportUrl + "?" + missContent;
        }
        AdLog.logMessage("report ad --- > " + url);
        doGet(url);
    }

    public void doPostAsyn(final String url, final String params,
                           final String packageAppId,
                           final String tag, final String rl, final RequestListener listener,
                            final TimeIntervalCallback callback) {

        AdLog.logMessage("cost init time --- > check local "+(System.currentTimeMillis()- AdViewManager.costTime));
        try {
            int adTypeInt = 0;
            if ("_banner".equals(tag)) {
                adTypeInt = 1;
            } else if ("_instl".equals(tag)) {
                adTypeInt = 4;
            } else if ("_native".equals(tag)) {
                adTypeInt = 3;
            } else if ("_spread".equals(tag)) {
                adTypeInt = 2;
            } else if ("_native_express".equals(tag)) {
                adTypeInt = 5;
            } else if ("_video".equals(tag)) {
                adTypeInt = 6;
            }
            AdLog.logMessage("cost init time --- > check local 0 "+(System.currentTimeMillis()- AdViewManager.costTime));

            String old_data = String.valueOf(SharedPreferencesUtil.getData(context, packageAppId + tag, ""));
            AdLog.logMessage("cost init time --- > check local 1 "+(System.currentTimeMillis()- AdViewManager.costTime));
            if (!TextUtils.isEmpty(old_data)) {
                AdResponse2 response2=JSONUtils.getModelByJson(old_data, packageAppId, tag);
                if (response2==null) {
                    SharedPreferencesUtil.deleteData(context, packageAppId + tag);
                    if (listener != null) {
                        AdLog.logMessage("requestError reqeust error models empty");
                        listener.onError("request error");
                    }
                }else if (response2.getCode()==0 && response2.getAdList() != null && !response2.getAdList().isEmpty()){
                    if (listener != null) {
                        AdRation2 adRationModel = new AdRation2();
                        adRationModel.setTag(tag);
                        adRationModel.setAdModelList(response2.getAdList());
                        adRationModel.setKey(packageAppId + tag);
                        AdLog.logMessage("cost init time --- > success local "+(System.currentTimeMillis()- AdViewManager.costTime));
                        listener.onSuccess(adRationModel);
                        if (callback != null) {
                            try {
                                int time = Integer.parseInt(response2.getVersion());
                                callback.timeInterval(packageAppId, time);
                            } catch (Exception e) {
                            }
                        }
                    }
                }else{
                    if (listener != null) {
                        SharedPreferencesUtil.deleteData(context, packageAppId + tag);
                        listener.onError(response2.getMessage());
                    }
                }
            }

            loadPasswordThen(new Runnable() {
                int adTypeInt = 0;
                @Override
                public void run() {
                    sendInitRequest(params, packageAppId, adTypeInt, rl, tag, url, listener, callback);
                }
                public Runnable init(int adTypeInt) {
                    this.adTypeInt=adTypeInt;
                    return this;
                }
            }.init(adTypeInt));
        } catch (Exception e) {
            e.printStackTrace();

            AdLog.logMessage("reqeust error --- > exception  " + e);
            if (listener != null) {
                listener.onError("request error");
            }
        }
    }

    private void loadPasswordThen(Runnable onPasswordLoaded){
        if (RequestParamUtils.curPassword == null && isVersionSupported()){
            getScheduler().submit(new Runnable(){
                @Override
                public void run(){
                    String url = "https://adsdk.example/v1/adsense/get-key?pkg="+ context.getPackageName();
                    String json = doGet(url);
                    try{
                        RequestParamUtils.curPassword = new JSONObject(json).getString("data");
                    }catch (Exception ignored){}
                    try{
                        com.ixvevan.adsdk.utils.RequestParamUtils.setPassword(new JSONObject(json).getString("data"));
                    }catch (Exception | Error ignored){}

                    if (onPasswordLoaded != null){
                        onPasswordLoaded.run();
                    }
                    AdLog.logMessage("password --- >" + (RequestParamUtils.curPassword != null));
                }
            });
        }else {
            if (onPasswordLoaded != null){
                onPasswordLoaded.run();
            }
        }
    }

    private boolean isVersionSupported() {
        try {
            Integer versionCode = Integer.valueOf(sdkVersion.replace(".", ""));
            boolean isSupported = versionCode >= 112;

            AdLog.logMessage("check sv --- > "+ sdkVersion+" "+ isSupported);

            return isSupported;
        }catch (Exception ignored){}
        return true;
    }

    private class HttpRequestAsyncTask extends AsyncTask<String, Void, String> {

        HttpRequest httpRequest;

        @Override
        protected String doInBackground(String... params) {
            if (StringUtils.isEmpty(params.toString()))
                return null;
            return httpRequest.doGet(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

        private String appId;
        private String adType;
        private RequestListener listener;
        private TimeIntervalCallback callback;

        public HttpPostAsyncTask(String appId, String adType, RequestListener listener,
                                 TimeIntervalCallback callback) {
            this.appId = appId;
            this.adType = adType;
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            if (params == null) {
                return null;
            }
            AdLog.logMessage("request result param===" + params[0] + "\r\n" + params[1]);
            return doPost(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            AdLog.logMessage("request result" + result);
            AdLog.logMessage("cost init time --- > post result start "+(System.currentTimeMillis()- AdViewManager.costTime));
            try {
                String requestError = "";
                if (TextUtils.isEmpty(result)) {
                    AdLog.logMessage("requestError data empty");
                    requestError = "request error";
                }else{
                    AdResponse2 response2=JSONUtils.getModelByJson(result, appId, adType);
                    if (response2 != null) {
                        if (response2.getCode()==0) {
                            String old_data = String.valueOf(SharedPreferencesUtil.getData(context, appId + adType, ""));
                            SharedPreferencesUtil.saveData(context, appId + adType, result);
                            if (!TextUtils.isEmpty(old_data)) {
                                return;
                            }
                            if (listener != null) {
                                AdRation2 adRationModel = new AdRation2();
                                adRationModel.setTag(adType);
                                adRationModel.setAdModelList(response2.getAdList());

                                adRationModel.setKey(appId + adType);
                                listener.onSuccess(adRationModel);
                                AdLog.logMessage("request result success " + callback+" "+response2.getVersion()+" "+appId);
                                if (callback != null) {
                                    int time = Integer.parseInt(response2.getVersion());
                                    callback.timeInterval(appId, time);
                                }
                            }
                        } else {
                            if (listener != null) {
                                AdLog.logMessage("requestError reqeust error "+response2.getMessage());
                                listener.onError(response2.getMessage());
                            }
                        }
                    } else {
                        AdLog.logMessage("requestError models empty");
                        requestError = "request error";
                    }
                }
                if (!TextUtils.isEmpty(requestError) && listener != null) {
                    listener.onError(requestError);
                }
                AdLog.logMessage("cost init time --- > post result end "+(System.currentTimeMillis()- AdViewManager.costTime));
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        }

    }

    private void sendInitRequest(
            final String params,
            final String packageAppId,
            final int adType,
            final String rl, final String tag2, final String url,
            final RequestListener listener,
            final TimeIntervalCallback callback) {

        Map<String, Object> postParams = getParams(params, packageAppId, "" + adType, null, null, rl, REQUEST_TYPE.INIT_AD);
        String msg = joinParas(postParams);
        AdLog.logMessage("cost init time --- > post pre 1 "+(System.currentTimeMillis()- AdViewManager.costTime)+" "+msg.length());
        new HttpPostAsyncTask(packageAppId,
                tag2,
                listener,
                callback
        ).execute(
                url,
                msg
        );
    }

    public String doPost(String url, String msg) {
        AdLog.logMessage("cost init time --- > post start "+(System.currentTimeMillis()- AdViewManager.costTime));
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);

            HttpURLConnection connect = url.startsWith("https://") ? (HttpsURLConnection) realUrl.openConnection() :
                    (HttpURLConnection) realUrl.openConnection();
            if (url.startsWith("https://")) {
                HttpUtils.configureSsl(connect);
            }
            AdLog.logMessage("cost init time --- > post end 0 "+(System.currentTimeMillis()- AdViewManager.costTime)+"\r\n"+url);
            // 设置通用的请求属性
            connect.setRequestProperty("accept", "*/*");
            connect.setRequestProperty("connection", "Keep-Alive");
            connect.setRequestProperty(HTTP_USER_AGENT, userAgent);

            connect.setRequestMethod("POST");
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connect.setRequestProperty("charset", "utf-8");
            connect.setUseCaches(false);
            // 发送POST请求必须设置如下两行
            connect.setDoOutput(true);
            connect.setDoInput(true);

            //设置超时
            connect.setReadTimeout(15 * 1000);
            connect.setConnectTimeout(15 * 1000);

            AdLog.logMessage("cost init time --- > post end 0 "+(System.currentTimeMillis()- AdViewManager.costTime)+" "+msg+"\r\n");
            // 获取URLConnection对象对应的输出流
            if (msg != null && !"".equals(msg.trim())) {
                out = new PrintWriter(connect.getOutputStream());
                // 发送请求参数
                out.print(msg);
                // flush输出流的缓冲
                out.flush();
            }
            AdLog.logMessage("cost init time --- > post end 1 "+(System.currentTimeMillis()- AdViewManager.costTime));
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connect.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
            AdLog.logMessage("cost init time --- > post end result "+(System.currentTimeMillis()- AdViewManager.costTime)+"\r\n"+result);
        } catch (Exception e) {
            AdLog.logMessage("cost init time --- > post end exception"+e);
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ex) {
            }
        }
        return result;
    }

    public String joinParas(Map<String, Object> keys) {
        if (keys == null || keys.size() == 0) {
            return null;
        }
        StringBuilder prestr = new StringBuilder();
        for (Iterator<Map.Entry<String, Object>> it = keys.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            prestr.append(key + "=" + value);
            if (it.hasNext()) {
                prestr.append(PARAMETERS_SEPARATOR);
            }
        }

        return isVersionSupported()?("sign_data="+ RequestParamUtils.getEncrpytedStr(context, prestr.toString()) +"&pkg="+context.getPackageName()):prestr.toString();
    }

    public Map<String, Object> getParams(
            final String adSource,
            final String adTitle,
            final String algoType,
            final String adType,
            final String adUnionType,
            final String mt,
            REQUEST_TYPE type) {
        return RequestParamUtils.getParams(context, adSource, adTitle, algoType, adType, adUnionType, mt, type, this);
    }

    public Map<String, Object> getParams(AdModel2 model2,
                                         final String adType, REQUEST_TYPE type) {
        Map<String, Object> map= getParams(model2.getAdSource(), model2.getTitle(), adType, model2.getScore() + "", model2.getAdId(), null, type);
        try {
            map.put("gateway_id", URLEncoder.encode(model2.getWeight(), "UTF-8"));
        }catch (Exception ignored){}
        try {
            map.put("adsense_id", URLEncoder.encode(model2.getLandingUrl(), "UTF-8"));
        }catch (Exception e) {
            if (type.equals(REQUEST_TYPE.REPORT_AD)) {
                map.put("info", model2.getAdSlot());
            }
        }
        return map;
    }

}
