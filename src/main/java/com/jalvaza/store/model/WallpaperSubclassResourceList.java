package com.jalvaza.store.model;

import java.util.List;

public class WallpaperSubclassResourceList {
	public List<WallpaperSubclassResource> list;
	public int total;
}
