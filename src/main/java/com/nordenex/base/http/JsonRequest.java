/*
 * Volley request that sends a string body and delivers the response parsed as a JSONObject. The
 * constructor fixes the retry policy. parseNetworkResponse runs on a Volley worker thread, decodes
 * the bytes using the header charset and returns a ParseError when the text is not valid JSON, so
 * the error listener fires instead. deliverResponse then hands the object to the listener.
 * decodeResponseBytes only produces a second, logged decoding that unzips the body when its first
 * two bytes match a marker.
 */
package com.nordenex.base.http;

import com.nordenex.base.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Request} to retrieve a {@link org.json.JSONObject}.
 */
public class JsonRequest extends Request<JSONObject> {

	private final Listener<JSONObject> listener;
	// 请求体
	private final String body;

	public JsonRequest(int method, String url, String data,
					   Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		body = data;
		// Initial timeout is 20 s with one retry; Volley adds timeout times multiplier, so the
		// retry waits up to 40 s.
		setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Logger.log("request url result --- > " + jsonString);
			// Logging only; the parsed result below comes from jsonString, not from this decoding.
			Logger.log("request url result1 --- > " + decodeResponseBytes(response.data));
			result=Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result=Response.error(new ParseError(e));
		} catch (JSONException e) {
			e.printStackTrace();
			result=Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * Combines the first two bytes into a big-endian value
	 */
	private int readUnsignedShort(byte[] var) {
		// Combines the first two bytes as big-endian with the low byte masked to 0..255; for
		// example bytes 0x12 and 0x34 give 0x1234, which is 4660.
		int high = (int) var[0];
		int low = (int) var[1];
		return (high << 8) | (low & 255);
	}

	public String decodeResponseBytes(byte[] data){
		//decode through the bytes received
		//是否需要解压
		boolean unZip = false;
		byte[] flag = new byte[2];
		flag[0] = data[0];
		flag[1] = data[1];
		int head = readUnsignedShort(flag);
		// Only when the combined value equals 8075 is the stream wrapped in GZIPInputStream; any
		// other value is read as plain text.
		if (head == 8075) {
			unZip = true;
		}
		//读取输入流
		InputStream is;
		StringBuilder str = new StringBuilder();
		try {
			is = new ByteArrayInputStream(data);
			if(unZip){
				is = new GZIPInputStream(is);
			}
			// readLine strips line terminators, so a multi-line body comes back joined without
			// newlines; the reader uses the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);
			String httpStr = "";
			while((httpStr = br.readLine()) != null){
				str.append(httpStr);
			}
			is.close();
		} catch (Exception e) {
			// On any read failure, whatever was appended before the exception is returned.
			e.printStackTrace();
		}
		return str.toString();
	}


	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	/**
	 * @return the body encoded as UTF-8, or null if there is no body
	 */
	@Override
	public byte[] getBody() {
		try {
			// A null body means the request is sent with no body.
			return body == null ? null : body.getBytes("utf-8");
		} catch (UnsupportedEncodingException uee) {
			VolleyLog
					.d("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
			return null;
		}

	}
}
