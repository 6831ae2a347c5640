/*
 * Runnable that sends one GET through HttpClientHelper and reports to an optional HttpCallback on
 * whatever thread runs it. The HttpGet is rebuilt each time a URL is given, by the constructor or
 * setUrl, so run always sends the most recently set URL. The task id handed to the listener is the
 * instance's identity hash, which lets a listener ignore callbacks from other tasks.
 */
package com.example.wallpaper.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class HttpGetTask implements Runnable{
	private String url;
	private HttpGet request;
	public HttpCallback listener;
	
	public HttpGetTask() {
	}
	public HttpGetTask(String url) {
		this.url = url;
		request = new HttpGet(url);
	}
	public void setUrl(String url) {
		this.url = url;
		request  = new HttpGet(url);
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Returns this so creation and listener binding can be chained.
	 */
	public HttpGetTask setListener(HttpCallback listener) {
		this.listener = listener;
		return this;
	}
	@Override
	public void run() {
		// Any exception, including one thrown by onStart2 or onResponse itself, ends in a single
		// onError call.
		try {
			if(listener != null) {
				listener.onStart2(getTaskId());
			}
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
		// The id does not change when setUrl swaps the request, so a reused instance keeps
		// matching the id the listener compares against.
		return this.hashCode();
	}

}
