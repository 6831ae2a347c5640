/*
 * Registration form that takes a phone number and a nickname and sends both into the SMS claim
 * step. submitRegister checks the input, then requestSmsCode calls UserApi.fetchUserInfo with the
 * phone and device id. Depending on the returned error code it opens UserClaimFragment in the host
 * UserActivity with the countdown on or off, or only shows a rate-limit toast. RegisterHandler
 * handles messages whose arg1 carries an account status: it reads PackageCache.userInfo and may
 * offer account retrieval through a dialog.
 */
package com.jalvaza.store.context.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.example.imageloader.utils.FileProviderUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.UserActivity;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.util.StoreUtils;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Created when the fragment is constructed, so it handles messages on the looper of the
     * constructing thread.
     */
    private Handler handler = new RegisterHandler();
    private EditText phoneEdit, userNameEdit;
    private Button registerButton;
    private ImageView backView;
    private View rootView;

    /**
     * True while a fetchUserInfo request is pending, so repeated taps are ignored; every callback
     * path clears it.
     */
    boolean sending = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.login_layout, container, false);
        initViews();


        return rootView;
    }

    private void initViews() {
        ImageView paddingBarView = (ImageView) rootView.findViewById(R.id.image_padding_login);

        // Sizes the padding view to the status bar height, so the form starts under the status
        // bar.
        paddingBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, FileProviderUtils.getStatusBarHeight(getActivity())));

        phoneEdit = (EditText) rootView.findViewById(R.id.phone_et);
        userNameEdit = (EditText) rootView.findViewById(R.id.user_name_et);
        registerButton = (Button) rootView.findViewById(R.id.register);
        backView = (ImageView) rootView.findViewById(R.id.back);

        registerButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Tries the theme-taking builder constructor and falls back to the plain one when the platform
     * lacks it. The positive button opens account retrieval in UserActivity, and the negative one
     * only dismisses the dialog.
     */
    @SuppressLint("NewApi")
    private void showDialog(String msg) {
        AlertDialog.Builder builder = null;
        try {
            builder = new AlertDialog.Builder(getActivity(), 3);
        } catch (NoSuchMethodError e) {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("提示：");
        builder.setMessage(msg);
        builder.setPositiveButton("追回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((UserActivity) getActivity()).showRetrieveAccount();
            }
        });
        builder.setNegativeButton("放弃", null);
        builder.show();

    }

    /**
     * Only the length of the phone entry is checked, so any 11 characters pass and a 10-character
     * entry shows a toast. The nickname only has to be non-empty, so spaces are accepted.
     */
    private void submitRegister() {
        final String phone = phoneEdit.getText().toString();
        final String userName = userNameEdit.getText().toString();
        if (phone.length() != 11) {
            showToast("手机号格式不对,请重新输入！");
        } else if (userName.equals("")) {
            showToast("请输入昵称！");
        } else {
            requestSmsCode(phone, userName);
        }
    }

    private void showToast(String msg) {
        // Returns silently when the fragment is detached or there is no message.
        if (getActivity() == null || msg == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void requestSmsCode(final String phone, final String userName) {
        if (sending) {
            return;
        }
        sending = true;
        UserApi.UserCallback callback = new UserApi.UserCallback() {
            @Override
            public void onSuccess(Object objects) {
                sending = false;
                UserInfoResourceList lists = (UserInfoResourceList) objects;
                Logger.log("on smscode --- > " + lists.err_sg + " " + lists.error + " " + lists.msg + " " + lists.userInfoResource + " " + lists.ggmode + " " + lists.module);
                // Error 0 opens the claim step with the countdown on. The bundle carries sms_type
                // 0, the phone, a title and the nickname.
                if (lists.error == 0) {

                    // A detached fragment has a null activity, which fails the instanceof check,
                    // so no navigation happens.
                    if (getActivity() instanceof UserActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("sms_type", 0);
                        bundle.putString("phone_num", phone);
                        bundle.putBoolean("count_down", true);
                        bundle.putString("title", "注册账号");
                        bundle.putString("user_name", userName);
                        Fragment fragment = Fragment.instantiate(getActivity(), UserClaimFragment.class.getName(), bundle);
                        ((UserActivity) getActivity()).showFragment(fragment);
                    }
                } else if (1 == lists.error && "发送太频繁了".equals(lists.err_sg)) {
                    ToastUtil2.showToast(getActivity(), "发送太频繁了,请稍后再试！");
                    sending = false;
                } else {
                    // Any other result still opens the claim step, but with the countdown off.
                    if (getActivity() instanceof UserActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("sms_type", 0);
                        bundle.putString("phone_num", phone);
                        bundle.putBoolean("count_down", false);
                        bundle.putString("title", "注册账号");
                        bundle.putString("user_name", userName);
                        Fragment fragment = Fragment.instantiate(getActivity(), UserClaimFragment.class.getName(), bundle);
                        ((UserActivity) getActivity()).showFragment(fragment);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Shows the Volley error message; the form stays so the user can submit again.
                ToastUtil2.showToast(getActivity(), error.getMessage());
                sending = false;
            }
        };
        // The device id from StoreConfig is sent with the phone number.
        UserApi.fetchUserInfo(phone, StoreConfig.deviceId, callback);
    }

    @Override
    public void onClick(View v) {
        // Back closes the activity; register hides the keyboard before validating.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                StoreUtils.hideKeyboard(v);
                break;
            case R.id.register:
                StoreUtils.hideKeyboard(v);
                submitRegister();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    class RegisterHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the account status; values other than 1 and 2 do nothing.
            int accountStatus = msg.arg1;
            if (accountStatus == 1) {

                // Status 1 tolerates a null userInfo and offers retrieval for types 1 and 2.
                // Status 2 expects userInfo to be set.
                if (PackageCache.userInfo != null) {
                    showToast(PackageCache.userInfo.errorMsg);
                    if (PackageCache.userInfo.type == 1 || PackageCache.userInfo.type == 2) {
                        showDialog("此手机号被注册，如果是本人手机号是否要去追回？");
                    }
                }
            } else if (accountStatus == 2) {
                showToast(PackageCache.userInfo.errorMsg);
                Logger.log("on login --- > reg " + PackageCache.userInfo.type);
                // Type 0 continues registration in UserActivity and type 1 offers retrieval; types
                // 2 to 4 take no action.
                if (PackageCache.userInfo.type == 0) {
                    ((UserActivity) getActivity()).continueRegister();

                } else if (PackageCache.userInfo.type == 1) {//此手机号被注册，如果是本人手机号是否要去追回？
                    showDialog("此手机号被注册，如果是本人手机号是否要去追回？");
                } else if (PackageCache.userInfo.type == 2) {

                } else if (PackageCache.userInfo.type == 3) {

                } else if (PackageCache.userInfo.type == 4) {

                }
            }
        }
    }


}
