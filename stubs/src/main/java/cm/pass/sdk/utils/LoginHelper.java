// Stand-in for the China Mobile login SDK's (umcsdk) login settings and hand-offs. The stand-in has no screens of its
// own: no fallback or SMS login, and as its service never signs anyone in, the account and completion hand-offs only log.
package cm.pass.sdk.utils;

import android.content.Context;

import cm.pass.sdk.account.UserInfo;

import java.util.ArrayList;
import java.util.UUID;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    public static String createSessionId() {
        return UUID.randomUUID().toString();
    }

    public static String getAuthType(Context context) {
        return "";
    }

    public static String getAuthTypeCode(String authType) {
        return authType;
    }

    public static String getTelMessage() {
        return "";
    }

    public static int getTimeoutSeconds(Context context) {
        return 8;
    }

    public static boolean isFallbackEnabled(Context context) {
        return false;
    }

    public static boolean isSmsLoginEnabled(Context context) {
        return false;
    }

    public static void startFallbackLogin(Context context, String appId, String appKey, String phone, int loginType,
                                          String sessionId) {
        Logger.info(TAG, "no fallback login for session " + sessionId);
    }

    public static void startAccountLogin(Context context, String appId, String appKey, String loginType, String sessionId,
                                         ArrayList<UserInfo> userInfos) {
        Logger.info(TAG, "no account login for session " + sessionId);
    }

    public static void completeLogin(Context context, String appId, String appKey, String phone, String mobileKey,
                                     String securityPhone, String sessionId, int loginType, String authType) {
        Logger.info(TAG, "no login to complete for session " + sessionId);
    }
}
