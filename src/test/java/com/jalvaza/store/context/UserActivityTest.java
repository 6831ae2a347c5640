package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void withoutAnAccountANewPhoneRegistersWithItsSmsCode() throws Exception {
        ShowWallpaperFragmentActivty main = StoreDevice.start();
        main.openLogin();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.logining_progress) != null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.phone_et) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.phone_et)).setText("1380000");
        activity.findViewById(R.id.register).performClick();
        assertEquals("手机号格式不对,请重新输入！", ShadowToast.getTextOfLatestToast());

        register(activity, "阿明", "13800000123");
        assertTrue(UserApi.isLoggedIn());
        assertEquals("阿明", PackageCache.userInfo.name);
        assertEquals("13800000123", LauncherSettings.getUserPhonenumber(activity));
    }

    /**
     * Once the login screen offers to register, registers a new phone under the name with the SMS code the server sent,
     * until the screen closes.
     */
    public static void register(final UserActivity activity, String name, String phone) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.phone_et) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.user_name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
        activity.findViewById(R.id.register).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.code_et) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.code_et)).setText(StoreDevice.smsCode(phone));
        activity.findViewById(R.id.ok).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void anAccountOfAnotherDeviceIsRetrievedWithItsCodeNotAWrongOne() throws Exception {
        StoreDevice.start();
        final UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // the phone is registered on another device: the screen offers to retrieve the account
        final Object[] registered = new Object[1];
        String thisDevice = StoreConfig.deviceId;
        StoreConfig.deviceId = "another-device";
        StoreApi.requestRegister(ShowWallpaperFragmentActivty.requestQueue, "13900000099", "小王", StoreConfig.deviceId, "",
                UserInfoResourceList.class, new Response.Listener<UserInfoResourceList>() {
                    public void onResponse(UserInfoResourceList response) {
                        registered[0] = response.userInfoResource;
                    }
                }, null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return registered[0] != null;
            }
        });
        StoreConfig.deviceId = thisDevice;
        PackageCache.userInfo = null;
        UserApi.loginWithPhone(activity, "13900000099", "小王", new UserApi.UserCallback() {
            public void onSuccess(Object result) {
            }

            public void onError(VolleyError error) {
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return PackageCache.userInfo != null && PackageCache.userInfo.type == 1 && !UserApi.loggingIn;
            }
        });
        activity.showRetrieveAccount();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.claim_phone) != null;
            }
        });
        ((EditText) activity.findViewById(R.id.claim_phone)).setText("13900000099");
        activity.findViewById(R.id.send).performClick();
        String code = StoreDevice.smsCode("13900000099");
        ((EditText) activity.findViewById(R.id.code_et)).setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.ok).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!UserApi.isLoggedIn());

        ((EditText) activity.findViewById(R.id.code_et)).setText(code);
        activity.findViewById(R.id.ok).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return UserApi.isLoggedIn();
            }
        });
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小王", PackageCache.userInfo.name);
        assertEquals(ShowWallpaperFragmentActivty.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
