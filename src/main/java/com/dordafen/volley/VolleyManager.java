package com.dordafen.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley管理类
 * 
 */
public class VolleyManager {
	private static VolleyManager instance;
	private RequestQueue requestQueue;
	private Context appContext;

	private VolleyManager(Context context) {
		appContext = context.getApplicationContext();
		requestQueue = getRequestQueue();
	}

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
}
