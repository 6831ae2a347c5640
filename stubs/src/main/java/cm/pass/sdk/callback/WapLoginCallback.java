// Stand-in for the China Mobile login SDK's (umcsdk) answer to a WAP or SMS sign-in.
package cm.pass.sdk.callback;

public interface WapLoginCallback {

    void onResult(boolean success, String resultCode, String resultDesc, String token, String openId, String tokenSecret,
                  String uid, String nickName, String mobileKey, String securityPhone, String expiredtime,
                  String relayState, String capaIds, String desSeed);
}
