package com.jalvaza.store.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtil {

	/**
	 * 应用签名的摘要，algorithm如"SHA1"、"MD5"，返回小写十六进制
	 */
	public static String getSignatureHash(Context context, String packageName, String algorithm) throws Exception {
		Signature[] signatures = context.getPackageManager()
				.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
		byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
		StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
