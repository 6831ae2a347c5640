package cm.pass.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.pass.sdk.account.AccountManager;
import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.callback.LoginCallback2;
import cm.pass.sdk.callback.WapLoginCallback;
import cm.pass.sdk.config.ConfigManager;
import cm.pass.sdk.result.ResultBuilder;
import cm.pass.sdk.session.SessionCache;
import cm.pass.sdk.statistics.StatisticsReporter;
import cm.pass.sdk.utils.LoginHelper;
import cm.pass.sdk.utils.LoginManager;
import cm.pass.sdk.utils.LoginRequester;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.NetworkUtils;
import cm.pass.sdk.utils.PermissionUtils;
import cm.pass.sdk.utils.PreferenceStore;
import cm.pass.sdk.utils.ResourceUtils;
import cm.pass.sdk.utils.SimInfoProvider;
import cm.pass.sdk.widget.LoadingDialog;
import cm.pass.sdk.widget.LoginBufferImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BufferActivity extends BaseActivity2 {

    protected static final String TAG = BufferActivity.class.getSimpleName();

    private String errorMessage = "";
    private Context context;

    private LinearLayout exceptionLayout;
    private TextView exceptionText;
    private BufferHandler handler;

    private JSONObject result = null;

    private Button titleReturnView;
    private TextView titleNameView;
    private TextView titleSwitchView;

    private String authType = "";

    private LoadingDialog loadingDialog;
    private LoginBufferImageView loadingImage;
    private String imsi = "";
    private String appId;
    private String appKey;
    private int loginType;
    private String sessionId = "";
    private String startTime = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        context = getApplicationContext();
        int layoutId = ResourceUtils.getLayoutId(this, "umcsdk_login_buffer");
        setContentView(layoutId);
        initTitleBar();
        exceptionText = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_exception_text"));
        exceptionLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(this, "umcsdk_exception_layout"));
        loadingImage = (LoginBufferImageView) findViewById(ResourceUtils.getViewId(this, "umcsdk_load_animation"));
        loadingImage.startAnimation();
    }

    private void initTitleBar() {
        titleNameView = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_name_text"));
        titleSwitchView = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_switch_button"));
        titleSwitchView.setVisibility(View.INVISIBLE);
        titleReturnView = (Button) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_return_button"));

        try {
            titleNameView.setText(getString(ResourceUtils.getStringId(this, "umcsdk_login")) + getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titleReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = ResultBuilder.build("102121", "", "", "", "用户取消一键登录", "", "");
                reportResultAndExit();
            }
        });
    }

    private void initData() {
        handler = new BufferHandler(this);
        authType = LoginHelper.getAuthType(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appId = bundle.getString("KEY_APPID");
            appKey = bundle.getString("KEY_APPKEY");
            loginType = bundle.getInt("key_logintype");
        }

        if (PermissionUtils.needsRuntimePermission()) {
            checkPhonePermissions();
        } else {
            startLogin();
        }

    }

    public void showError(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        errorMessage = info;
        exceptionText.setText(info);
        exceptionLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(3, 5000);
    }

    private void hideError() {
        errorMessage = "";
        exceptionText.setText(errorMessage);
        exceptionLayout.setVisibility(View.GONE);
    }

    private void checkPhonePermissions() {
        boolean readPhoneState = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        boolean readExternalStorage = PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        Logger.debug(TAG, "readPhoneState is " + readPhoneState
                + "\nreadExternalStorage is " + readExternalStorage);

        if (!readPhoneState || !readExternalStorage) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        } else {
            startLogin();
        }
    }

    private void checkSmsPermission() {
        boolean sendSms = PermissionUtils.hasPermission(this, Manifest.permission.SEND_SMS);
        Logger.debug(TAG, "SEND_SMS is " + sendSms);
        if (!sendSms) {
            handler.sendEmptyMessageDelayed(2, 0);
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                    1001);
        } else {
            smsLogin();
        }

    }

    /**
     * desc:认证方式选择
     */
    private void startLogin() {
        ConfigManager.getInstance().init(context);
        sessionId = LoginHelper.createSessionId();
        Logger.debug(TAG, "Logincheck");
        imsi = (SimInfoProvider.getInstance(context)).getImsi();
        String imei = SimInfoProvider.getInstance(context).getImei();
        if (TextUtils.isEmpty(imsi)) {
            PreferenceStore.getInstance().putString(context, "KEY_MOBILEKEY", "");
            PreferenceStore.getInstance().putString(context, "key_securityphone", "");
            AccountManager.getInstance(context).clear();
            if (LoginHelper.isFallbackEnabled(context)) {
                LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                closeActivity();
            } else {
                result = ResultBuilder.build("102199", "", "", "", "登录失败", "", authType);
                handler.sendEmptyMessage(4);
            }
        } else {
            final ArrayList<UserInfo> infos = (ArrayList<UserInfo>) loadUserInfos();
            if (infos != null && infos.size() > 0) {
                LoginCallback2 loginBufferCallback = new LoginCallback2() {
                    @Override
                    public void onResult(boolean success, String msg, String token, String accessToken, String alias, boolean isGetPhone) {
                        if (context == null) {
                            return;
                        }
                        if (msg.startsWith("70") || !success) {
                            result = ResultBuilder.build(msg, "", "", "", "登录失败", "", authType);
                            handler.sendEmptyMessage(4);
                        } else {
                            LoginHelper.startAccountLogin(context, appId, appKey, loginType + "", sessionId, infos);
                            closeActivity();
                        }
                    }
                };
                requestLogin(appId, "", imei, imsi, loginBufferCallback);
            } else {
                String localPhoneNum = PreferenceStore.getInstance().getString(context, "KEY_IMSI_MOBILEKEY");
                if (!TextUtils.isEmpty(localPhoneNum) && !imsi.equals(localPhoneNum)) {
                    PreferenceStore.getInstance().putString(context, "KEY_MOBILEKEY", "");
                    PreferenceStore.getInstance().putString(context, "key_securityphone", "");
                }
                long pre = PreferenceStore.getInstance().getLong(context, "KEY_BUFFER_CURRENT_TIME");
                long now = System.currentTimeMillis();
                boolean isOverTime = (now - pre) > 24 * 60 * 60 * 1000;
                if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString(context, "KEY_MOBILEKEY")) && !isOverTime) {
                    //has mobilekey，缓存
                    Logger.debug(TAG, "缓存mobilekey流程");
                    String mobileKey = PreferenceStore.getInstance().getString(context, "KEY_MOBILEKEY");
                    String securityPhone = PreferenceStore.getInstance().getString(context, "key_securityphone");
                    authType = PreferenceStore.getInstance().getString(context, "key_auth_type");
                    LoginHelper.completeLogin(context, appId, appKey, "", mobileKey, securityPhone, sessionId, loginType, authType);
                    closeActivity();
                } else {
                    //first login 首次
                    Logger.debug(TAG, "首次登录流程");
                    PreferenceStore.getInstance().putString(context, "KEY_MOBILEKEY", "");
                    PreferenceStore.getInstance().putString(context, "key_securityphone", "");
                    int networkType = NetworkUtils.getNetworkType(context);

                    authType = LoginHelper.getAuthType(context);
                    final LoginCallback2 loginBufferCallback2 = new LoginCallback2() {
                        @Override
                        public void onResult(boolean success, String msg, String token, String accessToken, String alias, boolean isGetPhone) {
                            if (context == null) {
                                return;
                            }
                            if (!success) {
                                result = ResultBuilder.build(msg, "", "", "", "登录失败", "", authType);
                                handler.sendEmptyMessage(4);
                            } else {
                                PreferenceStore.getInstance().putString(context, "KEY_RELAY_STATE", token);
                                PreferenceStore.getInstance().putString(context, "KEY_CAPAIDS", accessToken);
                                PreferenceStore.getInstance().putBoolean(context, "KEY_ISUNUSEAUTH", isGetPhone);
                                if (networkType == 3 || networkType == 4) {
                                    Logger.info(TAG, "data network");
                                    wapLogin();
                                } else if (networkType == 2 && LoginHelper.isSmsLoginEnabled(context)) {
                                    Logger.info(TAG, "wifi_network");
                                    checkSmsPermission();
                                } else {
                                    if (LoginHelper.isFallbackEnabled(context)) {
                                        LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                                        closeActivity();
                                    } else {
                                        result = ResultBuilder.build("102207", "", "", "", "登录失败", "", "");
                                        handler.sendEmptyMessage(4);
                                    }
                                }
                            }
                        }

                    };
                    requestLogin(appId, "", imei, imsi, loginBufferCallback2);
                }
            }
        }
    }

    /**
     * 中间页wap认证
     */
    private void wapLogin() {
        Logger.debug(TAG, "wapLogin");
        String telMessage = LoginHelper.getTelMessage();

        String tempimsi = (SimInfoProvider.getInstance(context)).getImsi();
        startTime = System.currentTimeMillis() + "";
        int networkType = NetworkUtils.getNetworkType(context);
        final WapLoginCallback wapLoginCallback = new WapLoginCallback() {
            @Override
            public void onResult(boolean success, String resultCode, String resultDesc, String token, String openId, String tokenSecret, String uid, String nickName, String mobileKey, String securityPhone, String expiredtime, String relayState, String capaIds, String desSeed) {
                if (context == null) {
                    return;
                }

                if (timeoutTask != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (!success) {
                    if (resultCode.startsWith("70")) {
                        result = ResultBuilder.build(resultCode, "", "", "", "登录失败", "", "3");
                        handler.sendEmptyMessage(4);
                        resultDesc = "登录失败";
                    } else if (LoginHelper.isSmsLoginEnabled(context)) {
                        checkSmsPermission();
                    } else if (LoginHelper.isFallbackEnabled(context)) {
                        LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                        closeActivity();
                    } else {
                        result = ResultBuilder.build(resultCode, "", "", "", "登录失败", "", "3");
                        handler.sendEmptyMessage(4);
                        resultDesc = "登录失败";
                    }
                } else {
                    Logger.debug(TAG, "securityphone is " + securityPhone);
                    PreferenceStore.getInstance().putString(context, "KEY_MOBILEKEY", mobileKey);
                    PreferenceStore.getInstance().putLong(context, "KEY_BUFFER_CURRENT_TIME", System.currentTimeMillis());
                    PreferenceStore.getInstance().putString(context, "key_securityphone", securityPhone);
                    PreferenceStore.getInstance().putString(context, "KEY_IMSI_MOBILEKEY", imsi);
                    PreferenceStore.getInstance().putString(context, "key_auth_type", "3");
                    LoginHelper.completeLogin(context, appId, appKey, "", mobileKey, securityPhone, sessionId, loginType, "3");
                    closeActivity();
                }
                StatisticsReporter.report(context, sessionId, "1", LoginHelper.getAuthTypeCode("3"), "", appId, startTime, tokenSecret, uid, desSeed, resultCode, resultDesc, networkType + "");
            }
        };
        LoginRequester loginWap = new LoginRequester();
        loginWap.requestAuth(context, sessionId, appId, "1", tempimsi, telMessage, "", "", wapLoginCallback);
        int pt = LoginHelper.getTimeoutSeconds(this);
        handler.postDelayed(timeoutTask, (long) (pt * 1000));
    }

    /**
     * 短信登录
     */
    private void smsLogin() {
        LoginManager.getInstance(context.getApplicationContext()).resetState();
        String telMessage = LoginHelper.getTelMessage();
        String tempimsi = (SimInfoProvider.getInstance(context)).getImsi();
        startTime = System.currentTimeMillis() + "";

        int networkType = NetworkUtils.getNetworkType(context);
        final WapLoginCallback smsLoginCallback = new WapLoginCallback() {
            @Override
            public void onResult(boolean success, String resultCode, String resultDesc, String token, String openId, String tokenSecret, String uid, String nickName, String mobileKey, String securityPhone, String expiredtime, String relayState, String capaIds, String desSeed) {
                if (context == null) {
                    return;
                }
                if (timeoutTask != null) {
                    handler.removeCallbacks(timeoutTask);
                }
                if (!success) {
                    if (resultCode.startsWith("70")) {
                        result = ResultBuilder.build(resultCode, "", "", "", "登录失败", "", "4");
                        handler.sendEmptyMessage(4);
                        resultDesc = "登录失败";
                    } else if (LoginHelper.isFallbackEnabled(context)) {
                        LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                        closeActivity();
                    } else {
                        result = ResultBuilder.build(resultCode, "", "", "", "登录失败", "", "4");
                        handler.sendEmptyMessage(4);
                        resultDesc = "登录失败";
                    }
                } else {
                    Logger.debug(TAG, "securityphone is " + securityPhone);
                    PreferenceStore.getInstance().putString(context, "KEY_MOBILEKEY", mobileKey);
                    PreferenceStore.getInstance().putLong(context, "KEY_BUFFER_CURRENT_TIME", System.currentTimeMillis());
                    PreferenceStore.getInstance().putString(context, "key_securityphone", securityPhone);
                    PreferenceStore.getInstance().putString(context, "KEY_IMSI_MOBILEKEY", imsi);
                    PreferenceStore.getInstance().putString(context, "key_auth_type", "4");
                    LoginHelper.completeLogin(context, appId, appKey, "", mobileKey, securityPhone, sessionId, loginType, "4");
                    closeActivity();
                }
                StatisticsReporter.report(context, sessionId, "1", LoginHelper.getAuthTypeCode("4"), "", appId, startTime, tokenSecret, uid, desSeed, resultCode, resultDesc, networkType + "");
            }
        };
        LoginRequester loginSMS = new LoginRequester();
        loginSMS.requestAuth(context, sessionId, appId, "2", tempimsi, telMessage, "", "", smsLoginCallback);
        int pt = LoginHelper.getTimeoutSeconds(this);
        handler.postDelayed(timeoutTask, (long) (pt * 1000));
    }

    private List<UserInfo> loadUserInfos() {
        return LoginManager.getInstance(context).getUserInfos();
    }

    public void requestLogin(String appid, String account, String imei, String imsi, LoginCallback2 loginBufferWYCallback) {
        if (TextUtils.isEmpty(imei)) {
            loginBufferWYCallback.onResult(false, "102", "IMEI 不能为空", "", "", false);
            return;
        }
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(imsi)) {
            loginBufferWYCallback.onResult(false, "102", "IMSI/ACCOUNT 不能为空", "", "", false);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (LoginHelper.isFallbackEnabled(context)) {
                LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                closeActivity();
            } else {
                Toast.makeText(this, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
                loginBufferWYCallback.onResult(false, "102202", "网络不给力，请检查网络设置", "", "", false);
            }
            return;
        }

        LoginRequester loginRequester = new LoginRequester();
        loginRequester.requestCheck(sessionId, appid, account, imei, imsi, loginBufferWYCallback);
    }

    public void finish() {
        super.finish();
    }

    protected void onDestroy() {
        SessionCache.getInstance().remove(sessionId);
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (loadingImage != null) {
            loadingImage.stopAnimation();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startLogin();
                } else {
                    if (LoginHelper.isFallbackEnabled(context)) {
                        LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                        closeActivity();
                    } else {
                        result = ResultBuilder.build("102205", "", "", "", "用户未授权", "", "");
                        reportResultAndExit();
                    }
                }
                break;
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    smsLogin();
                } else {
                    if (LoginHelper.isFallbackEnabled(context)) {
                        LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                        closeActivity();
                    } else {
                        result = ResultBuilder.build("102205", "", "", "", "用户未授权", "", "");
                        reportResultAndExit();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void reportResultAndExit() {
        LoginManager.getInstance(context).notifyResult(result, loginType);
        closeActivity();
        LoginManager.getInstance(context).release();
    }

    private void closeActivity() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LoginManager.getInstance(context).removeActivity(this);
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = ResultBuilder.build("102121", "", "", "", "用户取消一键登录", "", "");
            reportResultAndExit();
        }
        return true;
    }

    private final static class BufferHandler extends Handler {

        WeakReference<BufferActivity> activityRef;

        BufferHandler(BufferActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String info;
            BufferActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 2:
                        info = "1".equals(NetworkUtils.getOperatorType(activity)) ? "自动发送短信登录(短信免费)，请允许通过" : "自动发送短信登录，请允许通过";
                        activity.showError(info);
                        break;
                    case 3:
                        activity.hideError();
                        break;
                    case 4:
                        activity.reportResultAndExit();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            SessionCache.getInstance().remove(sessionId);
            StatisticsReporter.report(context, sessionId, "1", "-1", "",
                    appId, startTime, "", "", "1", "", "显示登录超时", NetworkUtils.getNetworkType(context) + "");
            if (LoginHelper.isFallbackEnabled(context)) {
                LoginHelper.startFallbackLogin(context, appId, appKey, "", loginType, sessionId);
                closeActivity();
            } else {
                result = ResultBuilder.build("102102", "", "", "", "", "", authType);
                handler.sendEmptyMessage(4);
            }
        }
    };
}
