// Stand-in for the China Mobile login SDK's (umcsdk) calls to its sign-in service, which cannot be had: every check and
// every WAP or SMS sign-in answers NO_SERVICE, so the login screen ends with that result and the app goes its own way.
package cm.pass.sdk.utils;

import android.content.Context;

import cm.pass.sdk.callback.LoginCallback2;
import cm.pass.sdk.callback.WapLoginCallback;

public class LoginRequester {

    public static final String NO_SERVICE = "102203";

    public void requestCheck(String sessionId, String appId, String account, String imei, String imsi,
                             LoginCallback2 callback) {
        callback.onResult(false, NO_SERVICE, "", "", "", false);
    }

    public void requestAuth(Context context, String sessionId, String appId, String authType, String imsi,
                            String telMessage, String phone, String smsCode, WapLoginCallback callback) {
        callback.onResult(false, NO_SERVICE, "no China Mobile sign-in service", "", appId, "", "", "", "", "", "", "",
                "", "");
    }
}
