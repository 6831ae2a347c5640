/*
 * Serializable wrapper around a list of WallpaperInfo, exposed through a getter and setter; the
 * list is stored as given.
 */
package com.example.zzb.screenlock.entity;

import java.io.Serializable;
import java.util.List;

public class WallpaperListInfo implements Serializable {
	private List<WallpaperInfo> list;

	public List<WallpaperInfo> getList() {
		return list;
	}

	public void setList(List<WallpaperInfo> list) {
		this.list = list;
	}

}
