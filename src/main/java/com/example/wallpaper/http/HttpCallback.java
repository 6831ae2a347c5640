/*
 * Listener interface a request task notifies when it starts, when a response arrives and when a
 * failure occurs, each call carrying the task's id.
 */
package com.example.wallpaper.http;

import org.apache.http.HttpResponse;

public interface HttpCallback {
	void onStart2(int taskId);
	void onResponse(int taskId, HttpResponse response);
	void onError(int taskId, Exception e);
}
