/*
 * Sends ad tracking reports. reportEvents keeps the tracking entries whose type matches the
 * requested one and calls postEvent once for each of their notify URLs. postEvent queues a Volley
 * request whose JSON body holds only the event type. Successes and failures are only logged.
 */
package com.ixrivel.kuyuad;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.launcher3d.utils.Logger;
import com.ixrivel.kuyuad.entity.KuyuEventTrack;
import com.nordenex.base.http.JsonRequest;

import java.util.List;

import org.json.JSONObject;

public class EventTracker {
	
	/**
	 * 过滤事件，找出列表中类型相符的事件，并向其所有通知地址上报
	 * @param track 上报事件类型
	 */
	public static void reportEvents(Context context,RequestQueue requestQueue, List<KuyuEventTrack> events,int track){
		// An entry whose type does not match is skipped, and a matching entry with two notify URLs
		// produces two requests.
		for (KuyuEventTrack kuyuEventTrack : events) {
			int eventType = kuyuEventTrack.getEvent_type();
			if(eventType == track){
				List<String> urls = kuyuEventTrack.getNotify_url();
				for (String url : urls) {
					postEvent(context, requestQueue, url, kuyuEventTrack.getEvent_type());
				}
			}
		}
	}
	
    /**
     * 上报的数据格式，event_type 1 显示，2 点击
     * @param requestQueue   请求队列
     * @param type   上报事件类型，封装成jsonObject
     */
    public static void postEvent(final Context context ,RequestQueue requestQueue, final String url, int type) {
        JSONObject requestObject = new JSONObject();
        try {
        	// A JSONException thrown by put is swallowed, which would leave an empty object as the
        	// body.
        	requestObject.put("event_type", type);
        } catch (Exception ex) {
        }
        Logger.log("post kuyu event --- >url: "+url+"\r\ntype:"+type);
        // The first argument is the HTTP method, and 1 is POST in Volley's Request.Method; the
        // body is the JSON string built above, for example {"event_type":2}.
        requestQueue.add(new JsonRequest(1,
                url, requestObject.toString(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            	Logger.log("post kuyu event --- > 事件成功");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	error.printStackTrace();
            	Logger.log("post kuyu event --- > "+error.getMessage());
            }
        }));
    }
}
