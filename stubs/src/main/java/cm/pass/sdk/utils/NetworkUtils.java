// Stand-in for the China Mobile login SDK's (umcsdk) network probe. Network types: 0 none, 2 Wi-Fi, 3 mobile data,
// 4 mobile data on LTE. Operator type: "1" China Mobile, "0" another or none.
package cm.pass.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Arrays;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo network = activeNetwork(context);
        if (network == null || !network.isConnected()) {
            return 0;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        return network.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? 4 : 3;
    }

    public static String getOperatorType(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return Arrays.asList("46000", "46002", "46007").contains(operator) ? "1" : "0";
    }
}
