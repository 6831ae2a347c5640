// Stand-in for the huancheng ad-tracking SDK (com.huancheng.api, not served; an ad service): it sends each tracking
// URL that the ad's data holds for the event (0 shown, 1 clicked, 2 downloaded, 3 install started, 4 installed),
// with the SDK's macros (time, touch points, click id) filled in, as a GET on the request queue it is given.
package com.huancheng.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.huancheng.api.entity.Data;
import com.huancheng.api.entity.Event;

public class AdEventReporter {

	public static void report(Context context, RequestQueue queue, Data data, int type, int downX, int downY, int upX,
			int upY) {
		for (Event tracking : data.getTrackings()) {
			if (tracking.getKey() != type) {
				continue;
			}
			String url = tracking.getValue().replace("IT_TS", String.valueOf(System.currentTimeMillis()))
					.replace("IT_CLK_PNT_DOWN_X", String.valueOf(downX))
					.replace("IT_CLK_PNT_DOWN_Y", String.valueOf(downY))
					.replace("IT_CLK_PNT_UP_X", String.valueOf(upX))
					.replace("IT_CLK_PNT_UP_Y", String.valueOf(upY))
					.replace("__CLICK_ID__", String.valueOf(data.getClickId()));
			queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
				}
			}, null));
		}
	}
}
