package com.jalvaza.store;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    private final Object[] result = new Object[1];

    private final UserApi.UserCallback callback = new UserApi.UserCallback() {
        public void onSuccess(Object answer) {
            result[0] = answer;
        }

        public void onError(VolleyError error) {
            result[0] = error;
        }
    };

    @Test
    public void registersLogsInWithTheSmsCodeAndLogsOut() throws Exception {
        Activity activity = StoreDevice.start();

        // a new phone, its SMS code typed, registers under the name given
        UserApi.fetchUserInfo("13800000001", StoreConfig.deviceId, callback);
        answer();
        UserApi.postForm("13800000001", StoreConfig.deviceId, StoreConfig.uuid, StoreDevice.smsCode("13800000001"), callback);
        answer();
        UserApi.loginWithPhone(activity, "13800000001", "小明", callback);
        UserInfoResourceList registered = (UserInfoResourceList) answer();
        assertEquals("小明", registered.userInfoResource.name);
        assertTrue(UserApi.isLoggedIn());
        assertEquals("13800000001", LauncherSettings.getUserPhonenumber(activity));
        assertEquals("com.jalvaza.picturestore.ACTION_ON_USER_LOGIN_SUCCESS",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // the account of another device: the server sends a code to the phone, a wrong one is refused
        UserApi.fetchUserInfo("13900000007", StoreConfig.deviceId, callback);
        assertEquals(0, ((UserInfoResourceList) answer()).error);
        String code = report("api.wallstore.example", "phone_number", "13900000007").getString("sms_code");
        UserApi.postForm("13900000007", StoreConfig.deviceId, StoreConfig.uuid, code.equals("0000") ? "1111" : "0000", callback);
        UserInfoResourceList refused = (UserInfoResourceList) answer();
        assertEquals(2, refused.error);
        assertEquals("验证码错误", refused.err_sg);
        assertNull(refused.userInfoResource);
        UserApi.postForm("13900000007", StoreConfig.deviceId, StoreConfig.uuid, code, callback);
        assertEquals(7, ((UserInfoResourceList) answer()).userInfoResource.id);

        // logged out, the saved account is gone and the server no longer knows the device
        final boolean[] out = new boolean[1];
        UserApi.logout(activity, new Response.Listener() {
            public void onResponse(Object response) {
                out[0] = true;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return out[0];
            }
        });
        assertEquals("", LauncherSettings.getUserPhonenumber(activity));
        StoreApi.requestLogin(ShowWallpaperFragmentActivty.requestQueue, "13800000001", "小明", StoreConfig.deviceId,
                UserInfoResourceList.class, new Response.Listener<UserInfoResourceList>() {
                    public void onResponse(UserInfoResourceList response) {
                        result[0] = response;
                    }
                }, null);
        assertEquals(1, ((UserInfoResourceList) answer()).error);
    }

    private Object answer() throws Exception {
        result[0] = null;
        until(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }
}
