/*
 * Serializable description of a pop-up ad: download URL, large image, bottom icon image, jump text
 * and URL, package names, and a display-timing code. The download URL, image URL and both package
 * names start empty rather than null. The icon, jump text and jump URL start null. toString lists
 * the URLs, jump text and download package one per line, leaving out pkg and time.
 */
package com.example.zzb.screenlock.entity;

import java.io.Serializable;

public class WindowAdInfo implements Serializable{
	private String downloadUrl = "", bigImageUrl = "";
	private String bottomImageUrl; // 放图标
	private String jumpText;
	private String jumpUrl;
	private String pkg = "";
	// 时间控制，0-每次显示 1显示一次以后不显示
	private int time = -1;
	
	//弹窗广告下载对象的pkg
	private String downloadPkg = "";

	/**
	 * Timing codes for the time field: 0 means every time, 1 means once, and the negative values
	 * stand for the periods in their names; the default time of -1 equals SHOW_TIME_SIX_HOURS.
	 */
	public static final int SHOW_TIME_SIX_HOURS = -1;
	public static final int SHOW_TIMES_ONCE = 1;
	public static final int SHOW_TIME_THREE_HOURS = -2;
	public static final int SHOW_TIMES_EVERY_TIME = 0;


	public WindowAdInfo() {
	}

	/**
	 * Sets the four display fields only; pkg, downloadPkg and time keep their defaults.
	 */
	public WindowAdInfo(String downloadUrl, String bigImageUrl,
			String bottomImageUrl, String jumpText) {
		super();
		this.downloadUrl = downloadUrl;
		this.bigImageUrl = bigImageUrl;
		this.bottomImageUrl = bottomImageUrl;
		this.jumpText = jumpText;
	}

	public String getDownloadPkg() {
		return downloadPkg;
	}

	public void setDownloadPkg(String downloadPkg) {
		this.downloadPkg = downloadPkg;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getJumpText() {
		return jumpText;
	}

	public void setJumpText(String jumpText) {
		this.jumpText = jumpText;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getBottomImageUrl() {
		return bottomImageUrl;
	}

	public void setBottomImageUrl(String bottomImageUrl) {
		this.bottomImageUrl = bottomImageUrl;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("jumpText:" + jumpText).append("\r\n");
		buf.append("image:" + bigImageUrl).append("\r\n");
		buf.append("icon:" + bottomImageUrl).append("\r\n");
		buf.append("jumpUrl:" + jumpUrl).append("\r\n");
		buf.append("downloadUrl:" + downloadUrl).append("\r\n");
		buf.append("downloadPkg:" + downloadPkg);

		return buf.toString();
	}

}
