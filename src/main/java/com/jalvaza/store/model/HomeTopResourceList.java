package com.jalvaza.store.model;

import java.util.List;

public class HomeTopResourceList {
	public List<WallpaperResource> homeTop;
	public WallpaperResource special;
}
