// Stand-in for the China Mobile login SDK's (umcsdk) login state. It remembers no accounts and opens no screens, so
// reset, release and removeActivity have nothing to drop; a login result is logged (no app registers a login listener).
package cm.pass.sdk.utils;

import android.app.Activity;
import android.content.Context;

import cm.pass.sdk.account.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public List<UserInfo> getUserInfos() {
        return new ArrayList<UserInfo>();
    }

    public void notifyResult(JSONObject result, int loginType) {
        Logger.info("LoginManager", "login type " + loginType + ": " + result);
    }

    public void resetState() {
    }

    public void removeActivity(Activity activity) {
    }

    public void release() {
    }
}
