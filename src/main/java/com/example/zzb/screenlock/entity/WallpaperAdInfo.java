/*
 * A WallpaperInfo that also carries ad fields, which WallpaperGridAdapter reads when binding a
 * row.
 */
package com.example.zzb.screenlock.entity;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 对接的壁纸广告
 */
public class WallpaperAdInfo extends WallpaperInfo {

	public NativeExpressADView nativeExpressADView;
	public JalvazaAdInfo adInfo;

	/**
	 * Copies the picture, class, id, name and offset; both ad fields start null.
	 */
	public WallpaperAdInfo(WallpaperInfo info) {
		setBigPic(info.getBigPic());
		setClassId(info.getClassId());
		setId(info.getId());
		setName(info.getName());
		setWpOffset(info.getWpOffset());
	}

}
