package com.example.zzb.screenlock.entity;

import java.io.Serializable;

/**
 * 自有的应用推广, shown in the wallpaper list and the store's banner
 */
public class JalvazaAdInfo implements Serializable {
	private String iconUrl;
	private String imageUrl;
	private String downloadUrl;
	private String description;
	private String packageName;
	private String appName;
	private String fileSize;

	public JalvazaAdInfo(String iconUrl, String imageUrl, String downloadUrl, String description, String packageName) {
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;
		this.downloadUrl = downloadUrl;
		this.description = description;
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/** The app's id on the download server: the last part of its download url (.../appdownbyid/id/20002408). */
	public int getResourceId() {
		try {
			return Integer.parseInt(downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		} catch (Exception e) {
			return 0;
		}
	}
}
