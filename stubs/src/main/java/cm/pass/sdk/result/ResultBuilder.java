// Stand-in for the China Mobile login SDK's (umcsdk) result builder: the JSON the app's login listener receives.
package cm.pass.sdk.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBuilder {

    public static JSONObject build(String resultCode, String token, String openId, String uid, String resultDesc,
                                   String securityPhone, String authType) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", resultCode);
            result.put("token", token);
            result.put("openId", openId);
            result.put("uid", uid);
            result.put("resultDesc", resultDesc);
            result.put("securityphone", securityPhone);
            result.put("authType", authType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
