package com.example.zzb.screenlock.entity;

import java.io.Serializable;

/**
 * 锁屏壁纸, one item of the randomlocknew list
 */
public class WallpaperInfo implements Serializable {
	private String id;
	private String name;
	private String class_id;
	private String big_pic;
	private String wp_offset;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassId() {
		return class_id;
	}

	public void setClassId(String classId) {
		this.class_id = classId;
	}

	public String getBigPic() {
		return big_pic;
	}

	public void setBigPic(String bigPic) {
		this.big_pic = bigPic;
	}

	public String getWpOffset() {
		return wp_offset;
	}

	public void setWpOffset(String wpOffset) {
		this.wp_offset = wpOffset;
	}
}
