/*
 * Runnable that POSTs a JSON object as a UTF-8 string entity through HttpClientHelper and reports
 * to an optional HttpCallback. The URL is fixed at construction, but the body is read only inside
 * run, so setBody may be called at any point before the task executes. The listener receives
 * onStart2, then onResponse or, on any exception, onError, all keyed by the identity hash of the
 * task.
 */
package com.example.wallpaper.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpPostTask implements Runnable{
	private HttpPost request;
	private HttpCallback listener;
	String url;
	JSONObject body;
	public HttpPostTask(String url) {
		request = new HttpPost(url);
		this.url = url;
	}
	public HttpPostTask(String url, JSONObject body) {
		request = new HttpPost(url);
		this.body = body;
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Unlike the GET task this setter returns nothing, so it cannot be chained.
	 */
	public void setListener(HttpCallback listener) {
		this.listener = listener;
	}
	public void setBody(JSONObject body) {
		this.body = body;
	}
	@Override
	public void run() {
		try {
			if(listener != null) {
				listener.onStart2(getTaskId());
			}
			
			// With no body set, body.toString() throws, and the catch below reports it through
			// onError like any other failure.
			StringEntity entity = new StringEntity(body.toString(), "UTF-8");
			request.setEntity(entity);
			//执行
			HttpResponse response = HttpClientHelper.execute(request);
			if(listener != null) {
				listener.onResponse(getTaskId(), response);
			}
		} catch (Exception e) {
			if(listener != null) {
				listener.onError(getTaskId(), e);
			}
		}
	}
	// Identifies this task in the callbacks
	public int getTaskId() {
		return this.hashCode();
	}

}
