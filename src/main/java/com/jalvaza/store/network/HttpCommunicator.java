/*
 * Sends a string body, usually JSON, by POST to a URL and returns the response body as text, and
 * classifies the active connection into small integer codes. getNetworkType maps Wi-Fi, APN names
 * and any configured proxy to codes 0 to 4. sendRequest routes through the system HTTP proxy only
 * when NetworkLimits.maxRetries holds 3 or 4, the same codes getNetworkType gives for wap or
 * proxied links. HTTPS URLs go through HttpsURLConnection with a fresh TLS context, and other URLs
 * through an Apache DefaultHttpClient, both with timeouts from NetworkLimits. sendRequest is
 * synchronized, so one instance sends one request at a time, and a failure or a non-200 status
 * yields null.
 */
package com.jalvaza.store.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config2.NetworkLimits;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpCommunicator {

	/**
	 * 
	 * @param context
	 * @return
	 * 				0 没有网络连接
	 * 				1 wifi 连接
	 * 				2 cmnet 等 net 接入点，或未设置代理
	 *              3 cmwap 等 wap 接入点，或已设置代理
	 *              4 ctwap
	 */
	public static int getNetworkType(Context context) {
		// Returns 0 when there is no active network or it is not available; Wi-Fi is recognised by
		// its type name, and for mobile links the APN string in extraInfo decides the code.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			if (info.getTypeName().equals("WIFI")) {
				return 1;
			} else {
				String proxyHost = null;
				String extraInfo = info.getExtraInfo();
				// With no APN name the proxy setting alone decides: any proxy host gives 3 and
				// none gives 2; API 13 and later read the http.proxyHost system property, while
				// older releases ask android.net.Proxy.
				if (extraInfo == null || extraInfo.trim().length() == 0) {
					if (android.os.Build.VERSION.SDK_INT >= 13) {
						proxyHost = java.lang.System.getProperties()
								.getProperty("http.proxyHost");
					} else {
						proxyHost = android.net.Proxy.getHost(context);
					}
					final boolean is3G_W = (proxyHost != null);
					int retryCount = is3G_W ? 3 : 2;
					return retryCount;
				} else {
					int retryCount;
					// Known APN names are matched exactly and case-sensitively, so "3gwap" gives 3
					// and "#777" gives 4, while "CMWAP" in capitals falls through to the proxy
					// check below.
					if ((extraInfo.equals("cmnet") || extraInfo.equals("3gnet")
							|| extraInfo.equals("uninet")
							|| extraInfo.equals("ctnet")
							|| extraInfo.equals("ctnet:CDMA") || extraInfo
								.equals("CTC"))) {

						return 2;
					} else if (extraInfo.equals("cmwap")
							|| extraInfo.equals("3gwap")
							|| extraInfo.equals("uniwap")) {
						return 3;
					} else if ("ctwap:CDMA".equals(extraInfo)
							|| extraInfo.equals("ctwap")
							|| extraInfo.equals("#777")) {
						return 4;
					} else {
						// An unrecognised APN name is treated like an empty one, so an APN
						// "internet" with a proxy host set returns 3.
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							proxyHost = java.lang.System.getProperties()
									.getProperty("http.proxyHost");
						} else {
							proxyHost = android.net.Proxy.getHost(context);
						}
						final boolean is3G_W = (proxyHost != null);
						retryCount = is3G_W ? 3 : 2;
						return retryCount;
					}

				}
			}

		} else {
			return 0;
		}

	}

	public static boolean isNetworkConnected(Context context) {
		// Unlike getNetworkType, this checks every network the ConnectivityManager reports, not
		// just the active one, and returns true as soon as any is CONNECTED; a missing service or
		// list gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null) {
				for (int i = 0; i < ni.length; i++) {
					if (ni[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
			}
		}
		return false;
	}
	
	public synchronized String sendRequest(Context mContext, String cilentUrl,String jObject) {
		Log.d("LHS", "jObject = " + jObject);
		
		// mHttpClient stays null on the HTTPS path, so the shutdown after the branch runs only for
		// plain HTTP.
		DefaultHttpClient mHttpClient=null;
		String req_result = null;
		try {
			
			if (cilentUrl.startsWith("https")) {
				SSLContext sc;
				sc = SSLContext.getInstance("TLS");
				// Passing null key and trust managers makes the context use the platform defaults,
				// so server certificates are checked against the system trust store.
				sc.init(null, null, new SecureRandom());

				URL console = new URL(cilentUrl);
				HttpsURLConnection conn;
				
					// Codes 3 and 4 mark wap or proxied links; if the port property is missing or
					// not a number, parseInt throws and the method returns null through the catch.
					if (NetworkLimits.maxRetries == 3
							|| NetworkLimits.maxRetries == 4) {
						String proxy = null;
						int proxyPort = 0;
						// Android 旧版本有bug 属性都在proxy类中，而系统则只存在于System类中
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							proxy = java.lang.System.getProperties().getProperty(
									"http.proxyHost");
							proxyPort = Integer.parseInt(java.lang.System
									.getProperties().getProperty("http.proxyPort"));
						} else {
							proxy = android.net.Proxy.getHost(mContext);
							proxyPort = android.net.Proxy.getPort(mContext);
						}
						java.net.Proxy chinaSomblieProxy = null;
						if (proxy != null) {
							InetSocketAddress inetSocketAddress = new InetSocketAddress(
									proxy, proxyPort);
							chinaSomblieProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, inetSocketAddress);

							conn = (HttpsURLConnection) console
									.openConnection(chinaSomblieProxy);
						} else {
							conn = (HttpsURLConnection) console.openConnection();
						}

					} else {
						conn = (HttpsURLConnection) console.openConnection();

					}

				conn.setSSLSocketFactory(sc.getSocketFactory());
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(NetworkLimits.connectTimeout);
				conn.setReadTimeout(NetworkLimits.readTimeout);

				// The body is written before connect(); getOutputStream already opens the
				// connection, so the later connect() call is ignored.
				OutputStreamWriter out = new OutputStreamWriter(
						conn.getOutputStream(), "UTF-8");
				out.write(jObject);
				out.flush();
				out.close();

				conn.connect();
				System.out.println(conn.getResponseCode());
				// Only a 200 status reads the body; any other code leaves req_result null.
				if (conn.getResponseCode() == HttpStatus.SC_OK) {
					InputStream in = conn.getInputStream();
					int len = -1;
					// The body is copied in 512 KiB chunks into memory and then decoded with the
					// platform default charset.
					byte[] buffer = new byte[1024 * 512];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = in.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					req_result = new String(bos.toByteArray());
					if (in != null){
						in.close();
					}
					if (bos != null){
						bos.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			} else {
				HttpParams httpParams = new BasicHttpParams();
				
				if (NetworkLimits.maxRetries == 3
						|| NetworkLimits.maxRetries == 4) {
					String proxy = null;
					int proxyPort = 0;
					// Android 旧版本有bug 属性都在proxy类中，而系统则只存在于System类中
					if (android.os.Build.VERSION.SDK_INT >= 13) {
						proxy = java.lang.System.getProperties().getProperty(
								"http.proxyHost");
						java.lang.System.getProperties().getProperty(
								"http.proxyPort");
						proxyPort = Integer.parseInt(java.lang.System
								.getProperties().getProperty("http.proxyPort"));
					} else {
						proxy = android.net.Proxy.getHost(mContext);
						proxyPort = android.net.Proxy.getPort(mContext);
					}

					if (proxy != null) {
						Log.d("HttpCommunicator: ", "proxyHost == " + proxy + "");
						Log.d("HttpCommunicator: ", "proxyPort == " + proxyPort + "");
						HttpHost proxyHost = new HttpHost(proxy, proxyPort);
						httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxyHost);
					}
				}

				// setSoTimeout bounds the wait between received packets rather than the whole
				// response time.
				HttpConnectionParams.setConnectionTimeout(httpParams,
						NetworkLimits.connectTimeout);
				HttpConnectionParams.setSoTimeout(httpParams,
						NetworkLimits.readTimeout);

				HttpConnectionParams.setSocketBufferSize(httpParams,
						NetworkLimits.bufferSize);

				mHttpClient= new DefaultHttpClient(httpParams);

				HttpPost post = new HttpPost(cilentUrl);
				// A null body sends a POST with no entity.
				if (jObject != null) {
					post.setEntity(new StringEntity(jObject, "UTF-8"));
				}
				HttpResponse response = mHttpClient.execute(post);

				StatusLine status = response.getStatusLine();

				if (status.getStatusCode() == HttpStatus.SC_OK) {
					req_result = readEntity(response.getEntity());
				}
			}
			if(mHttpClient!=null){
				mHttpClient.getConnectionManager().shutdown();
			}
			if ("Loisirs".equals("Loisirs")) {
				Log.d("Loisirs", "Loisirs-->req_result = " + req_result);
			}
			Logger.log("http error --- > " + cilentUrl);
		} catch (Exception e) {
			Logger.log("http error --- > " + e + " " + cilentUrl);
			e.printStackTrace();
		}
		return req_result;
	}

	public String sendJsonRequest(Context mContext, String clientUrl,
			JSONObject jObject) {
		// The JSON object is sent in its compact string form, and a null object becomes a null
		// body.
		return sendRequest(mContext, clientUrl, jObject != null ? jObject.toString()
				: null);
	}

	/**
	 * Joins the entity's lines without their line breaks, so a body "a\nb" returns "ab"; text is
	 * decoded with the platform default charset, and any read error yields null.
	 */
	public String readEntity(HttpEntity entity) {
		StringBuffer buffer = new StringBuffer();
		String line = null;
		String result = null;
		try {
			InputStream in = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
