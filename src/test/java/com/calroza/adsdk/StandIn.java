package com.calroza.adsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calroza.adsdk.listener.OnAdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** Test help for the ad SDKs: lets the main looper deliver until a condition holds; reads the stand-in server's reports. */
public final class StandIn {

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A listener that writes each event of an ad into the list. */
    public static OnAdListener recorder(final List<String> events) {
        return new OnAdListener() {
            public void onRequest() {
            }

            public void onSuccess() {
                events.add("success");
            }

            public void onFailure(String msg) {
                events.add("failure " + msg);
            }

            public void onShow() {
                events.add("show");
            }

            public void onClick(int interactType) {
                events.add("click " + interactType);
            }

            public void onClose() {
                events.add("close");
            }

            public void downloadSuccess() {
            }
        };
    }

    /** The reports one host of the stand-in server was sent, in order. */
    public static JSONArray reports(String host) throws Exception {
        InputStream in = new URL("http://" + host + "/reports?host=" + host).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new JSONArray(out.toString("UTF-8"));
    }

    /** The scheme (http or https) by which a host was last sent a report whose parameter has the value. */
    public static String scheme(String host, String param, String value) throws Exception {
        JSONArray list = reports(host);
        for (int i = list.length() - 1; i >= 0; i--) {
            if (value.equals(list.getJSONObject(i).getJSONObject("params").optString(param, null))) {
                return list.getJSONObject(i).getString("scheme");
            }
        }
        return null;
    }

    /** Waits until a host was sent a report whose parameter has the value, and answers it. */
    public static JSONObject report(String host, String param, String value) throws Exception {
        return report(host, null, param, value);
    }

    /** The same, for reports sent to one path of the host (any path when null). */
    public static JSONObject report(final String host, final String path, final String param, final String value)
            throws Exception {
        final JSONObject[] found = new JSONObject[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONArray list = reports(host);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject params = list.getJSONObject(i).getJSONObject("params");
                    if ((path == null || path.equals(list.getJSONObject(i).getString("path")))
                            && value.equals(params.optString(param, null))) {
                        found[0] = params;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
