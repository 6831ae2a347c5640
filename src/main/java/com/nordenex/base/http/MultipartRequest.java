/*
 * Volley POST that uploads files together with form fields as a multipart body and delivers the
 * response text as a String. The constructor stores its inputs and builds the entity once. getBody
 * writes that same entity, and getBodyContentType takes the content type, boundary included, from
 * it, so the two stay consistent. Text fields come from the top-level keys of the params JSON, and
 * file parts follow, sorted by key.
 */
package com.nordenex.base.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传请求
 * 
 */
public class MultipartRequest extends Request<String> {

	/* The main objects that we're going to write out */
	private org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();

	private final Listener<String> listener;
	/* To store the files to upload */
	private String params;
	/**
	 * Part name to file; each file becomes one file part named by its key.
	 */
	private Map<String, File> files;

	@SuppressWarnings("deprecation")
	public MultipartRequest(String url, ErrorListener errorListener,
							Listener<String> listener, Map<String, File> files, String params) {
		super(1 /* POST */, url, errorListener);

		// 5 s initial timeout with one retry, which Volley stretches to 10 s.
		setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

		this.listener = listener;
		this.files = files;
		this.params = params;
		// Must run after files and params are assigned, because buildEntity reads both.
		buildEntity();
	}

	private void buildEntity() {
		try {
			// params must be a JSON object string; if parsing fails, the exception is logged, no
			// text fields are added and files are still attached.
			JSONObject jSONObject = new JSONObject(params);

			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jSONObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object obj = jSONObject.opt(key);

				// Each value is sent as a UTF-8 text part; a nested object or array is sent as its
				// JSON text.
				entity.addPart(key, new StringBody(obj.toString(),
						Charset.forName("UTF-8")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			VolleyLog.e("UnsupportedEncodingException");

		}

		// A null or empty map adds no file parts, leaving only the text fields.
		if (files != null && files.size() > 0) {
			List<Map.Entry<String, File>> mappingList = new ArrayList<>(
					files.entrySet());// 通过ArrayList构造函数把map.entrySet()转换成list
			if (mappingList != null) {
				// 通过比较器实现比较排序
				Collections
						.sort(mappingList,
								new Comparator<Map.Entry<String, File>>() {
									// Plain String.compareTo ordering, so "img10" sorts before
									// "img2".
									public int compareEntries(
											Map.Entry<String, File> entry1,
											Map.Entry<String, File> entry2) {
										return entry1.getKey().compareTo(
												entry2.getKey());
									}

									@Override
									public int compare(
											java.util.Map.Entry<String, File> lhs,
											java.util.Map.Entry<String, File> rhs) {
										return compareEntries(lhs, rhs);
									}
								});

				for (Map.Entry<String, File> mapping : mappingList) {
					entity.addPart(mapping.getKey(),
							new org.apache.http.entity.mime.content.FileBody(mapping
									.getValue()));
				}
			}

		}
		VolleyLog.e("Error", entity.getContentLength() + "");

	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;

		// Response headers are logged only when Volley debug logging is on.
		if (VolleyLog.DEBUG) {
			if (response.headers != null)

				for (Map.Entry<String, String> entry : response.headers
						.entrySet()) {

					VolleyLog.v(entry.getKey() + "=" + entry.getValue());

				}
		}
		try {
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// If the header charset is not supported, the platform default charset is used.
			parsed = new String(response.data);
		}
		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String string) {
		listener.onResponse(string);

	}

	/**
	 * Writes the multipart entity into the request body
	 */
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			entity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("IOException writing to ByteArrayOutputStream");
		}
		// On an IOException, the bytes written before the failure are returned.
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		// The value includes the boundary the entity generated, which the server needs to split
		// the parts.
		return entity.getContentType().getValue();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		VolleyLog.v("getHeaders");
		Map<String, String> baseHeaders = super.getHeaders();
		// A null or empty map from the superclass is replaced with a new HashMap so the map can be
		// added to.
		if (baseHeaders == null || baseHeaders.equals(Collections.emptyMap())) {
			baseHeaders = new HashMap<String, String>();
		}

		return baseHeaders;
	}

}
