package com.jalvaza.store.model;

import java.util.List;

public class WallpaperSubclassResource extends Resource {
	public String classId;
	public String picUrl;
	public List<WallpaperSubClassCategory> subClass;

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getImageUrl() {
		return picUrl;
	}
}
