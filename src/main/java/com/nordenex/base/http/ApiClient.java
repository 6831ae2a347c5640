/*
 * Static entry point that sends requests through one shared Volley queue and reports every outcome
 * to an ApiCallback through onCommandCallback. Each send checks connectivity first and reports
 * -10000 when offline. Otherwise it builds a URL carrying common device parameters as a query
 * string and queues a JsonRequest or MultipartRequest. A Volley error is reported as 1000 and a
 * received body as 1001. The string variants parse their argument into a JSONObject and delegate
 * to the JSONObject variants.
 */
package com.nordenex.base.http;

import com.jalvaza.android.utils.ActivityHelper;
import com.jalvaza.android.utils.DeviceHelper;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.NetworkHelper;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.base.model.CommonParams;
import com.nordenex.base.log.Logger;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends BaseRequest<JSONObject> {
	/**
	 * Queried on every getCommonQuery call, so the values it returns may change from one request
	 * to the next.
	 */
	public static interface ParamsProvider {
		public CommonParams getParams();
	}
	
	private static RequestQueue requestQueue;
	private static ParamsProvider paramsProvider;
	/**
	 * Caches the last provider result or the default built below; with no provider registered, the
	 * default is built once and reused.
	 */
	private static CommonParams commonParams;


	/**
	 * Serializes CommonParams with Gson, re-parses it as a JSONObject and flattens it with
	 * toQueryString. Gson drops null fields, so an unset field is left out. With the defaults, ch
	 * is empty, api is 16 and os is Android, while imei and ver come from the device.
	 */
	public static String getCommonQuery() {
		if (Helper.isNotNull(paramsProvider)) {
			commonParams = paramsProvider.getParams();
		}
		if (Helper.isNull(commonParams)) {
			commonParams = new CommonParams("", DeviceHelper.getImei(ActivityHelper.getGlobalApplicationContext()), ActivityHelper.getCurrentVersionName(), "16");
			commonParams.setOs("Android");
		}
		try {
			String str= toQueryString(new JSONObject(GsonUtils.toJson(commonParams,CommonParams.class)));
			Logger.log("json result --- > " + str);
			return str;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSON failure the query is empty, so callers produce a URL ending in "?".
		return "";
	}

	/**
	 * Joins top-level keys as key=value with '&'. Keys are not encoded; values are URL-encoded,
	 * and arrays go through Gson rather than toString. For example {"a":"x y","b":2} gives
	 * "a=x+y&b=2", in the JSONObject's key iteration order. A null object gives "".
	 */
	private static String toQueryString(JSONObject js){
		if(Helper.isNotNull(js)){
			StringBuffer sb = new StringBuffer();
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = js.keys();
			while (iterator.hasNext()) {
			    if (sb.length() != 0) {
			    	sb.append('&');
			    }
			    String key = iterator.next();
			    Object obj = js.opt(key);
			    String value = "";
			    if(obj instanceof JSONArray){
			    	sb.append(key).append('=');
			    	value = GsonUtils.toJson(obj);
			    }else{
			    	sb.append(key).append('=');
			    	value = obj.toString();
			    }
			    sb.append(URLEncoder.encode(value));
			}
			return sb.toString();
		}
		return "";
	}
	
	public static  void setParamsProvider(ParamsProvider paramsProvider) {
		ApiClient.paramsProvider = paramsProvider;
	}

	/**
	 * Invalid JSON is logged and a null object is passed on, which toQueryString turns into an
	 * empty body.
	 */
	public static void postJsonString(String url, String jsonString, final ApiCallback<?> callback) {

		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(url, json, callback);

	}

	/**
	 * 上传文件
	 * @param url
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void uploadFiles(final String url, final String params, Map<String, File> files, final ApiCallback<?> callback) {
		if (NetworkHelper.isNetworkAvailable(ActivityHelper.getGlobalApplicationContext())) {
			// Unlike postJson, the common query is appended even when the URL already holds a "?".
			String request = url +"?"+ getCommonQuery();


			// The error listener comes before the success listener in this constructor, the
			// reverse of JsonRequest.
			MultipartRequest multipartRequest = new MultipartRequest(request, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1000,
								null);
				}

			}, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject(response);
					} catch (final Exception e) {
						e.printStackTrace();

					} finally {
						// An unparseable body becomes an empty object, so the callback still gets
						// 1001, and ApiCallback then sees result code 0 and takes the error
						// branch.
						if (Helper.isNull(resultJson))
							resultJson = new JSONObject();
					}

					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1001, resultJson);

				}

			}, files, params);
			getRequestQueue().add(multipartRequest);

			return;
		}
		if (Helper.isNotNull(callback))
			callback.onCommandCallback(-10000, null);
	}


	/**
	 *
	 * @param url
	 * @param params
	 * @param callback
	 */
	public static void postJson(String url, JSONObject params, final ApiCallback<?> callback) {

		if (NetworkHelper.isNetworkAvailable(ActivityHelper.getGlobalApplicationContext())) {
			// The params become a form-style body, for example "a=1&b=2".
			String body = toQueryString(params);
			// A URL that already holds a query is sent as given, without the common parameters.
			if (!url.contains("?")) {
				url = url + "?" + getCommonQuery();
			}
			Logger.log("request url --- > " + url);
			JsonRequest request = new JsonRequest(1 /* POST */, url, body, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1001, response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1000,
								null);
				}
			});
			getRequestQueue().add(request);
			return;
		}
		if (Helper.isNotNull(callback))
			callback.onCommandCallback(-10000, null);
	}







	/**
	 * Created lazily on first use with the application instance as context.
	 */
	public static RequestQueue getRequestQueue() {
		if (Helper.isNull(requestQueue)) {
			requestQueue = Volley.newRequestQueue(BRApplication.getInstance());
			requestQueue.start();
		}
		return requestQueue;
	}



	/**
	 * Same parsing as postJsonString, but the request is sent with GET.
	 */
	public static void getJsonString(String url, String jsonString, final ApiCallback<?> callback) {

		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getJson(url, json, callback);

	}
	public static void getJson(String url, JSONObject params, final ApiCallback<?> callback){
		if (NetworkHelper.isNetworkAvailable(ActivityHelper.getGlobalApplicationContext())) {
			// When the URL has no "?", params go into the URL after the common query; they are
			// also passed as the request body below.
			if (!url.contains("?")) {
				url = url + "?" + getCommonQuery()+"&"+toQueryString(params);
			}
			Logger.log("request url --- > " + url);
			JsonRequest request = new JsonRequest(0 /* GET */, url, toQueryString(params), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1001, response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (Helper.isNotNull(callback))
						callback.onCommandCallback(1000,
								null);
				}
			});
			getRequestQueue().add(request);
			return;
		}
		if (Helper.isNotNull(callback))
			callback.onCommandCallback(-10000, null);

	}

}
