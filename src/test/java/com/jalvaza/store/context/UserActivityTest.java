package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calroza.adsdk.StandIn;
import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.config.PackageCache;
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
    public void withoutAnAccountANewPhoneRegistersUnderItsNameWithItsSmsCodeNotAWrongOne() throws Exception {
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

        askForCode(activity, "阿明", "13800000123");
        String code = StoreDevice.smsCode("13800000123");
        assertEquals("https", StandIn.scheme("api.wallstore.example", "phone_number", "13800000123"));
        typeCode(activity, code.equals("0000") ? "1111" : "0000");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return PackageCache.userInfo != null && "请先验证手机号".equals(PackageCache.userInfo.errorMsg) && !UserApi.loggingIn;
            }
        });
        assertFalse(UserApi.isLoggedIn());
        assertFalse(activity.isFinishing());

        typeCode(activity, code);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(UserApi.isLoggedIn());
        assertEquals("阿明", PackageCache.userInfo.name);
        assertEquals("13800000123", LauncherSettings.getUserPhonenumber(activity));
        // a new user may make themes (10 at registration)
        assertNotNull(Robolectric.buildActivity(DiyMakeActivity.class).setup().get().findViewById(R.id.view_pager));
        // the others see the name given
        ShowWallpaperFragmentActivty.openUserInfo(main, PackageCache.userInfo.id);
        final OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "阿明".equals(((TextView) profile.findViewById(R.id.user_name)).getText().toString());
            }
        });
    }

    /**
     * Once the login screen offers to register, registers a new phone under the name with the SMS code the server sent,
     * until the screen closes.
     */
    public static void register(final UserActivity activity, String name, String phone) throws Exception {
        askForCode(activity, name, phone);
        typeCode(activity, StoreDevice.smsCode(phone));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Once the login screen offers to register, asks for the new phone's SMS code under the name, until it is asked for. */
    private static void askForCode(final UserActivity activity, String name, String phone) throws Exception {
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
    }

    private static void typeCode(UserActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.code_et)).setText(code);
        activity.findViewById(R.id.ok).performClick();
    }

    @Test
    public void anAccountOfAnotherDeviceIsRetrievedWithItsCodeNotAWrongOne() throws Exception {
        StoreDevice.start();
        final UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // the phone is the server's user registered on another device: the screen offers to retrieve the account
        PackageCache.userInfo = null;
        UserApi.loginWithPhone(activity, "13900000008", "阿花", new UserApi.UserCallback() {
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
        // the phone stands ready to send its code to
        assertEquals("13900000008", ((EditText) activity.findViewById(R.id.claim_phone)).getText().toString());
        activity.findViewById(R.id.send).performClick();
        String code = StoreDevice.smsCode("13900000008");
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
        assertEquals("阿花", PackageCache.userInfo.name);
        assertEquals(ShowWallpaperFragmentActivty.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
