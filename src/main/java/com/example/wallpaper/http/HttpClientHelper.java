package com.example.wallpaper.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.io.IOException;

/**
 * The HttpClient the wallpaper tasks share; the caller reads the response's entity. The wallpaper APIs are plain http,
 * so no TLS socket factory is registered (Android's own org.apache.http.conn.ssl classes would clash with it).
 */
public class HttpClientHelper {

	private static final HttpClient client;

	static {
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		connections.setDefaultMaxPerRoute(10);
		client = HttpClientBuilder.create()
				.setConnectionManager(connections)
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(30000)
						.setConnectionRequestTimeout(30000).build())
				.build();
	}

	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}
}
