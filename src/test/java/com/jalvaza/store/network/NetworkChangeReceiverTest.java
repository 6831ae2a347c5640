package com.jalvaza.store.network;

import static com.calroza.adsdk.StandIn.report;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config2.NetworkLimits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void theNetworkTypeSetsTheLimitsAndAnOnlineChangeReportsTheInstall() throws Exception {
        Application app = StoreDevice.start().getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        changed(app);
        assertEquals(1, NetworkLimits.maxRetries);
        assertEquals("install", report("apitest.vendor.example", "name", "install").getString("name"));

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
        changed(app);
        assertEquals(2, NetworkLimits.maxRetries);

        connectivity.setActiveNetworkInfo(null);
        changed(app);
        assertEquals(0, NetworkLimits.maxRetries);
    }

    public static NetworkInfo network(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    private static void changed(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
