// Stand-in for the China Mobile login SDK's (umcsdk) SIM probe: IMSI and IMEI from the TelephonyManager, "" when the
// phone state may not be read or there is no SIM.
package cm.pass.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfoProvider {

    private final TelephonyManager telephony;

    private SimInfoProvider(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SimInfoProvider getInstance(Context context) {
        return new SimInfoProvider(context);
    }

    public String getImsi() {
        try {
            String imsi = telephony.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImei() {
        try {
            String imei = telephony.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
