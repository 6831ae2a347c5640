/*
 * Holds shared constants: report endpoints for ad lifecycle events, a base request address, two
 * fixed marker strings, the success code, numeric ad type codes, platform name strings and ad type
 * suffixes.
 */
package com.calroza.juhe_sdk;

public class Constant {

	public static final String REQUEST_SUCCESS_REPORT_URL = "http://sda.r.adserver.example/";// 当初始化成功后上报
	public static final String REQUEST_REPORT_URL = "http://sr.r.adserver.example/";// 初始化时上报
	public static final String REQUEST_FIAL_REPORT_URL = "http://srn.r.adserver.example/";// 当请求失败时上报
	public static final String VISIBILE_REPORT_URL = "http://sva.r.adserver.example/";// 当广告可见时上报
	public static final String SHOW_REPORT_URL = "http://s.r.adserver.example/";// 当广告显示时上报
	public static final String SPLASH_TIMEOUT_REPORT_URL = "http://srt.r.adserver.example/";// 闪屏等超时时上报
	public static final String CLICK_REPORT_URL = "http://c.r.adserver.example/";// 当广告点击时上报

	/**
	 * Unlike the report endpoints above, this address carries no note on when it is used.
	 */
	public static final String HTTP_URL = "http://s.a.adserver.example/";

	public static final String URL_FIRST = "LONGxYUN";
	public static final String URL_END = "YUNfLONG";

	

	/**
	 * A request counts as successful when its code equals 0.
	 */
	public static final int REQUEST_SUCCESS_CODE = 0;
	
	/**广告类型*/
	public static final int AD_TYPE_BANNER = 1;
	/**
	 * Ad type codes run 1 to 7, from banner to native; they are ints and separate from the string
	 * suffixes below.
	 */
	public static final int AD_TYPE_INT = 2;
	public static final int AD_TYPE_SCORE = 3;
	public static final int AD_TYPE_RECOMMEND = 4;
	public static final int AD_TYPE_MOVICE = 5;
	public static final int AD_TYPE_SPLASH = 6;
	public static final int AD_TYPE_NATIVE = 7;
	
	/**
	 * Platform names are lowercase strings, so a comparison against them is case sensitive.
	 */
	public static final String PLATFORM_TYPE_BAIDU = "baidu";
	public static final String PLATFORM_TYPE_GDT = "gdt";
	public static final String PLATFORM_TYPE_CALROZA = "calroza";
	public static final String PLATFORM_TYPE_QH = "qihu";
	public static final String PLATFORM_TYPE_SG = "sogou";
	
	
	/**
	 * Each suffix starts with an underscore; for example, "gdt" + BANNER_SUFFIX gives
	 * "gdt_banner".
	 */
	public static final String BANNER_SUFFIX = "_banner";
	public static final String INSTL_SUFFIX= "_instl";
	public static final String NATIVE_SUFFIX = "_native";
	public static final String SPREAD_SUFFIX = "_spread";

	
	/**请求类型*/
	public enum REQUEST_TYPE {INIT_AD,REPORT_AD};//0初始化获取广告，1上报不发送广告
	
	
	
	public static final String SDK_VERSION ="2.0.1";
}
