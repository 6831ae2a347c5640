package com.jalvaza.store;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 发送JSON请求体，用Gson把返回的JSON解析成type类的对象
 */
public class GsonRequest<T> extends Request<T> {

	private final Class<T> type;
	private final String body;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, String body, Class<T> type, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.type = type;
		this.body = body;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new Gson().fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return body == null ? null : body.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
