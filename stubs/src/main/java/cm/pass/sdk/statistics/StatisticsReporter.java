// Stand-in for the China Mobile login SDK's (umcsdk) statistics upload (a service): it logs the report, sends nothing.
package cm.pass.sdk.statistics;

import android.content.Context;

import cm.pass.sdk.utils.Logger;

public class StatisticsReporter {

    public static void report(Context context, String sessionId, String type, String authType, String phone, String appId,
                              String startTime, String tokenSecret, String uid, String desSeed, String resultCode,
                              String resultDesc, String networkType) {
        Logger.info("StatisticsReporter", "session " + sessionId + " auth " + authType + " app " + appId + ": "
                + resultCode + " " + resultDesc + " (network " + networkType + ")");
    }
}
