/*
 * Keeps one shared Volley request queue built on the application context, created lazily behind a
 * synchronized singleton, and offers a static helper that posts a JSON body and turns the JSON
 * reply into a caller-chosen class with Gson before passing it on.
 */
package com.dordafen.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Volley管理类
 * 
 */
public class VolleyManager {
	private static VolleyManager instance;
	private RequestQueue requestQueue;
	private Context appContext;

	private VolleyManager(Context context) {
		// Holding the application context keeps the long-lived singleton from retaining whatever
		// context the caller passed in.
		appContext = context.getApplicationContext();
		requestQueue = getRequestQueue();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; once it exists, the context
	 * argument of later calls is ignored.
	 */
	public synchronized static VolleyManager getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyManager(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(appContext);
		}
		return requestQueue;
	}

	/** Posts the JSON body and hands the answer, parsed by Gson into {@code type}, to the listener. */
	public static <T> void addPostRequest(RequestQueue queue, String url, JSONObject body, final Class<T> type,
			final Response.Listener<T> listener, Response.ErrorListener errorListener) {
		queue.add(new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply is re-serialised to a string so Gson can map it onto type.
				listener.onResponse(new Gson().fromJson(response.toString(), type));
			}
		}, errorListener));
	}
}
