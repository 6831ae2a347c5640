package com.jalvaza.store.model;

public class WallpaperResource extends Resource {
	public int id;
	public String name;
	public String img_url;
	public String ico_url;
	public String down_url;
	public String ver_url;
	public String info;
	public int type;
	public int downs;
	public boolean is_select;
	public boolean is_success;
	public String[] multiplePic;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
