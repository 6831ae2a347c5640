/*
 * Runs a phone-number and SMS-code login screen: it requests a code for the number in the phone
 * field, then submits the typed code for the phone number passed in the arguments. Depending on
 * the SMS type, it either stores the returned user directly or goes on to a phone login call.
 * onCreate reads the arguments. onCreateView inflates the layout, then wires the views, then
 * applies the arguments; that order matters because applyArguments touches sendButton and
 * rootView. Shared state is the static PackageCache.userInfo, one Handler that drives both the
 * resend countdown and toasts, and the sending and checking flags that drop repeated requests.
 */
package com.jalvaza.store.context.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.UserActivity;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.util.StoreUtils;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UserClaimFragment extends Fragment implements View.OnClickListener {
    String phoneNumber;
    String title;
    /**
     * When true, applyArguments disables the send button and starts the resend countdown as soon
     * as the view is built.
     */
    boolean countDown;
    private TextView reasonText;
    private View rootView;
    private ImageView backView;
    private Button sendButton;
    private EditText codeInput;
    private Button okButton;
    /**
     * A value of 0 means the code check is followed by registerAccount; any other value stores the
     * verified user directly. Bundle.getInt returns 0 for a missing key, so arguments without
     * "sms_type" select the 0 path.
     */
    private int smsType = 1;
    /**
     * Shared by startCountdown and resetCountdown; it is restored to 60 whenever a countdown
     * reaches zero.
     */
    private int secondsLeft = 60;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so posted
     * countdown ticks and toasts run there.
     */
    private Handler handler = new Handler();
    EditText claimPhone;
    /**
     * Set once postForm has been issued and cleared by either callback, so a second tap on OK
     * while waiting only shows a toast.
     */
    private boolean checking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            phoneNumber = b.getString("phone_num");
            countDown = b.getBoolean("count_down");
            smsType = b.getInt("sms_type");
            title = b.getString("title");
            userName = b.getString("user_name");
        }
    }

    /**
     * Static, so it counts view creations across all instances; it is only used in the log line.
     */
    static int claimViewCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        claimViewCount++;
        Logger.log("on user login claim --- > " + claimViewCount + " " + rootView);
        // The log above prints the previous rootView, so a non-null value there shows the view is
        // being recreated.
        rootView = inflater.inflate(R.layout.user_claim_layout, container, false);
        // Each setup step has its own try, so the view is still returned if one step throws. If
        // initViews fails, the null fields make applyArguments throw too, and that is also caught.
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            applyArguments();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rootView;
    }

    private void initViews() {
        ImageView search_bar = (ImageView) rootView.findViewById(R.id.image_padding_search_user);
        ViewGroup.LayoutParams search_bar_params = search_bar.getLayoutParams();
        search_bar_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sizes the spacer image to the status-bar height so the content starts below it.
        search_bar_params.height = FileProviderUtils.getStatusBarOffset(getActivity());
        search_bar.setLayoutParams(search_bar_params);
        reasonText = (TextView) rootView.findViewById(R.id.reason);
        claimPhone = (EditText) rootView.findViewById(R.id.claim_phone);
        backView = (ImageView) rootView.findViewById(R.id.back);
        codeInput = (EditText) rootView.findViewById(R.id.code_et);
        sendButton = (Button) rootView.findViewById(R.id.send);
        okButton = (Button) rootView.findViewById(R.id.ok);
        backView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // requestSmsCode reads the number from this field, which shows the phoneNumber argument
        // only when a user is cached.
        if (PackageCache.userInfo == null) {
            claimPhone.setVisibility(View.GONE);
        } else {
            claimPhone.setText(phoneNumber);
        }

    }

    /**
     * Posting through the handler lets network callbacks show a toast on the handler's thread.
     */
    private void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // The cast requires the host activity to be a UserActivity.
                UserActivity activity = (UserActivity) getActivity();
                activity.goBack();
                break;
            case R.id.send:
                requestSmsCode(claimPhone.getText().toString());
                break;
            case R.id.ok:
                StoreUtils.hideKeyboard(v);
                verifySmsCode();
                break;
        }
    }

    /**
     * A number passes only if it has 11 characters and its first is "1". For example, "1" followed
     * by ten digits returns true, while a 10-character string or one starting with "2" returns
     * false. Digits are not checked.
     */
    boolean isValidPhone(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.startsWith("1")) {
            return true;
        }
        return false;
    }


    boolean sending;

    private void requestSmsCode(String phoneNo) {
        if (!isValidPhone(phoneNo)) {
            ToastUtil2.showShortToast(getContext(), "手机号码格式不对，请修改后重新获取验证码！");
            return;
        }
        // Together with the disabled button, this drops taps while a request is in flight.
        if (sending) {
            return;
        }
        sending = true;
        sendButton.setEnabled(false);
        UserApi.UserCallback callback = new UserApi.UserCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                sending = false;
                UserInfoResourceList response = (UserInfoResourceList) resultObj;
                Logger.log("on smscode --- > " + response.err_sg + " " + response.error + " " + response.msg + " " + response.userInfoResource + " " + response.ggmode + " " + response.module);
                // On success the button stays disabled; only the countdown's final tick enables it
                // again.
                if (response.error == 0) {
                    startCountdown();
                } else if (response.error == 1 && "发送太频繁了".equals(response.err_sg)){
                    ToastUtil2.showToast(getActivity(), "发送太频繁了,请稍后再试！");
                    sending = false;
                    sendButton.setEnabled(true);
                }else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtil2.showToast(getActivity(), volleyError.getMessage());
                sending = false;
                sendButton.setEnabled(true);
            }
        };
        UserApi.fetchUserInfo(phoneNo, StoreConfig.deviceId, callback);
    }

    private void applyArguments() {
        if (countDown) {
            sendButton.setEnabled(false);
            startCountdown();
        }
        // Type 0 shows the passed title and relabels the OK button as a login action.
        if (smsType == 0) {
            TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
            tv.setText(title);
            okButton.setText("登录");
        }
    }

    // Ticks once a second until the send button is enabled again
    private void startCountdown() {
        // Each tick decrements first and reposts itself one second later. Starting from 60, the
        // label shows 59s down to 1s, and the 60th tick brings the value to 0, restores it to 60
        // and re-enables the button.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft <= 0) {
                    secondsLeft = 60;
                    sendButton.setEnabled(true);
                    sendButton.setText(R.string.send_code);
                } else {
                    sendButton.setText("重新获取(" + secondsLeft + "s)");
                    startCountdown();
                }
            }
        }, 1000);
    }

    /**
     * Setting the value to 0 makes the next pending tick decrement to -1, take the <=0 branch,
     * restore 60 and re-enable the button.
     */
    private void resetCountdown() {
        if (secondsLeft <= 0) {
            return;
        }
        secondsLeft = 0;
    }

    private void verifySmsCode() {
        String code = codeInput.getEditableText().toString();
        if (code.equals("") || code.length() == 0) {
            showToast("请输入验证码");
            return;
        }
        if (checking) {
            showToast("请稍等，已提交验证码，等待后台审核");
            return;
        }
        // The success path does not check the response's error code before choosing a branch.
        UserApi.UserCallback callback = new UserApi.UserCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                Logger.log("on check sms code --- > " + resultObj + " " + smsType);
                // For type 0 the verify result is only logged and control passes to
                // registerAccount.
                if (smsType == 0) {
                    registerAccount();

                } else {
                    UserInfoResourceList response = (UserInfoResourceList) resultObj;
                    Logger.log("on check sms code --- > " + resultObj + " " + smsType + " " + response.err_sg);
                    showToast(response.err_sg);
                    try {
                        // With no user resource, only the server message is toasted and nothing is
                        // stored.
                        if (response.userInfoResource != null) {
                            PackageCache.userInfo = response.userInfoResource;
                            // The response's error code is kept on the user as its type, next to
                            // the message.
                            PackageCache.userInfo.type = response.error;
                            PackageCache.userInfo.errorMsg = response.err_sg;
                            LauncherSettings.setUserPhonenumber(getContext(), PackageCache.userInfo.phone_number);
                            LauncherSettings.setUserName(getContext(), PackageCache.userInfo.name);
                            startActivity(new Intent(getContext(), ShowWallpaperFragmentActivty.class));

                            HashMap<String, String> map = new HashMap<>();
                            map.put("user_id", PackageCache.userInfo.id + "");
                            map.put("user_name", PackageCache.userInfo.name);
                            MobclickAgent.onEvent(getContext(), "user_login", map);
                        }
                    } catch (Exception ex) {
                        startActivity(new Intent(getContext(), ShowWallpaperFragmentActivty.class));

                    }
                }
                // registerAccount only issues its request, so checking is cleared here before the
                // login call returns.
                checking = false;
                resetCountdown();
            }

            @Override
            public void onError(VolleyError volleyError) {
                checking = false;
                resetCountdown();
                Logger.log("on check sms code --- > " + volleyError);
            }
        };
        // This uses the phoneNumber argument rather than the phone field, together with the device
        // id and uuid from StoreConfig. checking is set after the request is issued.
        UserApi.postForm(phoneNumber, StoreConfig.deviceId, StoreConfig.uuid, code, callback);
        checking = true;
    }

    private String userName;

    /**
     * Calls the phone login and builds PackageCache.userInfo from its result, creating an empty
     * user when the response has none.
     */
    private void registerAccount() {
        UserApi.UserCallback callback = new UserApi.UserCallback() {
            @Override
            public void onSuccess(Object resultObj) {
                UserInfoResourceList response = (UserInfoResourceList) resultObj;
                PackageCache.userInfo = response.userInfoResource;
                if (PackageCache.userInfo == null) {
                    PackageCache.userInfo = new UserInfoResource();
                }
                PackageCache.userInfo.phone_number = phoneNumber;
                // The server name is kept only if it is non-empty and contains neither "登录" nor
                // "游客". Otherwise the userName argument is used.
                if (response.userInfoResource != null && !TextUtils.isEmpty(response.userInfoResource.name) && !response.userInfoResource.name.contains("登录")
                        && !response.userInfoResource.name.contains("游客")) {
                    PackageCache.userInfo.name = response.userInfoResource.name;

                    ToastUtil2.showToast(getContext(), "登录成功");


                } else {
                    PackageCache.userInfo.name = userName;
                }

                PackageCache.userInfo.type = response.error;
                PackageCache.userInfo.errorMsg = response.err_sg;

                Logger.log("reg account --- > " + PackageCache.userInfo.type + " " + response.error);

                // Type 0 persists the phone and the userName argument, even when the server name
                // was kept above.
                if (PackageCache.userInfo.type == 0) {
                    LauncherSettings.setUserPhonenumber(ShowWallpaperFragmentActivty.getInstance(), phoneNumber);
                    LauncherSettings.setUserName(ShowWallpaperFragmentActivty.getInstance(), userName);
                    // Finishing the host returns to the previous screen. If getActivity or the
                    // cast throws, the wallpaper activity is started from the application context
                    // instead.
                    try {
                        ((UserActivity) getActivity()).finish();

                    } catch (Exception ex) {
                        try {
                            DordafenSDKApplication.getInstance().startActivity(new Intent(DordafenSDKApplication.getInstance(), ShowWallpaperFragmentActivty.class));
                        } catch (Exception exp) {

                        }
                    }
                    // Refreshes the user menu through the wallpaper activity's static instance.
                    ShowWallpaperFragmentActivty.getInstance().refreshUserMenu();

                } else {
                    // Fall back to plain code verification
                    smsType = 1;
                    // smsType is set to 1 first, so this second verification stores the user
                    // directly instead of calling registerAccount again.
                    verifySmsCode();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                smsType = 1;
                verifySmsCode();
            }
        };
        // The request uses the host activity as context, plus the phoneNumber and userName
        // arguments.
        UserApi.loginWithPhone(getActivity(), phoneNumber, userName, callback);

    }
}
