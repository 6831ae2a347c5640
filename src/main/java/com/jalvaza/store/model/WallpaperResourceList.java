package com.jalvaza.store.model;

import java.util.List;

public class WallpaperResourceList {
	public List<WallpaperResource> list;
	public int total;
}
