/*
 * Holds process-wide, mutable network settings as public static fields: timeouts in milliseconds
 * (10 s connect, 120 s read), a retry count and a buffer size in bytes.
 */
package com.jalvaza.store.config2;

/**
 * 连接超时时长等数据
 */
public class NetworkLimits {
	
	public static int connectTimeout = 10 * 1000;
	
	public static int readTimeout = 120 * 1000;
	
	public static int maxRetries = 0;
	
	public static int bufferSize = 8192;

}
