// Stand-in for the China Mobile login SDK's (umcsdk) answer to a pre-login check.
package cm.pass.sdk.callback;

public interface LoginCallback2 {

    void onResult(boolean success, String resultCode, String token, String accessToken, String alias, boolean isGetPhone);
}
