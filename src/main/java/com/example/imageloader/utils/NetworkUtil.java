package com.example.imageloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network state, read by update and kept for the getters that take no Context.
 */
public class NetworkUtil {

	public enum NetworkType {
		NET_WORK_NONE, NET_WORK_WIFI, NET_WORK_2G, NET_WORK_3G, NET_WORK_4G, NET_WORK_UNKNOWN
	}

	private static NetworkType networkType = NetworkType.NET_WORK_NONE;

	public static void update(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkType = NetworkType.NET_WORK_NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			networkType = NetworkType.NET_WORK_WIFI;
		} else {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = NetworkType.NET_WORK_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkType = NetworkType.NET_WORK_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkType = NetworkType.NET_WORK_4G;
				break;
			default:
				networkType = NetworkType.NET_WORK_UNKNOWN;
			}
		}
	}

	public static void init(Context context) {
		update(context);
	}

	public static void updateNetworkState(Context context) {
		update(context);
	}

	public static void refreshNetworkState(Context context) {
		update(context);
	}

	public static NetworkType getNetworkType() {
		return networkType;
	}

	public static boolean isConnected() {
		return networkType != NetworkType.NET_WORK_NONE;
	}

	public static boolean isNetworkAvailable(Context context) {
		update(context);
		return isConnected();
	}

	public static boolean isWifi() {
		return networkType == NetworkType.NET_WORK_WIFI;
	}

	public static boolean isWifiConnected() {
		return isWifi();
	}

	public static boolean isMobileNetwork() {
		return isConnected() && !isWifi();
	}

	public static boolean isMobileConnected() {
		return isMobileNetwork();
	}
}
