/*
 * Loads the native library adchenzp at class initialization and declares two static native methods
 * taking Key and IV strings.
 */
package com.selvodor.sdk.util;

public class JniUtil {

	static {
		System.loadLibrary("adchenzp");
	}

	/**
	 * 一键加密
	 * 
	 */
	public static native String jniEncrypt(byte[] buffer, String Key, String IV);

	/**
	 * 一键解密
	 * 
	 */
	public static native byte[] jniDecrypt(String Key, String IV, String buffer);
}
